/*
 * Shows a non-cancelable result dialog with an icon, a message, a row of images for missed block
 * names, and optional retry and next buttons whose choice is passed to the host activity. Each
 * setter stores its value and, if the views already exist, applies it at once, so the dialog can
 * be set up before or after it is shown. onStart then applies every stored value to the views. The
 * stored values are also written to the saved instance state and read back, so they survive
 * recreation.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.widget.BaseDialogFragment;
import kr.norsalor.android.stack.widget.DialogActionListener;

public final class ResultDialog extends BaseDialogFragment implements
		View.OnClickListener {

	/**
	 * Drawable resource id; 0 leaves whatever icon the layout defines.
	 */
	private int iconRes;
	private String message;
	private ArrayList<String> missedBlockNames;
	private boolean showRetryButton;
	private boolean showNextButton;
	/**
	 * Picks the next button's label: "done" when true, "next stage" otherwise.
	 */
	private boolean isFinal;

	private ImageView iconView;
	private TextView messageView;
	private ViewGroup blocksContainer;
	private View buttonsContainer;
	private Button retryButton;
	private Button nextButton;

	private void showMissedBlocks() {
		if (blocksContainer != null) {
			// A null or empty list hides the container. Otherwise existing images are removed
			// first, so repeated calls do not add duplicates.
			if (missedBlockNames == null || missedBlockNames.isEmpty()) {
				blocksContainer.setVisibility(View.GONE);
			} else {
				blocksContainer.setVisibility(View.VISIBLE);
				blocksContainer.removeAllViews();
				Activity activity = getActivity();
				// Without an activity there are no resources to resolve, so the container is left
				// visible but empty.
				if (activity != null) {
					Resources resources = activity.getResources();
					final String packageName = activity.getPackageName();
					int id;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.LEFT;
					for (String name : missedBlockNames) {
						// Each name is lower-cased with a fixed English locale and looked up as a
						// drawable, so "Loop" finds drawable "loop". getIdentifier returns 0 for
						// an unknown name, and that name is skipped without an image.
						id = resources.getIdentifier(name.toLowerCase(Locale.ENGLISH),
								"drawable", packageName);
						if (id != 0) {
							ImageView icon = new ImageView(activity);
							icon.setImageResource(id);
							blocksContainer.addView(icon, lp);
						}
					}
				}
			}
		}
	}

	public void setIcon(int iconRes) {
		this.iconRes = iconRes;
		// An id of 0 is only stored and leaves the current image unchanged.
		if (iconRes != 0 && iconView != null) {
			iconView.setImageResource(iconRes);
		}
	}

	public void setMessage(String message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(this.message);
		}
	}

	public void setMissedBlockNames(ArrayList<String> names) {
		missedBlockNames = names;
		showMissedBlocks();
	}

	public void setFinal(boolean status) {
		isFinal = status;
		if (nextButton != null) {
			nextButton.setText(isFinal ? R.string.button_done
					: R.string.button_next_stage);
		}
	}

	public void setShowRetryButton(boolean value) {
		showRetryButton = value;
		if (retryButton != null) {
			retryButton.setVisibility(showRetryButton ? View.VISIBLE
					: View.GONE);
		}
		if (buttonsContainer != null) {
			// The button row stays visible while either button is shown, so each setter recomputes
			// it from both flags.
			buttonsContainer.setVisibility((showRetryButton || showNextButton) ? View.VISIBLE
					: View.GONE);
		}
	}

	public void setShowNextButton(boolean value) {
		showNextButton = value;
		if (nextButton != null) {
			nextButton.setVisibility(showNextButton ? View.VISIBLE : View.GONE);
		}
		if (buttonsContainer != null) {
			buttonsContainer.setVisibility((showRetryButton || showNextButton) ? View.VISIBLE
					: View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.retry:
			// Both buttons dismiss the dialog first, then report to the host activity if it
			// implements DialogActionListener, with action 0 for retry and 1 for next.
			dismiss();
			Activity activity = getActivity();
			if (activity instanceof DialogActionListener) {
				((DialogActionListener) activity).onDialogAction(getDialog(),
						getTag(), 0);
			}
			break;
		case R.id.next:
			dismiss();
			activity = getActivity();
			if (activity instanceof DialogActionListener) {
				((DialogActionListener) activity).onDialogAction(getDialog(),
						getTag(), 1);
			}
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			iconRes = savedInstanceState.getInt("icon");
			message = savedInstanceState.getString("message");
			missedBlockNames = savedInstanceState
					.getStringArrayList("missedBlockNames");
			showRetryButton = savedInstanceState.getBoolean("showRetryButton");
			showNextButton = savedInstanceState.getBoolean("showNextButton");
			isFinal = savedInstanceState.getBoolean("final");
		}

		// Back presses and outside touches do not close the dialog, so the user closes it through
		// its buttons.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.result_dialog, container, false);

		iconView = (ImageView) view.findViewById(R.id.icon);
		messageView = (TextView) view.findViewById(R.id.message);
		blocksContainer = (ViewGroup) view.findViewById(R.id.blocks);
		buttonsContainer = view.findViewById(R.id.buttons);
		retryButton = (Button) view.findViewById(R.id.retry);
		nextButton = (Button) view.findViewById(R.id.next);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("icon", iconRes);
		outState.putString("message", message);
		// May store null when no names were set; onCreate reads that back as null, and
		// showMissedBlocks treats it as empty.
		outState.putStringArrayList("missedBlockNames", missedBlockNames);
		outState.putBoolean("showRetryButton", showRetryButton);
		outState.putBoolean("showNextButton", showNextButton);
		outState.putBoolean("final", isFinal);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Re-applies everything stored, since setters called before the views existed only
		// recorded their values.
		if (iconRes != 0) {
			iconView.setImageResource(iconRes);
		}
		messageView.setText(message);
		showMissedBlocks();
		buttonsContainer.setVisibility((showRetryButton || showNextButton) ? View.VISIBLE
				: View.GONE);
		retryButton.setVisibility(showRetryButton ? View.VISIBLE : View.GONE);
		nextButton.setVisibility(showNextButton ? View.VISIBLE : View.GONE);
		nextButton.setText(isFinal ? R.string.button_done
				: R.string.button_next_stage);
		retryButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}
}
