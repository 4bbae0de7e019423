package org.bravilor.app.core.script.model.control;

import android.content.Context;

import org.a.b.a.a.help.Stage;

/**
 * Any block that must be uniquely identified by an icon should subclass
 * from <code>IconBlock</code> (e.g., repeat: 2 times). 
 */
public abstract class IconBlock extends AbstractBlock {

    /**
     * @param context
     *            the owner of this block
     * @param stage
     *            the stage this block belongs to
     */
    protected IconBlock(final Context context, final Stage stage) {
        super(context, stage);
    }

    /**
     * Copy constructor used by subclasses' duplicate methods.
     */
    protected IconBlock(final IconBlock o) {
        super(o);
    }

    /**
     * Returns an integer specifying the graphical icon for the block.
     */
    public abstract int getIconResource();
}
