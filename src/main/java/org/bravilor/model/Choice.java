/*
 * Pairs an index with a display label, and a null label is stored as empty.
 */
package org.bravilor.model;

public final class Choice {
    private final int index;
    private final String label;

    public Choice(int index, String label) {
        this.index = index;
        this.label = label == null ? "" : label;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
