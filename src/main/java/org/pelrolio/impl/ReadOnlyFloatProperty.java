/*
 * Float storage whose values array is filled from the default at construction and read under
 * valueLock. The default may be a Float, Integer, float[] or int[]: fillFloats spreads a scalar
 * over the range or copies an array, zeroing slots the array does not reach. readValues truncates
 * each float to an int into the caller's array, and getValue truncates the first value the same
 * way.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;

abstract class ReadOnlyFloatProperty extends AbstractProperty {

	private final Object valueLock;
	private float[] values;

	ReadOnlyFloatProperty(ListenableProperty owner,
			             int flags, String name, 
			             int size, int maxSize,
			             Object defaultValue, Object valueLock,
			             Object flagLock) {
		
		super(owner, flags, name, size, maxSize, defaultValue, flagLock);
		this.valueLock = valueLock;

		// A negative maxSize leaves values null, so every read returns 0.
		if (maxSize >= 0) {
			values = new float[maxSize];
			fillFloats(values, defaultValue, 0, maxSize);
		}
	}

	public int readValues(int[] values) {
		int result = 0;
		int size;

		// A null or empty target copies nothing and returns 0.
		if (values == null || (size = values.length) <= 0)
			return result;

		synchronized (valueLock) {
			float[] fval;
			if ((fval = this.values) == null)
				return result;

			result = fval.length;
			// Copies the smaller of the two lengths; for example, 3 stored values into a 5-slot
			// target returns 3 and zeroes slots 3 and 4.
			if (result > size)
				result = size;
			for (int x = 0; x < result; ++x)
				values[x] = (int)fval[x];
		}
		for (int x = result; x < size; ++x)
			values[x] = 0;

		return result;
	}

	/**
	 * Fills values from offset up to, but not including, length, so length is an end index rather
	 * than a count; any other src type, including null, leaves values untouched.
	 */
	void fillFloats(float[] values, Object src,
			int offset, int length) {
		
		if (src instanceof Float) {
			float fval = (Float)src;
			while (offset < length) {
				values[offset++] = fval;
			}
		} else if (src instanceof Integer) {
			float fval = (Integer)src;
			while (offset < length) {
				values[offset++] = fval;
			}
		} else if (src instanceof float[]) {
			float[] fval = (float[])src;
			// remSize keeps the requested end while length is clipped to the source; for example,
			// offset 0 and length 5 with a 3-element source copies 3 values and zeroes slots 3 and
			// 4.
			int remSize = length;
			if (length > fval.length)
				length = fval.length;

			// An offset at or past the source's end means no source element applies, so the whole
			// range is zeroed.
			if (offset >= length) {
				while (offset < remSize) {
					values[offset++] = 0;
				}
			} else {
				System.arraycopy(fval, offset, values, offset, length-offset);
				while (length < remSize) {
					values[length++] = 0;
				}
			}
		} else if (src instanceof int[]) {
			int[] ival = (int[])src;
			int remSize = length;
			if (length > ival.length)
				length = ival.length;

			if (offset >= length) {
				while (offset < remSize) {
					values[offset++] = 0;
				}
			} else {
				while (offset < length) {
					values[offset] = (float)ival[offset];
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
		// The cast truncates toward zero: 2.7f gives 2 and -2.7f gives -2.
		return (int)getFloat();
	}
	
	@Override
	public float getFloat() {
		synchronized (valueLock) {
			return (values != null && values.length > 0)
				   ? values[0]
				   : 0;
		}
	}

	@Override
	Object getData() {
		return values;
	}
}
