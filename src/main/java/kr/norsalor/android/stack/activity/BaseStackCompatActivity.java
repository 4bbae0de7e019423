package kr.norsalor.android.stack.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import kr.norsalor.android.stack.helper.VolumeController;
import kr.norsalor.android.stack.mini.StackApplication;

/**
 * Same behaviour as BaseStackActivity, used by the custom-stage and free-play screens; changes
 * must be mirrored in both.
 */
public abstract class BaseStackCompatActivity extends android.app.Activity implements VolumeKeyListener {
	private VolumeController stackManager;

	@Override
	public void onVolumeUp() {
		stackManager.raiseVolume();
		stackManager.saveMediaVolume();
	}
	
	@Override
	public void onVolumeDown() {
		stackManager.lowerVolume();
		stackManager.saveMediaVolume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		stackManager = ((StackApplication) getApplication()).getVolumeController();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are consumed here; every other key goes to the superclass.
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			onVolumeDown();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			onVolumeUp();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		// Runs before super.onPause so the original volume is back while this activity is still
		// foreground.
		stackManager.restoreOriginalVolume();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		stackManager.restoreMediaVolume();
	}
}
