package com.dormerel.wordsPlayer.model;

import java.io.Serializable;

/**
 * Serializable so records can be passed between screens; fields default to 0, false and null until
 * set.
 */
public final class StudyRecord implements Serializable {
    /**
     * index, count and score are unchecked ints; any range rule lies with the callers.
     */
    private int index;
    private String name;
    private boolean done;
    private int count;
    private String path;
    private int score;

    /**
     * @return index
     */
    public final int getIndex() {
        return index;
    }

    /**
     * @param index
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * @param name
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * @param done
     */
    public final void setDone(boolean done) {
        this.done = done;
    }

    /**
     * @return count
     */
    public final int getCount() {
        return count;
    }

    /**
     * @param count
     */
    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * @param path
     */
    public final void setPath(String path) {
        this.path = path;
    }

    /**
     * @return score
     */
    public final int getScore() {
        return score;
    }

    /**
     * @param score
     */
    public final void setScore(int score) {
        this.score = score;
    }

    /**
     * @return name
     */
    public final String getName() {
        return name;
    }

    /**
     * @return path
     */
    public final String getPath() {
        return path;
    }

    /**
     * @return done
     */
    public final boolean isDone() {
        return this.done;
    }
}
