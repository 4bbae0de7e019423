/*
 * Holds a string array sized by maxSize and filled from the initial data, and hands that array out
 * through getData. The value lock is stored here, while the flag lock goes to AbstractProperty.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;

abstract class ReadOnlyStringProperty extends AbstractProperty {
	private final Object valueLock;
	private String[] values;
	ReadOnlyStringProperty(
			ListenableProperty host,
			int flags,
			String name,
			int cElements,
			int maxSize,
			Object data,
			Object valueLock,
			Object flagLock) {
		super(host, flags, name, cElements, maxSize, data, flagLock);
		this.valueLock = valueLock;
		// A negative maxSize leaves the value array null.
		if (maxSize >= 0) {
			this.values = new String[maxSize];
			fillValues(this.values, data, 0, maxSize);
		}
	}

	// Fills the range from a single string or from an array, padding missing entries with "".
	void fillValues(String[] values, Object data, int start, int end) {
		// Data that is neither a String nor a String[], such as null, leaves the range untouched,
		// so its entries stay null.
		if (data instanceof String) {
			String text = (String)data;
			for (int index = start; index < end; index++) {
				values[index] = text;
			}
		} else
		if (data instanceof String[]) {
			String[] array = (String[])data;
			// Copies by the same index and pads with "". Example: data {"a","b"} with start 0 and
			// end 4 gives length 2 and values "a", "b", "", "".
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
