/*
 * Runnable that marks its HelloBlock as done, ending the wait when playback never reports
 * completion.
 */
package org.example.blocks.motion;

class HelloTimeoutTask implements Runnable {
    final HelloBlock block;

    HelloTimeoutTask(HelloBlock block) {
        this.block = block;
    }

    @Override
    public void run() {
        block.done = true;
    }
}
