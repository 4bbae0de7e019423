/*
 * Passes every argument straight to ReadOnlyStringProperty; createBlock builds it for type 0 with
 * cElements 6, and all storage and filling happen in the superclass.
 */
package org.pelrolio.impl;

import org.pelrolio.ListenableProperty;
import org.pelrolio.ReadOnlyValue;

/**
 * Read-only string property that carries the value tag.
 */
final class ReadOnlyStringValue extends ReadOnlyStringProperty implements ReadOnlyValue {

	ReadOnlyStringValue(
			ListenableProperty host,
			int category,
			String name,
			int cElements,
			int options,
			Object data,
			Object indexes,
			Object parents) {
		super(host, category, name, cElements, options, data, indexes, parents);
	}
}
