package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.FloatProperty;

/**
 * Writable string-list block for type 2 with element count 6.
 */
final class ListBlockA extends IndexedStringBlock implements FloatProperty {

	ListBlockA(
			final ListenableProperty host,
			final int category,
			final String name,
			final int cElements,
			final int options,
			final Object data,
			final Object indexes,
			final Object values,
			final Object parents) {
		super(host, category, name, cElements, options, data, indexes, values, parents);
	}

}
