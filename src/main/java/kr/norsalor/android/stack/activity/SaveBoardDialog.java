/*
 * Asks for a filename and saves the stage by calling CustomCreateStageActivity.saveStage, which
 * reports back through onSaved. While a save is pending, saving disables the button and shows a
 * progress view; a result of 1 dismisses the dialog, and any other result becomes a message
 * through showSaveError. updateViews derives the message, button label and enabled state from
 * messageRes, overwrite and saving. The typed name is copied into filename on stop and when saving
 * instance state, then written back in onStart, so it survives recreation; show clears all of this
 * for each fresh open.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import kr.norsalor.android.stack.helper.StageSaveListener;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.BoardRegistry;
import kr.norsalor.android.stack.widget.AutoEditText;
import kr.norsalor.android.stack.widget.BaseDialogFragment;
import org.brironor.mission.MissionSpec;

public final class SaveBoardDialog extends BaseDialogFragment implements View.OnClickListener, StageSaveListener {
	private AutoEditText filenameEdit;
	private View saveProgress;
	View saveButton;
	private TextView saveTitle;
	
	private TextView messageView;
	
	/**
	 * 0 means no message; otherwise a string resource shown above the field.
	 */
	int messageRes = 0;
	
	
	private View saveIcon;
	
	private String filename = "";
	
	/**
	 * Set by a file-exists result; it changes the button label and is passed to saveStage so the
	 * next attempt replaces the existing file.
	 */
	boolean overwrite;
	
	/**
	 * Stays true from the start of a save until onSaved, which blocks a second save started from
	 * the button or the enter key.
	 */
	private boolean saving;
	
	private MissionSpec board;
	
	final boolean hasFilename() {
		return filenameEdit.length() > 0;
	}

	final void updateViews() {
		if (messageRes == 0) {
			messageView.setText("");
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(messageRes);
			messageView.setVisibility(View.VISIBLE);
		}
		if (overwrite) {
			saveTitle.setText(R.string.button_overwrite);
		} else {
			saveTitle.setText(R.string.button_save);
		}
		if (saving) {
			saveButton.setEnabled(false);
			saveIcon.setVisibility(View.GONE);
			saveProgress.setVisibility(View.VISIBLE);
		} else {
			// The button is only enabled while the field has text.
			saveButton.setEnabled(hasFilename());
			saveIcon.setVisibility(View.VISIBLE);
			saveProgress.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * Picks the message by code: -11 and -12 select the empty-name text, -13 sets overwrite and
	 * the file-exists text, -14 and -10 to -8 select save failed, -7 to -5 select invalid login,
	 * and anything else selects the network text. For onSaved(-13), the label turns to overwrite
	 * and focus returns to the field with the cursor at its end.
	 */
	private void showSaveError(int error) {
		switch (error) {
		case -12 :
		case -11 :
				messageRes = R.string.error_custom_empty_file_name;
				filenameEdit.requestFocus();
				filenameEdit.setSelection(filenameEdit.length());
			break;
		case -13 :
			overwrite = true;
			messageRes = R.string.error_custom_file_exists;
			filenameEdit.requestFocus();
			filenameEdit.setSelection(filenameEdit.length());
			break;
		case -14 :
		case -10 :
		case -9 :
		case -8 :
			messageRes = R.string.error_custom_save_failed;
			break;
		case -7 :
		case -6 :	
		case -5 :
			messageRes = R.string.error_custom_invalid_login;
			break;
		default :
			messageRes = R.string.error_custom_network;
			break;
		}
		updateViews();
	}
	
	/**
	 * An empty name is reported locally as -12 without reaching the activity.
	 */
	final void save() {
		if (!saving) {
			filename = filenameEdit.getText().toString();
			if (filename.isEmpty()) {
				showSaveError(-12);
			} else {
				saving = true;
				updateViews();
				Activity activity = getActivity();
				if (activity instanceof CustomCreateStageActivity) {
					((CustomCreateStageActivity) activity).saveStage(filename, overwrite, this);
				}
			}
		}
	}
	
	@Override
	public void onSaved(int result) {
		// 1 means the stage was saved; anything else is an error code
		if (result == 1) {
			// saving is cleared first so updateViews re-enables the button when an error message
			// is shown.
			saving = false;
			dismiss();
		} else {
			saving = false;
			// handle error
			showSaveError(result);
		}
		
	}
	
	public void setBoard(MissionSpec customBoard) {
		this.board = customBoard;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel :
		case R.id.close :
			dismiss();
			break;
		case R.id.save :
			save();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			messageRes = savedInstanceState.getInt("message", 0);
			filename = savedInstanceState.getString("filename");
			overwrite = savedInstanceState.getBoolean("overwrite");
			saving = savedInstanceState.getBoolean("saving");
			// The board is looked up by the name that onSaveInstanceState stored.
			board = BoardRegistry.getBoardById(savedInstanceState.getString("board"));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_save_dialog, container, false);
		messageView = (TextView) view.findViewById(R.id.message);
		filenameEdit = (AutoEditText) view.findViewById(R.id.filename);
		
		saveButton = view.findViewById(R.id.save);
		saveIcon = view.findViewById(R.id.save_icon);
		saveProgress = view.findViewById(R.id.save_progress);
		saveTitle = (TextView) view.findViewById(R.id.save_title);
		
		view.findViewById(R.id.close).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		saveButton.setOnClickListener(this);
		filenameEdit.addTextChangedListener(new FilenameWatcher(this));
		filenameEdit.setListener(new SaveRequestForwarder(this));
		
		// Opens the soft keyboard with the dialog so the name can be typed right away.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return view;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("message", messageRes);
		// The field is only read when the view exists.
		if (filenameEdit != null) {
			filename = filenameEdit.getText().toString();
			outState.putString("filename", filename);
		}
		outState.putBoolean("overwrite", overwrite);
		outState.putBoolean("saving", saving);
		outState.putString("board", board.getName());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Puts back the name kept from onStop or the saved state, or the empty name set by show.
		filenameEdit.setText(filename);
		
		updateViews();
	}
	
	@Override
	public void onStop() {
		// The text is copied before the view is stopped so onStart can restore it.
		filename = filenameEdit.getText().toString();
		super.onStop();
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		// Clears any message, name, overwrite choice and pending flag left from an earlier use.
		messageRes = 0;
		filename = "";
		overwrite = false;
		saving = false;
		super.show(manager, tag);
	}
	
	
	
}
