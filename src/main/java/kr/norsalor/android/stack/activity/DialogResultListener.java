package kr.norsalor.android.stack.activity;

import android.content.DialogInterface;

import org.brironor.mission.MissionSpec;

/**
 * Called when a dialog finishes with the board the user picked.
 */
public interface DialogResultListener {
	void onDialogResult(DialogInterface dialog, String tag, MissionSpec board);
}
