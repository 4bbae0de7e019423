/*
 * Abstract base for the motion blocks. Both constructors forward to Block, ignoring Stage and
 * passing the constant 0.
 */
package org.example.blocks.motion;

import android.content.Context;

import org.bravilor.model.Block;
import org.a.b.a.a.help.Stage;

/**
 * A basic block for robot actions.
 *
 */
public abstract class DriveBlock extends Block {
	protected DriveBlock(Context context, Stage stage) {
		super(context, 0);
	}

	protected DriveBlock(DriveBlock that) {
		super(that);
	}
}
