/*
 * Redirects a long press on a control brick's bottom part to its top brick. With no top brick the
 * press is consumed without calling the wrapped listener.
 */
package kr.norsalor.android.stack.scripts;

import android.view.View;

class ControlBottomLongClickListener implements View.OnLongClickListener {
    final ControlBottomBrickView owner;
    private final View.OnLongClickListener listener;

    ControlBottomLongClickListener(ControlBottomBrickView controlBottomBrickView, View.OnLongClickListener l) {
        this.owner = controlBottomBrickView;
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
