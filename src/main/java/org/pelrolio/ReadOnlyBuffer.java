/*
 * Subtype of ReadOnlyProperty that adds no methods of its own.
 */
package org.pelrolio;

public interface ReadOnlyBuffer extends ReadOnlyProperty {
	
}
