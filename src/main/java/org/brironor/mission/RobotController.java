/*
 * Subclasses start moves through pursue or pursueWithHeading, which mark the board dirty;
 * flushBoard stops the board once per dirty spell. onStart, onStop and restart all end in the
 * subclass's advance. notifyListener passes completion on to whichever listener was last set.
 */
package org.brironor.mission;

import android.content.Context;
import android.graphics.Rect;

import org.meltalor.control.device.motion.CompletionListener;
import org.meltalor.control.device.motion.PursuitController;

/**
 * Base for robot controllers on a board: state 0 is idle and state 2 or higher counts as started. The
 * board reports each finished move through onComplete.
 */
public abstract class RobotController implements CompletionListener {
	
	private boolean finished;
	
	private PursuitController board;
	
	private CompletionListener listener;
	
	private int state;
	
	/**
	 * Set after a pursue call reaches a board; flushBoard stops the board only while this is set.
	 */
	private boolean dirty;
	
	protected void pursue(int mode, Rect rect, int side) {
		final PursuitController pursuit = this.board;
		// Without an attached board the request is dropped and dirty stays unchanged.
		if (pursuit != null) {
			pursuit.startPursuit(mode, rect, side);
			dirty = true;
		}
	}
	
	protected void pursueWithHeading(int mode, Rect rect, int heading, int side) {
		final PursuitController pursuit = this.board;
		if (pursuit != null) {
			pursuit.startPursuitWithHeading(mode, rect, heading, side);
			dirty = true;
		}
	}
	
	void onPause() {
	}

	void attach(Context context) {
		listener = null;
		dirty = false;
	}

	protected void attachBoard(PursuitController pursuit) {
		if (pursuit != null) {
			board = pursuit;
			// The controller registers itself, so the board's completions arrive at onComplete.
			pursuit.setListener(this);
		}
	}

	public void setListener(CompletionListener listener) {
		this.listener = listener;
	}

	void onResume() {
	}

	void onDestroy() {
		listener = null;
		dirty = false;

		final PursuitController pursuit = this.board;
		if (pursuit != null) {
			pursuit.cancel();
		}
	}

	protected void setState(int state) {
		this.state = state;
	}

	public void onStart() {
		finished = false;
		advance();
	}

	public void onStop() {
		// onStop and restart both zero the state and flush before calling advance, so advance sees
		// state 0 from either.
		state = 0;
		finished = false;
		flushBoard();
		advance();
	}

	protected abstract void advance();

	protected void restart() {
		state = 0;
		finished = false;
		flushBoard();
		advance();
	}

	protected int getState() {
		return state;
	}

	protected void flushBoard() {
		if (dirty) {
			PursuitController pursuit = board;
			if (pursuit != null) {
				// Cleared before stop(), so a second flush does nothing until the next pursue.
				dirty = false;
				pursuit.stop();
			}
		}
	}

	@Override
	public void onComplete() {
		flushBoard();
	}

	public boolean isAtLeastStarted() {
		return state >= 2;
	}

	public boolean isFinished() {
		return finished;
	}

	protected void finish() {
		// Only finish sets this; onStart, onStop and restart clear it.
		finished = true;
	}

	protected void notifyListener() {
		if (listener != null) {
			listener.onComplete();
		}
	}

}
