package org.example.blocks.motion;

import android.content.Context;

import org.bravilor.model.OptionListValue;
import org.a.b.a.a.help.Stage;

/**
 * Subclasses must allocate slot 0 as an OptionListValue before the direction is used.
 */
public abstract class TurnBlock extends DriveBlock {
	protected TurnBlock(Context context, Stage stage) {
		super(context, stage);
	}

	protected TurnBlock(TurnBlock that) {
		super(that);
	}

	/**
	 * Sets the direction that the robot will turn.
	 * @param direction The index of the direction: 0 for left, 1 for right.
	 */
	public void setDirection(int direction) {
		((OptionListValue) getSlot(0)).setSelected(direction);
	}

	@Override
	public String getTypeName() {
		int selected = ((OptionListValue) getSlot(0)).getSelected();
		// Selection 0 names a left turn; any other value names a right turn.
		return selected == 0 ? "block_turn_left" : "block_turn_right";
	}
}
