package kr.norsalor.android.stack.activity;

/**
 * Enables the save button only while the editor script holds exactly one stack.
 */
class ScriptEnabler implements OnBlockOperationChangedListener {
	final CustomCreateStageActivity activity;
	
	ScriptEnabler(CustomCreateStageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBlockOperationChanged() {
		// An empty workspace or several loose stacks disable the button.
		final boolean enabled = activity.stageEditor.getScript().size() == 1;
		activity.saveButton.setEnabled(enabled);
	}
	
}
