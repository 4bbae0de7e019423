/*
 * Abstract brick that may own a bridge block view; none exists at this level, so
 * getBridgeBlockView returns null unless a subclass overrides it.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;

public abstract class BridgeBrickView extends BrickView {

    protected BridgeBrickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlBridgeBlockView getBridgeBlockView() {

        return null;
    }

}
