/*
 * Touch listener for MissionActivity. On a finger-down event it hides the drag help view and
 * stores false for the drag-help preference. Returning false leaves the event to the touched view.
 */
package kr.norsalor.android.stack.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

class MissionTouchListener implements View.OnTouchListener {

	final MissionActivity activity;

	MissionTouchListener(MissionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.showDragHelp = false;
			activity.helpDragView.setVisibility(View.GONE);
			final SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			prefs.putBoolean("preferences_show_drag_help", false);
			prefs.commit();
		}
		return false;
	}

}
