/*
 * Touch listener that hides MainActivity's help panel on every touch event. It records the help as
 * dismissed in default preferences only on ACTION_DOWN. Returning false leaves the event to the
 * touched view.
 */
package kr.norsalor.android.stack.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

class MainActivityTouchListener implements View.OnTouchListener {

	final MainActivity mainActivity;

	MainActivityTouchListener(MainActivity activity) {
		this.mainActivity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mainActivity.showMainHelp = false;
		mainActivity.helpScroll.setVisibility(View.GONE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			final SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity).edit();
			prefs.putBoolean("preferences_show_main_help", false);
			prefs.commit();
		}
		return false;
	}

}
