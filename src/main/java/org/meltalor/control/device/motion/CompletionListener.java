/*
 * Called by PursuitController when a pursuit completes, but not on stop or cancel.
 */
package org.meltalor.control.device.motion;

public interface CompletionListener {
    void onComplete();
}
