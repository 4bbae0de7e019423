/*
 * Concrete float property tagged as ReadOnlyValue; it passes lock1 as the value lock and lock2 as
 * the change-flag lock and adds no behaviour.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.ReadOnlyValue;

final class ReadOnlyFloatValue extends ReadOnlyFloatProperty
								implements ReadOnlyValue {

	ReadOnlyFloatValue(final ListenableProperty owner,
			      final int flags, final String name, 
			      final int size, final int maxSize,
			      final Object defaultValue, final Object lock1, 
			      final Object lock2) {
		super(owner, flags, name, size, maxSize, defaultValue, lock1, lock2);
	}
}
