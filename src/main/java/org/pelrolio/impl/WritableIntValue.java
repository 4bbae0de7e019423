/*
 * Concrete class that only binds constructor arguments: lock1, lock2 and lock3 become the value,
 * write and change-flag locks of WritableIntProperty.
 */
package org.pelrolio.impl;

import org.pelrolio.WritableValue;
import org.pelrolio.ListenableProperty;

/**
 * Writable int property that carries the WritableValue tag.
 */
final class WritableIntValue extends WritableIntProperty
						  implements WritableValue {
	
	WritableIntValue(final ListenableProperty owner,
			      final int flags, final String name, 
			      final int size, final int maxSize,
			      final Object defaultValue,
			      final Object lock1, final Object lock2,
			      final Object lock3) {
		
		super(owner, flags, name, size, maxSize, defaultValue, lock1, lock2, lock3);
	}
}
