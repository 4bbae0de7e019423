/*
 * Concrete int property tagged as ReadOnlyBuffer; it passes lock1 as the value lock and lock2 as
 * the change-flag lock and adds no behaviour.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.ReadOnlyBuffer;

final class ReadOnlyIntBuffer extends ReadOnlyIntProperty
								implements ReadOnlyBuffer {

	ReadOnlyIntBuffer(final ListenableProperty owner,
			      final int flags, final String name, 
			      final int size, final int maxSize,
			      final Object defaultValue, final Object lock1, 
			      final Object lock2) {
		super(owner, flags, name, size, maxSize, defaultValue, lock1, lock2);
	}
}
