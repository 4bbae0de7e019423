/*
 * Holds an ordered list of child blocks and runs them one by one, tracking the running child in
 * current and its position in index. resetAll, reached through resetCount, puts the cursor on the
 * first child, and each canContinue call drives that child until it reports done, moving on
 * through advance. Children get setData(this) when added, are built by class name in load and
 * written back in save; most tree-wide calls just visit each child in list order.
 */
package org.bravilor.app.core.script.model.control;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;

import kr.norsalor.android.stack.helper.XmlAttributes;
import kr.norsalor.android.stack.mini.Player;

import org.obverel.blocks.editor.script.BlockScript;
import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;
import org.bravilor.model.BlockList;
import org.bravilor.model.Countable;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Control block holding an ordered list of child blocks that run one after another.
 */
public class ContainerBlock extends ControlBlock implements Countable {
	/**
	 * Children in run order; addBlock and insertBlock keep null and duplicate entries out of it.
	 */
	private final ArrayList blocks = new ArrayList();
	protected int index;
	/**
	 * Last value passed to redraw; when true, canContinue moves the highlight from this container
	 * to its running child.
	 */
	private boolean started;
	/**
	 * Child being run, or null before the first reset, for an empty container, or after the last
	 * child finishes.
	 */
	private Block current;
	
	protected ContainerBlock(Context c, Stage stage) {
		super(c, stage);
	}

	protected ContainerBlock(ContainerBlock other) {
		super(other);
		for (Iterator it = other.blocks.iterator(); it.hasNext();) {
			Block child = (Block) it.next();
			addBlock(child.copy());
		}
	}

	@Override
	public Block copy() {
		return duplicate();
	}

	/**
	 * An index outside 0..size()-1 appends instead, so insertBlock(-1, b) and insertBlock(size(),
	 * b) both add at the end; a child already present is left where it is.
	 */
	public void insertBlock(int index, Block child) {
		if (child != null && !blocks.contains(child)) {
			child.setData(this);
			if (index >= 0 && index < blocks.size()) {
				blocks.add(index, child);
			} else
				blocks.add(child);
		}
	}

	@Override
	public void load(Context c, XmlPullParser xml, Stage stage) throws IOException,
			XmlPullParserException {
		int x = XmlAttributes.getIntAttribute(xml, "x", 0);
		setLocationX(x);
		int y = XmlAttributes.getIntAttribute(xml, "y", 0);
		setLocationY(y);
		int type = xml.next();
		int baseLevel = xml.getDepth();
		// An empty container ends at once; reading on would take in its siblings.
		if (type == XmlPullParser.END_TAG)
			return;
		int dataIndex = 0;
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				String name = xml.getName();
				if ("blocks".equalsIgnoreCase(name)) {
					try {
						// the child's class name is stored with ':' in place of '.'
						String type_name = xml.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "type");
						// Child classes are loaded by name and need a public (Context, Stage)
						// constructor; any failure ends the load with an error.
						Class blockClass = Class.forName(type_name.replace(':', '.'),
								false, ContainerBlock.class.getClassLoader());
						if (Block.class.isAssignableFrom(blockClass)) {
							Constructor makeBlock = blockClass.getConstructor(
									Context.class, Stage.class);
							Block child = (Block) makeBlock.newInstance(c, stage);
							// The child is attached to this container first, then reads its own
							// element from the same parser.
							addBlock(child);
							child.load(c, xml, stage);
						}
					} catch (Exception e) {
						throw new XmlPullParserException("child block not loaded", xml, e);
					}
				} else if ("data".equalsIgnoreCase(name)) {
					if (dataIndex < getSlotCount()) {
						dataIndex = readChild(c, xml, stage, dataIndex);
					}
				}
			}
			type = xml.next();
			// A depth below the level of the first inner event means the container's end tag was
			// passed, so loading stops there.
			int level = xml.getDepth();
			if (level < baseLevel)
				break;
		}
	}

	@Override
	public void collectName(ArrayList names) {
		super.collectName(names);
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Block child = (Block) it.next();
			child.collectName(names);
		}
	}

	@Override
	public void prepare(Player player) {
		super.prepare(player);
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Block child = (Block) it.next();
			child.prepare(player);
		}
	}

	@Override
	public void save(XmlSerializer xml) throws IOException {
		super.save(xml);
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Block child = (Block) it.next();
			xml.startTag(null, "blocks");
			child.save(xml);
			xml.endTag(null, "blocks");
		}
	}

	@Override
	public boolean matchesName(String name) {
		if (super.matchesName(name))
			return true;
		for (Iterator it = blocks.iterator(); it.hasNext();)
			if (((Block) it.next()).matchesName(name))
				return true;
		return false;
	}

	public void removeBlocks(ArrayList bricks) {
		if (bricks != null)
			blocks.removeAll(bricks);
	}

	@Override
	public void transfer(ArrayList names, ArrayList collector) {
		super.transfer(names, collector);
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Block child = (Block) it.next();
			child.transfer(names, collector);
		}
	}

	@Override
	public void resetCount(Player player) {
		// Goes through resetAll so that subclasses overriding it, such as RepeatUntilArriveBlock,
		// also clear their own state on reset.
		resetAll(player);
	}

	public void addBlock(Block brick) {
		if (brick != null && !blocks.contains(brick)) {
			brick.setData(this);
			blocks.add(brick);
		}
	}

	@Override
	public void redraw(boolean updating) {
		super.redraw(updating);
		started = updating;
	}

	@Override
	public boolean isEquivalent(Object brick) {
		if (!super.isEquivalent(brick))
			return false;
		ContainerBlock other = (ContainerBlock) brick;
		return sameChildren(blocks, other.getBlocks());
	}

	@Override
	public int getBlockCount() {
		// Counts each direct child once and adds the nested count of any Countable child; three
		// children, one of them holding two blocks, give 3 + 2 = 5.
		int result = blocks.size();
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof Countable)
				result += ((Countable) obj).getBlockCount();
		}
		return result;
	}

	public int indexOf(Block child) {
		return child == null ? -1 : blocks.indexOf(child);
	}

	@Override
	public void setAnimating(boolean animating) {
		super.setAnimating(animating);
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Block child = (Block) it.next();
			child.setAnimating(animating);
		}
	}

	@Override
	public boolean canContinue(Player player) {
		// Runs children in order within one call: a finished child is unhighlighted and the next
		// is tried at once; the call returns false while a child still needs time, and true when
		// advance runs past the last child, when nothing is current, or when the player stops
		// playing.
		Block child = current;
		if (child != null) {
			if (started) {
				redraw(false);
				child.redraw(true);
			}
			while (player.isPlaying()) {
				if (child.canContinue(player)) {
					child.redraw(false);
					child = advance();
					current = child;
					if (child == null)
						return true;
					else if (child == this) {
						resetAll(player);
						redraw(true);
						return false;
					} else
						child.redraw(true);
				} else
					return false;
			}
		}
		return true;
	}

	@Override
	public void onStop(Player player) {
		super.onStop(player);
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Block child = (Block) it.next();
			child.onStop(player);
		}
	}

	@Override
	public void setRepeatable(boolean repeatable) {
		// The argument is ignored: this block and every child are marked repeatable, then any
		// child just before a container or composite child is marked not repeatable; for [A, B, C]
		// with B a container, A ends false and B and C true.
		super.setRepeatable(true);
		Block previous = null;
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Block child = (Block) it.next();
			child.setRepeatable(true);
			if ((child instanceof ContainerBlock || child instanceof CompositeBlock) && previous != null)
				previous.setRepeatable(false);
			previous = child;
		}
	}

	/**
	 * True only when the parent script or list reports this container as its last one and the
	 * given block is its final child.
	 */
	protected boolean isLast(Block brick) {
		Object data = getData();
		boolean isLast = false;
		if (data instanceof BlockScript)
			isLast = ((BlockScript) data).isLast(this);
		else if (data instanceof BlockList)
			isLast = ((BlockList) data).isLast(this);
		if (isLast) {
			int maxIndex = size() - 1;
			isLast = (indexOf(brick) == maxIndex);
		}
		return isLast;
	}

	protected void resetAll(Player player) {
		super.resetCount(player);
		current = null;
		index = 0;
		if (size() > 0) {
			current = getBlock(0);
		}
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Block child = (Block) it.next();
			child.resetCount(player);
		}
	}

	public Block getBlock(int index) {
		return (index >= 0 && index < blocks.size()) ? (Block) blocks
				.get(index) : null;
	}

	@Override
	public String getTypeName() {
		return "";
	}

	@Override
	public Block findNext() {
		// An empty container returns itself; otherwise the first non-null result from its children
		// in order, or null if none gives one.
		Block found = this;
		if (!blocks.isEmpty()) {
			found = null;
			for (Iterator it = blocks.iterator(); it.hasNext();) {
				Block child = (Block) it.next();
				found = child.findNext();
				if (found != null)
					break;
			}
		}
		return found;
	}

	public ContainerBlock duplicate() {
		return new ContainerBlock(this);
	}
	
	public int size() {
		return blocks.size();
	}
	
	public ArrayList getBlocks() {
		return blocks;
	}
	
	protected Block advance() {
		// Returns null once index passes the last child, which canContinue takes as the container
		// being done.
		index++;
		return getBlock(index);
	}
}
