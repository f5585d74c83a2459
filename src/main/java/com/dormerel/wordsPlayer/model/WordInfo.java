/*
 * Holds one dictionary entry for display. DictionaryDb.queryWordInfo creates it and fills the
 * english, chinese, remember, form, phrase and example values from the first matching row. Any
 * value without a match keeps its default.
 */
package com.dormerel.wordsPlayer.model;

public final class WordInfo {
    /**
     * Every field starts as a single space rather than null, so a getter returns null only after a
     * setter has stored null, for example from an empty database column.
     */
    private  String word=" ",pronunciation = " ", english = " ", chinese = " ", remember = " ",
            form = " ", phrase = " ", example = " ", note = " ";
    /**
     * @return english
     */
    public final String getEnglish() {
        return english;
    }

    /**
     * @param english
     */
    public final void setEnglish(String english) {
        this.english = english;
    }

    /**
     * @return chinese
     */
    public final String getChinese() {
        return chinese;
    }

    /**
     * @param chinese
     */
    public final void setChinese(String chinese) {
        this.chinese = chinese;
    }
    /**
     * @return phrase
     */
    public final String getPhrase() {
        return phrase;
    }

    /**
     * @param phrase
     */
    public final void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    /**
     * @return example
     */
    public final String getExample() {
        return example;
    }

    /**
     * @param example
     */
    public final void setExample(String example) {
        this.example = example;
    }

    /**
     * @return remember
     */
    public final String getRemember() {
        return remember;
    }

    /**
     * @param remember
     */
    public final void setRemember(String remember) {
        this.remember = remember;
    }

    /**
     * @return form
     */
    public final String getForm() {
        return form;
    }

    /**
     * @param form
     */
    public final void setForm(String form) {
        this.form = form;
    }
}
