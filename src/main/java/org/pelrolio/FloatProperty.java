package org.pelrolio;

/**
 * Property type tag with no members of its own.
 */
public interface FloatProperty extends WritableProperty {
}
