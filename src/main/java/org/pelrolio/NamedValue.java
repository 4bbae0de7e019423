package org.pelrolio;

/**
 * Anything that carries a name.
 */
public interface NamedValue {

	/**
	 * Returns the name.
	 */
	public String getName();
}
