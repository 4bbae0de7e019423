/*
 * Subtype of Property that adds no methods of its own.
 */
package org.pelrolio;

public interface WritableProperty extends Property {
}
