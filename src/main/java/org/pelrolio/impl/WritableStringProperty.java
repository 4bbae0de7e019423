package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.WritableProperty;

/**
 * Keeps its own value array, separate from the one filled by the superclass, and exposes it as the
 * buffer.
 */
abstract class WritableStringProperty extends ReadOnlyStringProperty implements WritableProperty {
	private final Object indexes;
	private String[] values;

	WritableStringProperty(
			ListenableProperty host,
			int category,
			String name,
			int cElements,
			int options,
			Object data,
			Object values,
			Object indexes,
			Object parents) {
		super(host, category, name, cElements, options, data, values, parents);
		this.indexes = indexes;
		// Both arrays are filled from the same data, so they start with equal contents.
		if (options >= 0) {
			this.values = new String[options];
			fillValues(this.values, data, 0, options);
		}
	}

	@Override
	Object getBuffer() {
		return values;
	}
}
