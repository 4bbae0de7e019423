package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.WritableArrayProperty;

/**
 * Writable string-list block for type 1 with element count 6.
 */
final class ListBlockB extends IndexedStringBlock implements WritableArrayProperty {
	ListBlockB(
			ListenableProperty host,
			int category,
			String name,
			int cElements,
			int options,
			Object data,
			Object indexes,
			Object values,
			Object parents) {
		super(host, category, name, cElements, options, data, indexes, values, parents);
	}

}
