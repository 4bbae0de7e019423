/*
 * Concrete writable float property tagged WritableArrayProperty; lock1, lock2 and lock3 become the
 * value, write and change-flag locks in that order, and no behaviour is added.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;

final class WritableFloatBuffer extends WritableFloatProperty
						  implements org.pelrolio.WritableArrayProperty {
	
	WritableFloatBuffer(final ListenableProperty owner,
			      final int flags, final String name, 
			      final int size, final int maxSize,
			      final Object defaultValue,
			      final Object lock1, final Object lock2,
			      final Object lock3) {
		
		super(owner, flags, name, size, maxSize, defaultValue, lock1, lock2, lock3);
	}
}
