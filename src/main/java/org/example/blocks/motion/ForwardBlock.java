/*
 * Abstract base for the forward drive blocks that fixes the type name to block_move_forward;
 * WaitForMoveBlock inherits that name too.
 */
package org.example.blocks.motion;

import android.content.Context;

import org.a.b.a.a.help.Stage;

public abstract class ForwardBlock extends DriveBlock {
	protected ForwardBlock(Context context, Stage stage) {
		super(context, stage);
	}

	protected ForwardBlock(ForwardBlock that) {
		super(that);
	}

	@Override
	public String getTypeName() {
		return "block_move_forward";
	}
}
