/*
 * Adds a second string array, filled from the same initial data as the inherited one, and returns
 * it from getBuffer, while the inherited getData still returns the parent's array.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.WritableProperty;

abstract class WritableStringProperty extends ReadOnlyStringProperty implements WritableProperty {
	private final Object writeLock;
	/**
	 * Separate from the superclass's private values, so the two arrays can hold different
	 * contents.
	 */
	private String[] values;

	WritableStringProperty(
			ListenableProperty host,
			int flags,
			String name,
			int cElements,
			int maxSize,
			Object data,
			Object valueLock,
			Object writeLock,
			Object flagLock) {
		super(host, flags, name, cElements, maxSize, data, valueLock, flagLock);
		this.writeLock = writeLock;
		if (maxSize >= 0) {
			this.values = new String[maxSize];
			fillValues(this.values, data, 0, maxSize);
		}
	}

	@Override
	Object getBuffer() {
		return values;
	}
}
