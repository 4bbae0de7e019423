package kr.norsalor.android.stack.activity;

/**
 * Forwards the workspace's block count to the owning activity.
 */
class CustomCreateStageCallback implements OnBlockCountChangedListener {
	final CustomCreateStageActivity activity;
	
	CustomCreateStageCallback(CustomCreateStageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBlockCountChanged(int count) {
		// The count passes straight through. updateBlockCount picks the singular or plural text.
		activity.updateBlockCount(count);
	}
	
}
