package kr.norsalor.android.stack.activity;

import android.view.View;

import kr.norsalor.android.stack.helper.StageSaveListener;
import kr.norsalor.android.stack.scripts.Workspace;

/**
 * Lets a logged-in author build a custom stage on a board and save it to the server.
 */
public final class CustomCreateStageActivity extends BaseStackCompatActivity {
	Workspace stageEditor;
	View actionButton;

	void selectMission(int count) {
	}

	void saveStage(String name, boolean overwrite, StageSaveListener listener) {
	}
}
