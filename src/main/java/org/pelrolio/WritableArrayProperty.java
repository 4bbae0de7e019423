/*
 * Subtype of WritableProperty that adds no methods of its own.
 */
package org.pelrolio;

public interface WritableArrayProperty extends WritableProperty {
}
