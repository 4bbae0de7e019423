/*
 * Applies a playing-highlight change to a block's view when the posted task runs on the handler's
 * thread.
 */
package org.bravilor.model;

class RedrawTask implements Runnable {
    final Block block;
    private final boolean show;
    
    RedrawTask(Block block, boolean show) {
        this.block = block;
        this.show = show;
    }

    @Override
    public void run() {
        // The view is read when the task runs, because it may have been changed after the task was
        // posted.
        if (block.view != null)
            block.view.setPlayingHighlight(show);
    }
}
