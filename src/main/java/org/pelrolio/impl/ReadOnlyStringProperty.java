package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;

abstract class ReadOnlyStringProperty extends AbstractProperty {
	private final Object indexes;
	private String[] values;
	ReadOnlyStringProperty(
			ListenableProperty host,
			int category,
			String name,
			int cElements,
			int options,
			Object data,
			Object indexes,
			Object parents) {
		super(host, category, name, cElements, options, data, parents);
		this.indexes = indexes;
		// A negative options value leaves the value array null.
		if (options >= 0) {
			this.values = new String[options];
			fillValues(this.values, data, 0, options);
		}
	}

	// Fills the range from a single string or from an array, padding missing entries with "".
	void fillValues(String[] values, Object data, int start, int end) {
		if (data instanceof String) {
			String text = (String)data;
			for (int index = start; index < end; index++) {
				values[index] = text;
			}
		} else
		if (data instanceof String[]) {
			String[] array = (String[])data;
			int length = Math.min(end, array.length);
			if (start < length) {
				for (int index = start; index < length; index++) {
					values[index] = array[index];
				}
				for (int index = length; index < end; index++) {
					values[index] = "";
				}
			} else {
				for (int index = start; index < end; index++) {
					values[index] = "";
				}
			}
		}
	}

	@Override
	Object getData() {
		return values;
	}
}
