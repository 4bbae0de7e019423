/*
 * Writable int property that keeps its own values array, filled from the default and returned by
 * getBuffer, and every setter writes to it under writeLock. With a maxSize of 0 or more the array
 * is fixed: writes past its end fail and writeValues keeps its length. With a negative maxSize,
 * setValue and setValueAt create or grow the array, and writeValues resizes it to the input
 * length. Each successful write calls markPending and then notifyOwner while holding writeLock.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.WritableProperty;

abstract class WritableIntProperty extends ReadOnlyIntProperty
						  implements WritableProperty {
	
	private final Object writeLock;
	private int[] values;

	WritableIntProperty(ListenableProperty owner, 
			               int flags, String name, 
			               int size, int maxSize, 
			               Object defaultValue, Object valueLock, 
			               Object writeLock, Object flagLock) {

		super(owner, flags, name, size, maxSize, defaultValue, valueLock, flagLock);
		this.writeLock = writeLock;

		if (maxSize >= 0) {
			values = new int[maxSize];
			fillInts(values, defaultValue, 0, maxSize);
		}
	}

	public boolean setValue(int value) {
		boolean result = false;
		synchronized (writeLock) {
			int[] val;
			// Missing or empty storage fails when the size is fixed; growable storage gets a
			// one-slot array.
			if (this.values == null || (val = this.values).length <= 0) {
				if (this.maxSize >= 0)
					return result;
				this.values = val = new int[1];
			}
			val[0] = value;
			result = true;
			
			markPending();
			notifyOwner();
		}
		return result;
	}
	
	public boolean setValue(float value) {
		// The float is truncated, so 2.9f stores 2 and -2.9f stores -2.
		return setValue((int)value);
	}

	public boolean setValueAt(int index, int value) {
		boolean result = false;
		if (index < 0)
			return result;

		synchronized (writeLock) {
			int[] val;
			if ((val = this.values) == null) {
				if (this.maxSize >= 0)
					return result;
				// New growable storage has index+1 slots, and fillInts puts the default into slots
				// 0 up to index.
				this.values = val = new int[index+1];
				fillInts(val, defaultValue, 0, index);
				
			} else if (index >= val.length) {
				if (this.maxSize >= 0)
					return result;
				
				// Growing copies the old values and default-fills from oldLen up to index; for
				// example, length 1 grown to index 3 gives old[0], default, default, then the
				// value.
				int[] newVal = new int[index+1];
				int oldLen = val.length;
				System.arraycopy(val, 0, newVal, 0, oldLen);
				fillInts(newVal, defaultValue, oldLen, index);
				this.values = (val = newVal);
			}
			val[index] = value;
			result = true;
			
			markPending();
			notifyOwner();
		}
		return result;
	}

	public boolean setValueAt(int index, float value) {
		return setValueAt(index, (int)value);	
	}
	
	public int writeValues(int[] values) {
		int result = 0;
		int size;

		if (values == null || (size = values.length) <= 0)
			return result;

		synchronized (writeLock) {
			int[] ival;
			// Fixed storage, or an array already of the input length, is reused; otherwise a new
			// array of the input length replaces it.
			if (this.maxSize >= 0 || (this.values != null && this.values.length == size)) {
				ival = this.values;
			} else {
				this.values = ival = new int[size];
			}

			// For example, fixed length 3 with a 5-element input copies the first 3 values and
			// returns 3. A zero-length array copies nothing and sends no notification.
			if (ival != null && (result = ival.length) > 0) {
				if (result > size)
					result = size;
				System.arraycopy(values, 0, ival, 0, result);
				
				for (int x = result, max = ival.length; x < max; ++x)
					ival[x] = 0;
				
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
