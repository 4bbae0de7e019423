/*
 * Holds an ordered, duplicate-free list of child hosts without any locking, unlike PropertyHost.
 * getProperty and refresh cast each child to PropertyHost, while clearAll works on any
 * ListenableProperty.
 */
package org.pelrolio.impl;

import java.util.ArrayList;
import java.util.Iterator;

import org.pelrolio.ListenableProperty;
import org.pelrolio.PropertyGroup;

/**
 * Looks up properties across its child hosts and refreshes or commits them as a group.
 */
public abstract class PropertyHostGroup extends NamedProperty implements PropertyGroup {
	private final ArrayList children = new ArrayList();

	@Override
	public org.pelrolio.Property getProperty(final int id) {
		// Children are asked in the order they were added, and the first non-null match wins.
		org.pelrolio.Property found = null;
		final Iterator members = children.iterator();
		while (members.hasNext()) {
			final ListenableProperty member = (ListenableProperty)members.next();
			final PropertyHost host = (PropertyHost)member;
			found = host.findBlock(id);
			if (found != null) {
				break;
			}
		}
		return found;
	}

	@Override
	protected void setName(final String name) {
		super.setName(name);
	}

	protected void addChild(final ListenableProperty child) {
		if (child != null) {
			if (!children.contains(child)) {
				children.add(child);
			}
		}
	}

	protected void refresh() {
		final Iterator members = children.iterator();
		while (members.hasNext()) {
			final ListenableProperty member = (ListenableProperty)members.next();
			final PropertyHost host = (PropertyHost)member;
			host.refresh();
		}
	}

	public void clearAll() {
		final Iterator members = children.iterator();
		while (members.hasNext()) {
			final ListenableProperty member = (ListenableProperty)members.next();
			// Each child's commit runs; for a PropertyHost this drops its listeners and commits
			// its own children.
			member.commit();
		}
	}
}
