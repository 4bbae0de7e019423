/*
 * Describes the zoo mission board as a 5-by-5 grid of block types in GRID, with a screen rectangle
 * for each cell in RECTS. getInitialBlocks lists the same 25 values row by row as CellInfo
 * entries. isValid refuses cells that are outside the grid or hold 0, and getRect looks up a
 * cell's rectangle. Types 2 to 10 each get an image, a text and a key from three parallel
 * switches; types 0 and 1 get none.
 */
package org.brironor.mission;

import android.content.res.Resources;
import android.graphics.Rect;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.CellInfo;

public final class ZooBoard extends MissionSpec {
	public ZooBoard() {
	}

	@Override
	public ArrayList getInitialBlocks() {
		// The 25 entries must follow GRID order: the type is GRID[row][col] and the flag is true
		// exactly for types 2 to 10, e.g. index 8 is row 1, col 3, so CellInfo(7, true).
		ArrayList result = new ArrayList();
		// cells of the 5x5 grid, row by row
		result.add(new CellInfo(2, true));
		result.add(new CellInfo(3, true));
		result.add(new CellInfo(4, true));
		result.add(new CellInfo(1, false));
		result.add(new CellInfo(5, true));
		result.add(new CellInfo(6, true));
		result.add(new CellInfo(1, false));
		result.add(new CellInfo(1, false));
		result.add(new CellInfo(7, true));
		result.add(new CellInfo(0, false));
		result.add(new CellInfo(0, false));
		result.add(new CellInfo(1, false));
		result.add(new CellInfo(1, false));
		result.add(new CellInfo(1, false));
		result.add(new CellInfo(1, false));
		result.add(new CellInfo(0, false));
		result.add(new CellInfo(1, false));
		result.add(new CellInfo(8, true));
		result.add(new CellInfo(0, false));
		result.add(new CellInfo(9, true));
		result.add(new CellInfo(0, false));
		result.add(new CellInfo(0, false));
		result.add(new CellInfo(10, true));
		result.add(new CellInfo(1, false));
		result.add(new CellInfo(1, false));
		return result;
	}

	/**
	 * Indexed [row][col]; 0 marks a cell isValid rejects, 1 a cell isValid accepts but that has no
	 * image, text or key, and 2 to 10 the nine named types, each appearing once.
	 */
	private static final int[][] GRID = { //
			{ 2, 3, 4, 1, 5 }, //
			{ 6, 1, 1, 7, 0 }, //
			{ 0, 1, 1, 1, 1 }, //
			{ 0, 1, 8, 0, 9 }, //
			{ 0, 0, 10, 1, 1 } //
	};

	@Override
	boolean isValid(int col, int row) {
		// The bounds test runs first so GRID is never indexed out of range: isValid(3, 1) reads
		// GRID[1][3] = 7 and is true, isValid(4, 1) reads 0 and is false, and isValid(5, 0) is
		// false without a lookup.
		return col >= 0 && col <= 4 && row >= 0 && row <= 4
				&& GRID[row][col] != 0;
	}
	@Override
	public int getImageRes(int blockType) {
		int result;
		switch (blockType) {
		case 2:
			result = R.drawable.ic_block_zoo_home;
			break;
		case 3:
			result = R.drawable.ic_block_zoo_elephant;
			break;
		case 4:
			result = R.drawable.ic_block_zoo_monkey;
			break;
		case 5:
			result = R.drawable.ic_block_zoo_parrot;
			break;
		case 6:
			result = R.drawable.ic_block_zoo_lion;
			break;
		case 7:
			result = R.drawable.ic_block_zoo_goat;
			break;
		case 8:
			result = R.drawable.ic_block_zoo_bear;
			break;
		case 9:
			result = R.drawable.ic_block_zoo_puppy;
			break;
		case 10:
			result = R.drawable.ic_block_zoo_penguin;
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}

	@Override
	public String getName() {
		return "zoo";
	}

	@Override
	public String getText(Resources resources, int blockType) {
		String result;
		switch (blockType) {
		case 2:
			result = resources.getString(R.string.zoo_home);
			break;
		case 3:
			result = resources.getString(R.string.zoo_elephant);
			break;
		case 4:
			result = resources.getString(R.string.zoo_monkey);
			break;
		case 5:
			result = resources.getString(R.string.zoo_parrot);
			break;
		case 6:
			result = resources.getString(R.string.zoo_lion);
			break;
		case 7:
			result = resources.getString(R.string.zoo_goat);
			break;
		case 8:
			result = resources.getString(R.string.zoo_bear);
			break;
		case 9:
			result = resources.getString(R.string.zoo_puppy);
			break;
		case 10:
			result = resources.getString(R.string.zoo_penguin);
			break;
		default:
			result = "";
			break;
		}
		return result;
	}

	@Override
	public String getKey(int blockType) {
		String result;
		switch (blockType) {
		case 2:
			result = "zoo_home";
			break;
		case 3:
			result = "zoo_elephant";
			break;
		case 4:
			result = "zoo_monkey";
			break;
		case 5:
			result = "zoo_parrot";
			break;
		case 6:
			result = "zoo_lion";
			break;
		case 7:
			result = "zoo_goat";
			break;
		case 8:
			result = "zoo_bear";
			break;
		case 9:
			result = "zoo_puppy";
			break;
		case 10:
			result = "zoo_penguin";
			break;
		default:
			result = "";
			break;
		}
		return result;
	}

	@Override
	public int getBackgroundRes() {
		return R.drawable.ic_mission_zoo;
	}

	@Override
	Rect getRect(int col, int row) {
		return RECTS[row][col];
	}

	/**
	 * Indexed [row][col] like GRID; every cell is 17 by 17, columns start at x 13, 33, 52, 72 and
	 * 92, and the top edge falls as the row rises, from 122 in row 0 to 43 in row 4.
	 */
	private static final Rect[][] RECTS = { //
			{ new Rect(13, 122, 30, 139),	//
					new Rect(33, 122, 50, 139),	//
					new Rect(52, 122, 69, 139),	//
					new Rect(72, 122, 89, 139),	//
					new Rect(92, 122, 109, 139) }, //
			{ new Rect(13, 102, 30, 119),	//
					new Rect(33, 102, 50, 119),	//
					new Rect(52, 102, 69, 119),	//
					new Rect(72, 102, 89, 119),	//
					new Rect(92, 102, 109, 119) }, //
			{ new Rect(13, 82, 30, 99),	//
					new Rect(33, 82, 50, 99),	//
					new Rect(52, 82, 69, 99),	//
					new Rect(72, 82, 89, 99),	//
					new Rect(92, 82, 109, 99) }, //
			{ new Rect(13, 63, 30, 80),	//
					new Rect(33, 63, 50, 80),	//
					new Rect(52, 63, 69, 80),	//
					new Rect(72, 63, 89, 80),	//
					new Rect(92, 63, 109, 80) }, //
			{ new Rect(13, 43, 30, 60),	//
					new Rect(33, 43, 50, 60),	//
					new Rect(52, 43, 69, 60),	//
					new Rect(72, 43, 89, 60),	//
					new Rect(92, 43, 109, 60) }, //
	};

	/**
	 * One {x, y} pair per cell in the same [row][col] order, each inside the matching RECTS cell
	 * near its center, e.g. {22, 130} in Rect(13, 122, 30, 139).
	 */
	private static final int[][][] POSITIONS = { //
			{ { 22, 130 }, { 42, 130 }, { 61, 130 }, { 81, 130 }, { 101, 130 } }, //
			{ { 22, 110 }, { 42, 110 }, { 61, 110 }, { 81, 110 }, { 101, 110 } }, //
			{ { 22, 90 }, { 42, 90 }, { 61, 90 }, { 81, 90 }, { 101, 90 } }, //
			{ { 22, 71 }, { 42, 71 }, { 61, 71 }, { 81, 71 }, { 101, 71 } }, //
			{ { 22, 51 }, { 42, 51 }, { 61, 51 }, { 81, 51 }, { 101, 51 } }, //
	};
	@Override
	public int getTitleRes() {
		return R.string.title_mission_zoo;
	}
	@Override
	public int getDescriptionRes() {
		return R.string.description_mission_zoo;
	}
	@Override
	public int getDialogLayout() {
		return R.layout.custom_zoo_dialog;
	}

	@Override
	public int getColumnCount() {
		return 5;
	}


}
