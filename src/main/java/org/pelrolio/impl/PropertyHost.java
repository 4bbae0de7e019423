/*
 * Owns a fixed array of properties indexed by category and a list of child hosts, which together
 * form a tree. createBlock builds each property with this host's shared locks. activateBlock marks
 * a property pending, and refresh commits the pending ones here and then in each child. Listeners
 * flow downward: addListener forwards to all children, addChild replays the existing listeners to
 * a new child, and commit clears this host's listeners and calls commit on each child. findBlock
 * routes an id by its upper bits either to this host or to the children, which it casts to
 * PropertyHost.
 */
package org.pelrolio.impl;

import java.util.ArrayList;
import java.util.Iterator;

import org.pelrolio.ListenableProperty;
import org.pelrolio.PropertyListener;

public abstract class PropertyHost extends NamedProperty implements ListenableProperty {
	/**
	 * Child hosts; every method here guards them with their own monitor.
	 */
	private final ArrayList children = new ArrayList();
	protected final ArrayList listeners = new ArrayList();
	protected final org.pelrolio.Property[] blocks;
	/**
	 * lock, eventLock and blockLock are passed into each property, so all properties of one host
	 * share them.
	 */
	protected final Object lock = new Object();
	protected final Object eventLock = new Object();
	private final Object blockLock = new Object();
	/**
	 * Upper bits that findBlock compares ids against; 0 unless a constructor or setIdBase sets it.
	 */
	private int blockIdBase;

	protected PropertyHost(final int cBlocks) {
		this.blocks = new org.pelrolio.Property[cBlocks];
	}

	protected PropertyHost(final int cBlocks, final int blockIdBase) {
		this.blocks = new org.pelrolio.Property[cBlocks];
		this.blockIdBase = blockIdBase;
	}

	protected Object getBlockValue(final org.pelrolio.Property block) {
		// A null block gives null; for writable string properties this is the array held by
		// ReadOnlyStringProperty, not the one getBlockData returns.
		return block == null ? null : ((AbstractProperty)block).getData();
	}

	protected org.pelrolio.Property createBlock(
			final int category,
			final int type,
			final int flags,
			final String name,
			final int cElements,
			final int options,
			final Object data) {
		org.pelrolio.Property block = null;
		// An out-of-range category or an unmatched type and cElements pair returns null and leaves
		// the array unchanged; a created block replaces whatever sat at that category.
		if (category >= 0 && category < blocks.length) {
			// type picks read-only value (0), read-only buffer (3), writable buffer (1) or
			// writable value (2), and cElements picks the int (4), float (5) or string (6) class;
			// only the writable kinds also receive eventLock.
			switch (type) {
				case 0:
					switch (cElements) {
						case 4:
							block = new ReadOnlyIntValue(this, flags, name, cElements, options, data, lock, blockLock);
							break;

						case 5:
							block = new ReadOnlyFloatValue(this, flags, name, cElements, options, data, lock, blockLock);
							break;

						case 6:
							block = new ReadOnlyStringValue(this, flags, name, cElements, options, data, lock, blockLock);
							break;
					}
					break;

				case 3:
					switch (cElements) {
						case 4:
							block = new ReadOnlyIntBuffer(this, flags, name, cElements, options, data, lock, blockLock);
							break;

						case 5:
							block = new ReadOnlyFloatBuffer(this, flags, name, cElements, options, data, lock, blockLock);
							break;

						case 6:
							block = new ReadOnlyStringBuffer(this, flags, name, cElements, options, data, lock, blockLock);
							break;
					}
					break;

				case 1:
					switch (cElements) {
						case 4:
							block = new WritableIntBuffer(this, flags, name, cElements, options, data, lock,
									eventLock, blockLock);
							break;

						case 5:
							block = new WritableFloatBuffer(this, flags, name, cElements, options, data, lock,
									eventLock, blockLock);
							break;

						case 6:
							block = new WritableStringBuffer(this, flags, name, cElements, options, data, lock,
									eventLock, blockLock);
							break;
					}
					break;

				case 2:
					switch (cElements) {
						case 4:
							block = new WritableIntValue(this, flags, name, cElements, options, data, lock,
									eventLock, blockLock);
							break;

						case 5:
							block = new WritableFloatValue(this, flags, name, cElements, options, data, lock,
									eventLock, blockLock);
							break;

						case 6:
							block = new WritableStringValue(this, flags, name, cElements, options, data, lock,
									eventLock, blockLock);
							break;
					}
					break;

			}
			if (block != null) {
				blocks[category] = block;
			}
		}
		return block;
	}

	@Override
	public void commit() {
		// Listeners are dropped before the children commit.
		synchronized (listeners) {
			listeners.clear();
		}
		synchronized (children) {
			final Iterator members = children.iterator();
			while (members.hasNext()) {
				final ListenableProperty member = (ListenableProperty)members.next();
				member.commit();
			}
		}
	}

	protected void setIdBase(final int idBase) {
		this.blockIdBase = idBase;
	}

	@Override
	public void addListener(final PropertyListener listener) {
		if (listener != null) {
			synchronized (listeners) {
				// A duplicate is not stored again here, but it is still forwarded to every child.
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}
			synchronized (children) {
				final Iterator members = children.iterator();
				while (members.hasNext()) {
					final ListenableProperty member = (ListenableProperty)members.next();
					member.addListener(listener);
				}
			}
		}
	}

	protected void addChild(final ListenableProperty host) {
		if (host != null) {
			synchronized (children) {
				// Returning here also skips the replay, so a host added twice does not get the
				// listeners twice from this path.
				if (children.contains(host)) {
					return;
				}
				children.add(host);
			}
			// A newly added host receives every listener registered so far.
			synchronized (listeners) {
				final Iterator members = listeners.iterator();
				while (members.hasNext()) {
					final PropertyListener member = (PropertyListener)members.next();
					host.addListener(member);
				}
			}
		}
	}

	protected Object getBlockData(final org.pelrolio.Property block) {
		return block == null ? null : ((AbstractProperty)block).getBuffer();
	}

	/**
	 * The argument goes to findBlock, so it is matched as an id against getFlags, not used as an
	 * array index.
	 */
	public org.pelrolio.Property getBlock(final int category) {
		return findBlock(category);
	}

	protected void refresh() {
		// Pending values marked by activateBlock are committed here before the child hosts
		// refresh.
		for (int index = 0; index < blocks.length; index++) {
			((AbstractProperty)blocks[index]).commitPending();
		}
		synchronized (children) {
			final Iterator members = children.iterator();
			while (members.hasNext()) {
				final ListenableProperty member = (ListenableProperty)members.next();
				// Child hosts are assumed to be PropertyHost instances; any other ListenableProperty
				// fails the cast.
				final PropertyHost host = (PropertyHost)member;
				host.refresh();
			}
		}
	}

	protected org.pelrolio.Property findBlock(final int id) {
		org.pelrolio.Property found = null;
		// Ids whose upper bits match the base belong to this host; others are searched in the child hosts.
		if ((id & ~0xfff) == blockIdBase) {
			for (int index = 0; index < blocks.length; index++) {
				final org.pelrolio.Property element = blocks[index];
				if (((AbstractProperty)element).getFlags() == id) {
					found = element;
					break;
				}
			}
		} else {
			synchronized (children) {
				final Iterator members = children.iterator();
				while (members.hasNext()) {
					final ListenableProperty member = (ListenableProperty)members.next();
					final PropertyHost host = (PropertyHost)member;
					found = host.findBlock(id);
					if (found != null) {
						break;
					}
				}
			}
		}
		return found;
	}

	protected void onPropertyWritten(final org.pelrolio.Property block) {
	}

	/**
	 * Only marks the property; the next refresh commits the value.
	 */
	protected void activateBlock(final int category) {
		if (category >= 0 && category < blocks.length) {
			((AbstractProperty)blocks[category]).markPending();
		}
	}
}
