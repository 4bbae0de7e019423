/*
 * Keeps an ordered list of blocks that make up a script, loads it from and writes it to XML, and
 * steps through it during playback. addBlock, insertBlock and addAll skip duplicates and bind each
 * new block to the script with setData. resetState must run before canContinue: it makes the first
 * block active and sets index to 0. canContinue then moves activeBlock and index forward together
 * through nextBlock. Most other methods walk the list in order and forward one call to each block.
 */
package org.obverel.blocks.editor.script;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;

import kr.norsalor.android.stack.mini.Player;
import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;
import org.bravilor.model.BlockList;
import org.bravilor.model.Countable;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class BlockScript implements Countable {
	/**
	 * Blocks in script order; this order drives playback, XML output and the equivalence check.
	 */
	private final ArrayList blocks = new ArrayList();
	private Block activeBlock;
	/**
	 * Position of activeBlock in blocks; only resetState and nextBlock change it.
	 */
	private int index;

	public BlockScript() {
	}

	/**
	 * Pre-increments, so it returns the block after the active one, or null once index passes the
	 * end.
	 */
	private Block nextBlock() {
		++index;
		return getBlock(index);
	}

	public Block getBlock(final int index) {
		Block found = null;
		if (index >= 0 && index < blocks.size()) {
			found = (Block)blocks.get(index);
		}
		return found;
	}

	/**
	 * Only the list is emptied; activeBlock and index keep their values until resetState runs.
	 */
	public void clear() {
		blocks.clear();
	}

	/**
	 * An index outside 0..size-1, including size itself or -1, appends instead; a block already
	 * present stays where it is and is not rebound.
	 */
	public void insertBlock(final int index, final Block block) {
		if (block != null) {
			if (!blocks.contains(block)) {
				block.setData(this);
				if (index >= 0 && index < blocks.size()) {
					blocks.add(index, block);
				} else {
					blocks.add(block);
				}
			}
		}
	}

	public void parseBlocks(
			final Context context,
			final XmlPullParser parser,
			final Stage stage) throws IOException, XmlPullParserException {
		int type = parser.next();
		// The depth comes from the first event after the current one, and the loop ends once a
		// later event sits shallower, so only that level and deeper is read.
		final int depth = parser.getDepth();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG && "blocks".equalsIgnoreCase(parser.getName())) {
				// The block class is named by the xsi:type attribute, with ':' in place of '.'.
				final String typeName = parser.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "type");
				try {
					final Class<? extends Block> blockClass = Class.forName(typeName.replace(':', '.')).asSubclass(Block.class);
					final Constructor constructor = blockClass.getConstructor(Context.class, Stage.class);
					final Block block = (Block)constructor.newInstance(context, stage);
					// The block is added before loading; a block that cannot be made or loaded ends the
					// whole parse with an error.
					addBlock(block);
					block.load(context, parser, stage);
				} catch (Exception any) {
					// A missing xsi:type leaves typeName null, so the replace throws and is
					// reported here as well.
					throw new XmlPullParserException("block " + typeName + " not loaded", parser, any);
				}
			}
			type = parser.next();
			if (parser.getDepth() < depth) {
				break;
			}
		}
	}

	public void addAll(final ArrayList blocks) {
		if (blocks != null) {
			final Iterator elements = blocks.iterator();
			while (elements.hasNext()) {
				final Block block = (Block)elements.next();
				if (!this.blocks.contains(block)) {
					block.setData(this);
					this.blocks.add(block);
				}
			}
		}
	}

	public void collectResults(final ArrayList inflow, final ArrayList outflow) {
		// outflow is emptied first, then each block in order adds to it from inflow.
		outflow.clear();
		final Iterator members = blocks.iterator();
		while (members.hasNext()) {
			final Block block = (Block)members.next();
			block.transfer(inflow, outflow);
		}
	}

	public void resetState(final Player player, final boolean animate) {
		// Position goes back to the start; with an empty script activeBlock stays null and
		// canContinue returns true at once.
		activeBlock = null;
		index = 0;
		Block lastBlock = null;
		final int count = size();
		if (count > 0) {
			activeBlock = getBlock(0);
			lastBlock = getBlock(count - 1);
		}
		Iterator elements = blocks.iterator();
		while (elements.hasNext()) {
			final Block element = (Block)elements.next();
			element.prepare(player);
			element.setAnimating(animate);
			element.setRepeatable(true);
		}
		// Runs after the loop so that the last block ends non-repeatable; with a single block,
		// that block is both first and last.
		if (lastBlock != null) {
			lastBlock.setRepeatable(false);
		}
		if (activeBlock != null) {
			activeBlock.redraw(true);
		}
	}

	public void addBlock(final Block block) {
		if (block != null) {
			if (!blocks.contains(block)) {
				block.setData(this);
				blocks.add(block);
			}
		}
	}

	public void writeXml(final XmlSerializer serializer) throws IOException {
		// One blocks element per block, in list order, which parseBlocks reads back as separate
		// blocks.
		serializer.startTag(null, "script");
		final Iterator members = blocks.iterator();
		while (members.hasNext()) {
			final Block block = (Block)members.next();
			serializer.startTag(null, "blocks");
			block.save(serializer);
			serializer.endTag(null, "blocks");
		}
		serializer.endTag(null, "script");
	}

	public boolean matches(final String name) {
		boolean result = false;
		final Iterator members = blocks.iterator();
		while (members.hasNext()) {
			final Block block = (Block)members.next();
			if (block.matchesName(name)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Example with three blocks that all pass: index goes 1, 2, 3, getBlock(3) is null,
	 * activeBlock becomes null and true is returned; later calls then return true without touching
	 * any block. A block that refuses stays active and false is returned.
	 */
	public boolean canContinue(final Player player) {
		boolean result = true;
		Block block = this.activeBlock;
		if (block != null) {
			// Advance through the blocks while the player runs and the current block lets it pass.
			while (player.isPlaying()) {
				result = block.canContinue(player);
				if (!result) {
					break;
				}
				block.redraw(false);
				block = nextBlock();
				activeBlock = block;
				if (block == null) {
					break;
				}
				block.redraw(true);
			}
		}
		return result;
	}

	/**
	 * Order-sensitive pairwise check: sizes must match, and each pair must be the same reference
	 * or satisfy b1.isEquivalent(b2); a null b1 fails only against a non-null b2.
	 */
	public boolean isEquivalent(final BlockScript script) {
		boolean equivalent = false;
		if (script == null) {
			equivalent = false;
		} else
		if (this == script) {
			equivalent = true;
		} else {
			final ArrayList list1 = this.blocks;
			final ArrayList list2 = script.getBlockList();
			if (list1.size() == list2.size()) {
				equivalent = true;
				final Iterator i1 = list1.iterator();
				final Iterator i2 = list2.iterator();
				while (i1.hasNext() && i2.hasNext()) {
					final Block b1 = (Block)i1.next();
					final Block b2 = (Block)i2.next();
					if (b1 != b2) {
						if (b1 == null) {
							if (b2 != null) {
								equivalent = false;
								break;
							}
						} else
						if (!b1.isEquivalent(b2)) {
							equivalent = false;
							break;
						}
					}
				}
			}
		}
		return equivalent;
	}

	public int size() {
		return blocks.size();
	}

	public void collectNames(final ArrayList result) {
		result.clear();
		final Iterator members = blocks.iterator();
		while (members.hasNext()) {
			final Block block = (Block)members.next();
			block.collectName(result);
		}
	}

	public void stopAll(final Player player) {
		final Iterator members = blocks.iterator();
		while (members.hasNext()) {
			final Block block = (Block)members.next();
			block.onStop(player);
		}
	}

	public void removeBlock(final Block block) {
		if (block != null) {
			blocks.remove(block);
		}
	}

	@Override
	public int getBlockCount() {
		// Starts from the top-level count, adds each Countable block's own count and drops one for
		// each BlockList. Example: three blocks, one of them both Countable with 4 and a
		// BlockList, give 3 + 4 - 1 = 6.
		int count = blocks.size();
		final Iterator members = blocks.iterator();
		while (members.hasNext()) {
			final Block block = (Block)members.next();
			if (block instanceof Countable) {
				count += ((Countable)block).getBlockCount();
			}
			if (block instanceof BlockList) {
				--count;
			}
		}
		return count;
	}

	public int indexOf(final Block block) {
		int index = -1;
		if (block != null) {
			index = blocks.indexOf(block);
		}
		return index;
	}

	/**
	 * Returns the live list, so changes made through it bypass the duplicate check and setData.
	 */
	public ArrayList getBlockList() {
		return blocks;
	}

	public boolean isLast(final Block block) {
		final int count = size();
		final int index = indexOf(block);
		return index == count - 1;
	}

	/**
	 * Returns the first non-null result of findNext, asking the blocks in list order.
	 */
	public Block nextUnfinished() {
		Block unfinished = null;
		final Iterator members = blocks.iterator();
		while (members.hasNext()) {
			final Block block = (Block)members.next();
			unfinished = block.findNext();
			if (unfinished != null) {
				break;
			}
		}
		return unfinished;
	}

}
