package org.a.b.a.a.help;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.helper.ChannelManager;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.Block;
import org.bravilor.model.BlockList;
import org.bravilor.model.Countable;

/**
 * Base stage; the solution board, block names and solution size are each built only once and then
 * cached.
 */
public abstract class Stage {

	private final int stageNumber;

	private final ArrayList availableBlocks = new ArrayList();

	private final ArrayList presetBlocks = new ArrayList();
	private BlockScript board;
	private ArrayList blockNames;
	/**
	 * A value of -1 means not yet computed; getSolutionSize fills it the first time it is called.
	 */
	private int solutionSize = -1;

	protected Stage(final Context context, final int stageNumber) {
		this.stageNumber = stageNumber;
	}

	protected abstract void addBlocks(ArrayList<String> blocks);

	protected abstract BlockScript createBoard(Context context);

	public abstract String getDescription(Resources res);

	/**
	 * Starts from the number of preset blocks, adds each Countable's block count, and subtracts
	 * one for each BlockList. For example, a single BlockList with a block count of 3 gives 1 +
	 * 3 - 1 = 3.
	 */
	public int getRequiredBlockCount() {
		int count = presetBlocks.size();
		for (Object object : presetBlocks) {
			Block block = (Block) object;
			if (block instanceof Countable) {
				count += ((Countable) block).getBlockCount();
			}
			if (block instanceof BlockList) {
				count--;
			}

		}
		return count;
	}

	public ArrayList getPresetBlocks() {
		ArrayList boardNames = new ArrayList();
		for (Object object : presetBlocks) {
			Block block = (Block) object;
			// Copies are returned, so callers cannot change the stored preset blocks.
			boardNames.add(block.copy());
		}

		return boardNames;

	}

	public ArrayList getBlockNames(final Context context) {
		// addBlocks runs only on the first call, and the same list is returned every time after
		// that.
		if (blockNames == null) {
			blockNames = new ArrayList();
			addBlocks(blockNames);
		}
		return blockNames;
	}

	public BlockScript getBoard(final Context context) {
		if (board == null) {
			board = createBoard(context);
		}
		return board;
	}

	public int getHelpLayout() {
		return 0;
	}

	public int[] getHighlightIds() {
		return null;
	}

	public int getStageNumber() {
		return stageNumber;
	}

	public abstract String getTitle(Resources res);

	public int getHelpIcon() {
		return 0;
	}

	public void onEnter() {
		// Do nothing
	}

	public void onLeave() {
		// Do nothing
	}

	protected BlockScript getCurrentBoard() {
		return board;
	}

	/**
	 * Computes the solution size once, from the solution board.
	 * 
	 * @param context
	 */
	public int getSolutionSize(final Context context) {
		// While the size is negative, it is worked out again on the next call.
		if (solutionSize < 0) {
			BlockScript board = getBoard(context);
			solutionSize = board.getBlockCount();
		}
		return solutionSize;
	}

	protected void addAvailableBlock(final Block block) {
		// Null blocks and blocks already in the list are skipped, so each block gets setData and
		// is added only once.
		if (block != null && !availableBlocks.contains(block)) {
			block.setData(this);
			availableBlocks.add(block);
		}
	}

	protected void addPresetBlock(final Block block) {
		if (block != null && !presetBlocks.contains(block)) {
			block.setData(this);
			presetBlocks.add(block);
		}
	}

	public ArrayList getAvailableBlocks() {
		return availableBlocks;
	}

	public void setActive(final boolean active) {
		// Do nothing
	}

	public int playSuccess(final ChannelManager channelManager) {
		// Always loads the success sound on channel 19 and returns that channel for the caller to play.
		final int channelId = 19;
		channelManager.loadChannel(channelId, R.raw.success);
		return channelId;
	}

	/**
	 * Set the new board.
	 * 
	 * @param newBoard
	 *            The new board
	 */
	public void setBoard(final BlockScript newBoard) {
		// Replaces the cached board, so getBoard returns this board and does not rebuild it.
		board = newBoard;
	}

}
