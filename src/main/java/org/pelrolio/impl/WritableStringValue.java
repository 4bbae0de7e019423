/*
 * Only supplies its tag and passes every argument to WritableStringProperty;
 * PropertyHost.createBlock builds it when type is 2 and cElements is 6.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.WritableValue;

/**
 * Writable string property that carries the WritableValue tag.
 */
final class WritableStringValue extends WritableStringProperty implements WritableValue {

	WritableStringValue(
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
