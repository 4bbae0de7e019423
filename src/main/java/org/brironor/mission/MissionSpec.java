package org.brironor.mission;

import android.content.res.Resources;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * 가상의 좌표상에저의 각 블럭의 위치와 블럭 기호 정보를 가지고 있고 
 * 값을 리턴하는...
 */
public abstract class MissionSpec {
	/**
	 * Subclasses describe a 5x5 board through block types: 0 is an unused cell, 1 a plain cell,
	 * higher values named places.
	 */
	protected MissionSpec() {
	}

	/** Returns the set of initially available blocks for the spec */
	public abstract ArrayList getInitialBlocks();
	/** Returns the name of the mission spec */
	public abstract String getName();
	/**
	 * Returns the image resource for a specific block type, or 0 if not
	 * available
	 */
	public abstract int getImageRes(int blockType);

	/**
	 * Returns the text for a specific block type, or an empty string if not
	 * available
	 * */
	public abstract String getText(Resources resources, int blockType);

	/** Returns the mission icon resource */
	public abstract int getBackgroundRes();

	/** Returns true if col and row lie inside the grid on a used cell */
	abstract boolean isValid(int col, int row);


	/** Returns the key for a specific block type */
	public abstract String getKey(int blockType);

	/** Returns the mission title resource */
	public abstract int getTitleRes();

	/** Returns the mission description resource */
	public abstract int getDescriptionRes();

	/** Returns the dialog layout resource */
	public abstract int getDialogLayout();
	
	/** Returns the number of grid columns; getInitialBlocks holds five rows of them */
	public abstract int getColumnCount();

	/** Returns the rect of the cell at the given column and row */
	abstract Rect getRect(int col, int row);

}
