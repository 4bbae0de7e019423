package org.pelrolio.impl;

import java.util.ArrayList;
import java.util.Iterator;

import org.pelrolio.ListenableProperty;
import org.pelrolio.PropertyListener;

/**
 * Holds an array of property blocks, one slot per category, and a list of child hosts that receive
 * every listener registered here.
 */
public abstract class BlockHost extends NamedProperty implements ListenableProperty {
	private final ArrayList listeners = new ArrayList();
	protected final ArrayList events = new ArrayList();
	protected final org.pelrolio.Property[] blocks;
	protected final Object lock = new Object();
	protected final Object eventLock = new Object();
	private final Object blockLock = new Object();
	private int blockIdBase;

	protected BlockHost(final int cBlocks) {
		this.blocks = new org.pelrolio.Property[cBlocks];
	}

	protected BlockHost(final int cBlocks, final int blockIdBase) {
		this.blocks = new org.pelrolio.Property[cBlocks];
		this.blockIdBase = blockIdBase;
	}

	protected Object getBlockValue(final org.pelrolio.Property block) {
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
		// Out-of-range categories, and type/element-count pairs with no case, create nothing and
		// return null.
		if (category >= 0 && category < blocks.length) {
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
							block = new ListBlockD(this, flags, name, cElements, options, data, lock, blockLock);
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
							block = new ListBlockC(this, flags, name, cElements, options, data, lock, blockLock);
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
							block = new FloatArrayProperty(this, flags, name, cElements, options, data, lock,
									eventLock, blockLock);
							break;

						case 6:
							block = new ListBlockB(this, flags, name, cElements, options, data, lock,
									eventLock, blockLock);
							break;
					}
					break;

				case 2:
					switch (cElements) {
						case 4:
							block = new IntProperty(this, flags, name, cElements, options, data, lock,
									eventLock, blockLock);
							break;

						case 5:
							block = new FloatProperty(this, flags, name, cElements, options, data, lock,
									eventLock, blockLock);
							break;

						case 6:
							block = new ListBlockA(this, flags, name, cElements, options, data, lock,
									eventLock, blockLock);
							break;
					}
					break;

			}
			// A successful create replaces whatever block already held that category slot.
			if (block != null) {
				blocks[category] = block;
			}
		}
		return block;
	}

	@Override
	public void commit() {
		// Committing drops all registered listeners here, then commits each child host in turn.
		synchronized (events) {
			events.clear();
		}
		synchronized (listeners) {
			final Iterator members = listeners.iterator();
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
			synchronized (events) {
				// A listener is stored once, but is still passed on to every child host on each
				// call.
				if (!events.contains(listener)) {
					events.add(listener);
				}
			}
			synchronized (listeners) {
				final Iterator members = listeners.iterator();
				while (members.hasNext()) {
					final ListenableProperty member = (ListenableProperty)members.next();
					member.addListener(listener);
				}
			}
		}
	}

	protected void addListener(final ListenableProperty host) {
		if (host != null) {
			synchronized (listeners) {
				// A host already present is ignored, so it never receives the same listeners twice
				// from here.
				if (listeners.contains(host)) {
					return;
				}
				listeners.add(host);
			}
			// A newly added host receives every listener registered so far.
			synchronized (events) {
				final Iterator members = events.iterator();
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

	public org.pelrolio.Property getBlock(final int category) {
		return findBlock(category);
	}

	/**
	 * Every slot must hold a block; an unfilled category makes this throw. Children are refreshed
	 * after this host's own blocks.
	 */
	protected void refresh() {
		for (int index = 0; index < blocks.length; index++) {
			((AbstractProperty)blocks[index]).commitPending();
		}
		synchronized (listeners) {
			final Iterator members = listeners.iterator();
			while (members.hasNext()) {
				final ListenableProperty member = (ListenableProperty)members.next();
				// Child hosts are assumed to be BlockHost instances; any other ListenableProperty
				// fails the cast.
				final BlockHost host = (BlockHost)member;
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
			synchronized (listeners) {
				final Iterator members = listeners.iterator();
				while (members.hasNext()) {
					final ListenableProperty member = (ListenableProperty)members.next();
					final BlockHost host = (BlockHost)member;
					found = host.findBlock(id);
					if (found != null) {
						break;
					}
				}
			}
		}
		return found;
	}

	protected void onBlockAdded(final org.pelrolio.Property block) {
	}

	protected void activateBlock(final int category) {
		// Out-of-range categories are ignored; an empty slot in range throws.
		if (category >= 0 && category < blocks.length) {
			((AbstractProperty)blocks[category]).markPending();
		}
	}
}
