/*
 * Writable float property that keeps its own values array, filled from the default and returned by
 * getBuffer, and every setter writes to it under writeLock. With a maxSize of 0 or more the array
 * is fixed: writes past its end fail and writeValues keeps its length. With a negative maxSize,
 * setValue and setValueAt create or grow the array, and writeValues resizes it to the input
 * length. Each successful write calls markPending and then notifyOwner while still holding
 * writeLock.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.WritableProperty;

abstract class WritableFloatProperty extends ReadOnlyFloatProperty
						  implements WritableProperty {
	
	private final Object writeLock;
	private float[] values;

	WritableFloatProperty(ListenableProperty owner, 
			               int flags, String name, 
			               int size, int maxSize, 
			               Object defaultValue, Object valueLock, 
			               Object writeLock, Object flagLock) {

		super(owner, flags, name, size, maxSize, defaultValue, valueLock, flagLock);
		this.writeLock = writeLock;

		if (maxSize >= 0) {
			values = new float[maxSize];
			fillFloats(values, defaultValue, 0, maxSize);
		}
	}
	
	public boolean setValue(float value) {
		boolean result = false;
		synchronized (writeLock) {
			float[] val;
			// Missing or empty storage fails when the size is fixed; growable storage gets a
			// one-slot array.
			if (this.values == null || (val = this.values).length <= 0) {
				if (this.maxSize >= 0)
					return result;
				this.values = val = new float[1];
			}
			val[0] = value;
			result = true;
			
			markPending();
			notifyOwner();
		}
		return result;
	}
	
	public boolean setValue(int value) {
		return setValue((float)value);
	}

	public boolean setValueAt(int index, int value) {
		return setValueAt(index, (float)value);
	}

	public boolean setValueAt(int index, float value) {
		boolean result = false;
		if (index < 0)
			return result;

		synchronized (writeLock) {
			float[] val;
			if ((val = this.values) == null) {
				if (this.maxSize >= 0)
					return result;
				// New growable storage has index+1 slots, and the slots before index take the
				// default; for example, index 3 with default 1.5f gives 1.5, 1.5, 1.5, then the
				// value.
				this.values = val = new float[index+1];
				fillFloats(val, defaultValue, 0, index);
				
			} else if (index >= val.length) {
				if (this.maxSize >= 0)
					return result;
				
				// Growing copies the old values and default-fills from oldLen up to index; for
				// example, length 2 grown to index 4 gives old[0], old[1], default, default, then
				// the value.
				float[] newVal = new float[index+1];
				int oldLen = val.length;
				System.arraycopy(val, 0, newVal, 0, oldLen);
				fillFloats(newVal, defaultValue, oldLen, index);
				this.values = (val = newVal);
			}
			val[index] = value;
			result = true;
			
			markPending();
			notifyOwner();
		}
		return result;
	}

	public int writeValues(int[] values) {
		int result = 0;
		int size;

		if (values == null || (size = values.length) <= 0)
			return result;

		synchronized (writeLock) {
			float[] fval;
			// Fixed storage, or an array already of the input length, is reused; otherwise the
			// array is replaced by a new one of the input length.
			if (this.maxSize >= 0 || (this.values != null && this.values.length == size)) {
				fval = this.values;
			} else {
				this.values = fval = new float[size];
			}

			// Copies the smaller length and zeroes the rest; for example, fixed length 4 with a
			// 2-element input stores 2 values, zeroes slots 2 and 3 and returns 2. A zero-length
			// array copies nothing and sends no notification.
			if (fval != null && (result = fval.length) > 0) {
				if (result > size)
					result = size;

				for (int x = 0; x < result; ++x)
					fval[x] = values[x];
				for (int x = result, max = fval.length; x < max; ++x)
					fval[x] = 0;
				
				markPending();
				notifyOwner();
			} else {
				result = 0;
			}
		}
		return result;
	}
	
	@Override
	Object getBuffer() {
		return values;
	}
}
