/*
 * Reports a long press on a text block view as a long click on its brick: the clicked view is
 * ignored and the wrapped listener receives the brick instead.
 */
package kr.norsalor.android.stack.scripts;

import android.view.View;

class BrickLongClickListener implements View.OnLongClickListener {
    final TextBlockView owner;
    private final View.OnLongClickListener listener;
    private final BaseBrickView block;

    BrickLongClickListener(TextBlockView owner, View.OnLongClickListener l, BaseBrickView blockView) {
        this.owner = owner;
        this.listener = l;
        this.block = blockView;
    }

    @Override
    public boolean onLongClick(View v) {
        return listener.onLongClick(block);
    }
}
