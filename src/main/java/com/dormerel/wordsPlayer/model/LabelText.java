/*
 * Serializable pair of a label and its text, with plain getters and setters and no checks; both
 * values start as null.
 */
package com.dormerel.wordsPlayer.model;

import java.io.Serializable;

public final class LabelText implements Serializable {

    private String label;
    private String text;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
