/*
 * Redirects a long press on a control bridge block to its top brick. With no top brick the press
 * is consumed and the wrapped listener is not called.
 */
package kr.norsalor.android.stack.scripts;

import android.view.View;

class ControlBridgeLongClickListener implements View.OnLongClickListener {
    final ControlBridgeBlockView owner;
    private final View.OnLongClickListener listener;


    ControlBridgeLongClickListener(ControlBridgeBlockView controlBridgeBlockView, View.OnLongClickListener l) {
        this.owner = controlBridgeBlockView;
        this.listener = l;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.topBrickView == null){
            return true;
        }
        return listener.onLongClick(this.owner.topBrickView);
    }
}
