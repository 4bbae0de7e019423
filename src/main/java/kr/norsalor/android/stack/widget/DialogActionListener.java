/*
 * Callback that receives a dialog, its tag and the index of the pressed button.
 */
package kr.norsalor.android.stack.widget;

import android.content.DialogInterface;

public interface DialogActionListener {
	public void onDialogAction(DialogInterface dialog, String tag, int whichButton);
}
