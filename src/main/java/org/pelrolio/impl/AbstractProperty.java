/*
 * Base for the property classes: it holds the owner, flags, size limits and default value, plus a
 * two-stage change flag. Every setter and accessor here is a stub that returns false or 0 for
 * subclasses to override. Writers call markPending and then notifyOwner. commitPending later moves
 * the pending flag into the changed flag that isChanged reports, and both steps hold the shared
 * lock.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.Property;

abstract class AbstractProperty extends NamedProperty implements Property {

	private final ListenableProperty owner;
	private final Object lock;
	private final int flags;
	private final int size;

	/**
	 * A maxSize of 0 or more means fixed length: subclasses allocate that many slots and refuse to
	 * grow. A negative maxSize leaves storage free to grow in the writable subclasses.
	 */
	final int maxSize;
	final Object defaultValue;

	private boolean pendingChange;
	private boolean changed;
	
	AbstractProperty(ListenableProperty owner,
			int flags, String name,
			int size, int maxSize,
			Object defaultValue, Object lock) {
		
		super(name);
		this.owner = owner;
		this.flags = flags;
		this.size = size;
		this.maxSize = maxSize;
		this.defaultValue = defaultValue;
		this.lock = lock;
	}
	
	public int getType() {
		// the flags without bits 12..19
		return flags & ~0xff000;
	}

	public boolean setValue(int value) {
		return false;
	}
	
	public boolean setValue(float value) {
		return false;	
	}
	
	public boolean setValueAt(int index, int value) {
		return false;
	}
	
	public boolean setValueAt(int index, float value) {
		return false;
	}
	
	public int getValue() {
		return 0;
	}
	
	public float getFloat() {
		return 0;
	}

	public boolean isChanged() {
		synchronized (lock) {
			return changed;
		}
	}

	public int readValues(int[] values) {
		return 0;
	}

	public int writeValues(int[] values) {
		return 0;
	}

	/**
	 * Unlike getType, this returns every bit, including bits 12..19.
	 */
	int getFlags() {
		return flags;
	}
	
	void markPending() {
		synchronized (lock) {
			pendingChange = true;
		}
	}
	
	void notifyOwner() {
		// The owner must be a PropertyHost, or this cast throws ClassCastException.
		if (owner != null) {
			((PropertyHost)owner).onPropertyWritten(this);
		}
	}
	
	/**
	 * Two commits with no write between them set changed to true and then to false.
	 */
	void commitPending() {
		synchronized (lock) {
			changed = pendingChange;
			pendingChange = false;
		}
	}
	
	abstract Object getData();
	
	Object getBuffer() {
		return null;
	}
}
