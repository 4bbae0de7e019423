package org.bravilor.app.core.script.model.control;

import android.content.Context;

import org.a.b.a.a.help.Stage;

/**
 * Defines an extension to <code>ContainerBlock</code> to include
 * marker.
 */
public abstract class AbstractBlock extends ContainerBlock implements Marker {

    /**
     * @param context
     *            the owner of this block
     * @param stage
     *            the stage this block belongs to
     */
    protected AbstractBlock(final Context context, final Stage stage) {
        super(context, stage);
    }

    /**
     * Lets subclasses duplicate themselves while keeping the Marker type.
     */
    protected AbstractBlock(final AbstractBlock o) {
        super(o);
    }

}
