/*
 * Redirects a long press on a control brick's middle part to its top brick. Without a top brick it
 * consumes the press and skips the wrapped listener.
 */
package kr.norsalor.android.stack.scripts;

import android.view.View;

class ControlMiddleLongClickListener implements View.OnLongClickListener {
    final ControlMiddleBrickView owner;
    private final View.OnLongClickListener listener;

    ControlMiddleLongClickListener(ControlMiddleBrickView controlMiddleBrickView, View.OnLongClickListener l) {
        this.owner = controlMiddleBrickView;
        this.listener = l;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.topBrickView == null){
            return true;
        }
        return listener.onLongClick(owner.topBrickView);
    }

}
