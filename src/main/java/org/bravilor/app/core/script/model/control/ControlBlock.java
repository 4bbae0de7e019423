package org.bravilor.app.core.script.model.control;

import android.content.Context;

import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;

/**
 * Abstract base class for all control blocks in the programming interface.
 * 
 * Control blocks manage program flow, such as loops and conditionals. They
 * direct how other blocks are executed rather than performing specific
 * actions themselves.
 */
public abstract class ControlBlock extends Block {
    /**
     * Every control block passes the same fixed value to the base constructor, and the stage
     * argument is not forwarded.
     */
    protected ControlBlock(Context context, Stage stage) {
        super(context, 6);
    }

    /**
     * Copy constructor for control blocks.
     * 
     * @param other The control block to copy from
     */
    protected ControlBlock(ControlBlock other) {
        super(other);
    }
}
