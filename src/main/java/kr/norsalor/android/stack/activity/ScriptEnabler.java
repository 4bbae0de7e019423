package kr.norsalor.android.stack.activity;

/**
 * Enables the action button only while the editor script state equals 1.
 */
class ScriptEnabler implements SimpleCallback {
	final CustomCreateStageActivity activity;
	
	ScriptEnabler(CustomCreateStageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDone() {
		// Any other state value disables the button, including states added later.
		final boolean enabled = activity.stageEditor.getScript().getState() == 1;
		activity.actionButton.setEnabled(enabled);
	}
	
}
