package com.dormerel.wordsPlayer.model;

import java.io.Serializable;

/**
 * Serializable so records can be passed between screens; fields default to 0, false and null until
 * set.
 */
public final class StudyRecord implements Serializable {
    /**
     * id, term and unit are unchecked ints; any range rule lies with the callers.
     */
    private int id;
    private String word;
    private boolean inDictionary;
    private int term;
    private String explain;
    private int unit;

    /**
     * @return id
     */
    public final int getId() {
        return id;
    }

    /**
     * @param id
     */
    public final void setId(int id) {
        this.id = id;
    }

    /**
     * @param word
     */
    public final void setWord(String word) {
        this.word = word;
    }

    /**
     * @param inDictionary
     */
    public final void setInDictionary(boolean inDictionary) {
        this.inDictionary = inDictionary;
    }

    /**
     * @return term
     */
    public final int getTerm() {
        return term;
    }

    /**
     * @param term
     */
    public final void setTerm(int term) {
        this.term = term;
    }

    /**
     * @param explain
     */
    public final void setExplain(String explain) {
        this.explain = explain;
    }

    /**
     * @return unit
     */
    public final int getUnit() {
        return unit;
    }

    /**
     * @param unit
     */
    public final void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * @return word
     */
    public final String getWord() {
        return word;
    }

    /**
     * @return explain
     */
    public final String getExplain() {
        return explain;
    }

    /**
     * @return inDictionary
     */
    public final boolean isInDictionary() {
        return this.inDictionary;
    }
}
