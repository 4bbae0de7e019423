/*
 * Passes each block-count change on to MissionActivity.updateBlockCount.
 */
package kr.norsalor.android.stack.activity;

class MissionCallbackForwarder implements OnBlockCountChangedListener {

	final MissionActivity activity;

	MissionCallbackForwarder(MissionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBlockCountChanged(int count) {
		activity.updateBlockCount(count);
	}
}
