/*
 * Base for sound blocks: the first constructor passes the fixed value 2 to Block and ignores
 * stage.
 */
package org.lorberia.sound;

import android.content.Context;

import org.bravilor.model.Block;
import org.a.b.a.a.help.Stage;

public abstract class SoundBlockBase extends Block {
	protected SoundBlockBase(Context context, Stage stage) {
		super(context, 2);
	}

	protected SoundBlockBase(SoundBlockBase original) {
		
		super(original);
	}
}
