/*
 * Posted to the list, and moves the dialog's list selection to its first row.
 */
package kr.norsalor.android.stack.activity;

class ScrollToTopTask implements Runnable {
	final CustomLoadDialog dialog;

	ScrollToTopTask(CustomLoadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.listView.setSelection(0);
	}
}
