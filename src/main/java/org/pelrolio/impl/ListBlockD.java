package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.ReadOnlyValue;

/**
 * Read-only value string-list block for type 0 with element count 6.
 */
final class ListBlockD extends StringArrayBlock implements ReadOnlyValue {

	ListBlockD(
			ListenableProperty host,
			int category,
			String name,
			int cElements,
			int options,
			Object data,
			Object indexes,
			Object parents) {
		super(host, category, name, cElements, options, data, indexes, parents);
	}
}
