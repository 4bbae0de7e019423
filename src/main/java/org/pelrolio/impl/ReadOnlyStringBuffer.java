/*
 * Passes every constructor argument unchanged to ReadOnlyStringProperty, which fills the values;
 * PropertyHost.createBlock builds it for type 3 with cElements 6.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.ReadOnlyBuffer;

/**
 * Read-only string property that carries the buffer tag.
 */
final class ReadOnlyStringBuffer extends ReadOnlyStringProperty implements ReadOnlyBuffer {

	ReadOnlyStringBuffer(
			ListenableProperty host,
			int category,
			String name,
			int cElements,
			int options,
			Object data,
			Object parents,
			Object owner) {
		super(host, category, name, cElements, options, data, parents, owner);
	}
}
