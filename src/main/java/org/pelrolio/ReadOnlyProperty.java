/*
 * Subtype of Property that adds no methods of its own.
 */
package org.pelrolio;

public interface ReadOnlyProperty extends Property {
}
