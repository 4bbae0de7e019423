/*
 * Abstract base for the backward drive blocks. It adds nothing beyond DriveBlock except the fixed
 * type name block_move_backward.
 */
package org.example.blocks.motion;

import android.content.Context;

import org.a.b.a.a.help.Stage;

public abstract class BackwardBlock extends DriveBlock {
	protected BackwardBlock(Context context, Stage stage) {
		super(context, stage);
	}

	protected BackwardBlock(BackwardBlock that) {
		super(that);
	}

	@Override
	public String getTypeName() {
		return "block_move_backward";
	}
}
