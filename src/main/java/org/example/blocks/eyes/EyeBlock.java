/*
 * Abstract base for the eye-light blocks. It ignores its Stage argument and hands Block the
 * constant 1.
 */
package org.example.blocks.eyes;

import android.content.Context;

import org.bravilor.model.Block;
import org.a.b.a.a.help.Stage;

public abstract class EyeBlock extends Block {
    protected EyeBlock(Context context, Stage stage) {
        super(context, 1);
    }

    protected EyeBlock(EyeBlock that) {
        super(that);
    }
}
