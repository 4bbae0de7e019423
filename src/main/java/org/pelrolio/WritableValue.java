package org.pelrolio;

/**
 * Marks writable properties that hold a single value.
 */
public interface WritableValue extends WritableProperty {
}
