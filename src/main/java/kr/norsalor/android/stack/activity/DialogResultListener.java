package kr.norsalor.android.stack.activity;

import android.content.DialogInterface;

import org.brironor.mission.MissionSpec;

/**
 * Called when a dialog finishes with the entered name and selected mission.
 */
public interface DialogResultListener {
	void onDialogResult(DialogInterface dialog, String name, MissionSpec mission);
}
