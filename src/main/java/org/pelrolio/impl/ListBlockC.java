package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.ReadOnlyBuffer;

/**
 * Read-only buffer string-list block for type 3 with element count 6.
 */
final class ListBlockC extends StringArrayBlock implements ReadOnlyBuffer {

	ListBlockC(
			ListenableProperty host,
			int category,
			String name,
			int cElements,
			int options,
			Object data,
			Object parents,
			Object owner) {
		super(host, category, name, cElements, options, data, parents, owner);
	}
}
