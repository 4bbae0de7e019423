/*
 * Adds nothing beyond its tag and passes every argument to WritableStringProperty;
 * PropertyHost.createBlock builds it for type 1 with cElements 6.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.WritableArrayProperty;

/**
 * Writable string property that carries the array tag.
 */
final class WritableStringBuffer extends WritableStringProperty implements WritableArrayProperty {
	WritableStringBuffer(
			ListenableProperty host,
			int category,
			String name,
			int cElements,
			int options,
			Object data,
			Object indexes,
			Object values,
			Object parents) {
		super(host, category, name, cElements, options, data, indexes, values, parents);
	}

}
