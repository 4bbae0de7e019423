/*
 * Int counterpart of the float storage: the values array is sized to maxSize and filled from the
 * default at construction, then read under valueLock. fillInts accepts an Integer, a Float, an
 * int[] or a float[], truncating floats, and zeroes slots that a source array does not reach.
 * readValues copies straight into the caller's array, and getFloat widens the first value.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;

abstract class ReadOnlyIntProperty extends AbstractProperty {

	private final Object valueLock;
	private int[] values;

	ReadOnlyIntProperty(ListenableProperty owner,
			             int flags, String name, 
			             int size, int maxSize,
			             Object defaultValue, Object valueLock,
			             Object flagLock) {
		
		super(owner, flags, name, size, maxSize, defaultValue, flagLock);
		this.valueLock = valueLock;

		// A negative maxSize leaves values null, so reads return 0.
		if (maxSize >= 0) {
			values = new int[maxSize];
			fillInts(values, defaultValue, 0, maxSize);
		}
	}

	public int readValues(int[] values) {
		int result = 0;
		int size;

		// A null or empty target copies nothing and returns 0.
		if (values == null || (size = values.length) <= 0)
			return result;

		synchronized (valueLock) {
			int[] ival;
			if ((ival = this.values) == null)
				return result;

			result = ival.length;
			// For example, 4 stored values into a 2-slot target copy only the first 2 and return
			// 2.
			if (result > size)
				result = size;
			System.arraycopy(ival, 0, values, 0, result);
		}
		for (int x = result; x < size; ++x)
			values[x] = 0;

		return result;
	}

	/**
	 * Fills values from offset up to, but not including, length; any other src type, including
	 * null, leaves values untouched.
	 */
	void fillInts(int[] values, Object src,
			int offset, int length) {
		
		if (src instanceof Integer) {
			int ival = (Integer)src;
			while (offset < length) {
				values[offset++] = ival;
			}
		} else if (src instanceof Float) {
			// The Float default is truncated, so 3.9f fills every slot with 3.
			int ival = (int)((Float)src).floatValue();
			while (offset < length) {
				values[offset++] = ival;
			}
		} else if (src instanceof int[]) {
			int[] ival = (int[])src;
			int remSize = length;
			// remSize keeps the requested end while length is clipped to the source; slots past
			// the source are zeroed.
			if (length > ival.length)
				length = ival.length;

			if (offset >= length) {
				while (offset < remSize) {
					values[offset++] = 0;
				}
			} else {
				System.arraycopy(ival, offset, values, offset, length-offset);
				while (length < remSize) {
					values[length++] = 0;
				}
			}
		} else if (src instanceof float[]) {
			float[] fval = (float[])src;
			int remSize = length;
			if (length > fval.length)
				length = fval.length;

			if (offset >= length) {
				while (offset < remSize) {
					values[offset++] = 0;
				}
			} else {
				while (offset < length) {
					values[offset] = (int)fval[offset];
					++offset;
				}
				while (length < remSize) {
					values[length++] = 0;
				}
			}
		}
	}

	@Override
	public int getValue() {
		synchronized (valueLock) {
			return (values != null && values.length > 0)
				   ? values[0]
				   : 0;
		}
	}

	@Override
	public float getFloat() {
		return getValue();
	}

	@Override
	Object getData() {
		return values;
	}
}
