/*
 * BaseDialogFragment calls this on its activity when a dialog is cancelled, passing the fragment
 * tag.
 */
package kr.norsalor.android.stack.widget;

import android.content.DialogInterface;

public interface DialogCancelListener {
	public void onDialogCancel(DialogInterface dialog, String tag);
}
