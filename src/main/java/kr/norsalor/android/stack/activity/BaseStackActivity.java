package kr.norsalor.android.stack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import kr.norsalor.android.stack.helper.VolumeController;
import kr.norsalor.android.stack.mini.StackApplication;

/**
 * Base activity that keeps the screen on and routes hardware volume keys through the shared
 * VolumeController.
 */
public abstract class BaseStackActivity extends Activity implements VolumeKeyListener {
	private VolumeController volumeController;

	@Override
	public void onVolumeUp() {
		volumeController.raiseVolume();
		// Each step is saved so the level can be reapplied by restoreMediaVolume on resume.
		volumeController.saveMediaVolume();
	}
	
	@Override
	public void onVolumeDown() {
		volumeController.lowerVolume();
		volumeController.saveMediaVolume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Requires the application class to be StackApplication, otherwise this cast throws.
		volumeController = ((StackApplication) getApplication()).getVolumeController();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are always consumed so the system volume panel does not also act; other keys
		// fall through.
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
		// Restores the volume from before this screen before leaving, so other apps are not left
		// at the game's level. Runs before super.onPause so the original volume is back while this
		// activity is still foreground.
		volumeController.restoreOriginalVolume();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		volumeController.restoreMediaVolume();
	}
}
