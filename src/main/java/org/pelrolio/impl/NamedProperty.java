package org.pelrolio.impl;

import org.pelrolio.NamedValue;

/**
 * NamedProperty is the base class for objects that carry a name.
 */
abstract class NamedProperty implements NamedValue {

	/**
	 * Defaults to an empty string so getName is not null for the no-argument constructor.
	 */
	private String name = "";

	NamedProperty() {
	}
	
	/**
	 * Null is stored as given.
	 */
	NamedProperty(final String name) {
		this.name = name;
	}
	
	void setName(final String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		return name;
	}

}
