/*
 * Concrete float property tagged as ReadOnlyBuffer; lock1 becomes the value lock and lock2 the
 * change-flag lock, and no behaviour is added.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.ReadOnlyBuffer;

final class ReadOnlyFloatBuffer extends ReadOnlyFloatProperty
								implements ReadOnlyBuffer {

	ReadOnlyFloatBuffer(final ListenableProperty owner,
			      final int flags, final String name, 
			      final int size, final int maxSize,
			      final Object defaultValue, final Object lock1, 
			      final Object lock2) {
		super(owner, flags, name, size, maxSize, defaultValue, lock1, lock2);
	}
}
