/*
 * Shows a non-cancelable result dialog with an icon, a message, images for named missed blocks and
 * up to three buttons. Clicks on the buttons are reported to the host activity as action codes 0,
 * 1 and 2. Each setter stores its value in a field and pushes it into the views only if they
 * exist. onStart reapplies every field, so the setters may be called before the view is created.
 * The fields are written to the instance state and restored in onCreate, so the dialog survives
 * recreation.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;
import android.content.Context;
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

public final class CustomResultDialog extends BaseDialogFragment implements View.OnClickListener {
	private ImageView icon;
	private TextView messageView;
	private ViewGroup blocksContainer;
	private View buttonsPanel;
	private Button retryButton;
	private View recommendButton;
	private Button closeButton;

	private int iconResId;
	private String messageText;
	private ArrayList missedBlockNames;
	private boolean showRetryButton;
	private boolean showRecommendButton;
	private boolean showCloseButton;

	/**
	 * Rebuilds the block images from scratch on each call. A null or empty name list hides the
	 * container, and a missing container means the view isn't built yet.
	 */
	private void showMissedBlocks() {
		ViewGroup container = blocksContainer;
		if (container == null) {
			return;
		}
		if ((missedBlockNames == null) || (missedBlockNames.isEmpty())) {
			container.setVisibility(View.GONE);
			return;
		}
		container.setVisibility(View.VISIBLE);
		container.removeAllViews();

		Context context = getActivity();
		if (context == null) {
			return;
		}
		Resources res = context.getResources();
		String pkg = context.getPackageName();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT;

		// Each name is lowercased with Locale.ENGLISH, avoiding locale-specific case rules, and
		// looked up as a drawable in the app package. For example, "Arm" looks up drawable "arm";
		// a name with no drawable returns 0 and is skipped.
		for (Object o : missedBlockNames) {
			String name = (String) o;
			int resId = res.getIdentifier(name.toLowerCase(Locale.ENGLISH), "drawable", pkg);
			if (resId != 0) {
				ImageView view = new ImageView(context);
				view.setImageResource(resId);
				container.addView(view, params);
			}
		}
	}

	/**
	 * A resId of 0 is stored but leaves whatever image the view already shows.
	 */
	public void setIcon(int resId) {
		iconResId = resId;
		if ((resId != 0) && (icon != null))
			icon.setImageResource(resId);
	}

	public void setMessage(String msg) {
		messageText = msg;
		if (messageView != null)
			messageView.setText(messageText);
	}

	/**
	 * The list must hold Strings: showMissedBlocks casts each entry, and onSaveInstanceState
	 * stores the list as a string list.
	 */
	public void setMissedBlockNames(ArrayList names) {
		missedBlockNames = names;
		showMissedBlocks();
	}

	/**
	 * The buttons panel is recomputed from all three flags, so it hides only when retry, recommend
	 * and close are all hidden.
	 */
	public void setRetryVisible(boolean visible) {
		showRetryButton = visible;
		if (retryButton != null)
			retryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (buttonsPanel != null)
			buttonsPanel.setVisibility(showRetryButton || showRecommendButton || showCloseButton ? View.VISIBLE : View.GONE);
	}

	public void setRecommendVisible(boolean visible) {
		showRecommendButton = visible;
		if (recommendButton != null)
			recommendButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (buttonsPanel != null)
			buttonsPanel.setVisibility(showRetryButton || showRecommendButton || showCloseButton ? View.VISIBLE : View.GONE);
	}

	public void setCloseVisible(boolean visible) {
		showCloseButton = visible;
		if (closeButton != null)
			closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (buttonsPanel != null)
			buttonsPanel.setVisibility(showRetryButton || showRecommendButton || showCloseButton ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		Activity activity;
		DialogActionListener listener;
		switch (v.getId()) {
			// Retry reports action 0 to a DialogActionListener host after dismissing.
			case R.id.retry:
				dismiss();
				activity = getActivity();
				if ((activity instanceof DialogActionListener)) {
					listener = (DialogActionListener) activity;
					listener.onDialogAction(getDialog(), getTag(), 0);
				}
				break;
			// Recommend reports action 1. Through the fall-through below, the host then also
			// receives action 2.
			case R.id.recommend:
				dismiss();
				activity=getActivity();
				if ((activity instanceof DialogActionListener)) {
					listener = (DialogActionListener) activity;
					listener.onDialogAction(getDialog(), getTag(), 1);
				}
				// falls through to the close action
			case R.id.close:
				dismiss();
				activity = getActivity();
				if ((activity instanceof DialogActionListener)) {
					listener = (DialogActionListener) activity;
					listener.onDialogAction(getDialog(), getTag(), 2);
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			iconResId = savedInstanceState.getInt("icon");
			messageText = savedInstanceState.getString("message");
			missedBlockNames = savedInstanceState.getStringArrayList("missedBlockNames");

			showRetryButton = savedInstanceState.getBoolean("showRetryButton");
			showRecommendButton = savedInstanceState.getBoolean("showRecommendButton");
			showCloseButton = savedInstanceState.getBoolean("showCloseButton");
		}
		// Non-cancelable, so back presses and outside touches don't close it; only the buttons end
		// the dialog.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Only finds the views here. Their content and click listeners are applied in onStart.
		View root = inflater.inflate(R.layout.custom_result_dialog, container, false);
		icon = (ImageView) root.findViewById(R.id.icon);
		messageView = ((TextView) root.findViewById(R.id.message));
		blocksContainer = ((ViewGroup) root.findViewById(R.id.blocks));
		buttonsPanel = root.findViewById(R.id.buttons);
		retryButton = ((Button) root.findViewById(R.id.retry));
		recommendButton = root.findViewById(R.id.recommend);
		closeButton = ((Button) root.findViewById(R.id.close));
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("icon", iconResId);
		outState.putString("message", messageText);
		outState.putStringArrayList("missedBlockNames", missedBlockNames);

		outState.putBoolean("showRetryButton", showRetryButton);
		outState.putBoolean("showRecommendButton", showRecommendButton);
		outState.putBoolean("showCloseButton", showCloseButton);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reapplies the stored state, whether it came from the setters or from onCreate, to the
		// freshly created views.
		if (iconResId != 0)
			icon.setImageResource(iconResId);
		messageView.setText(messageText);
		showMissedBlocks();

		buttonsPanel.setVisibility((showRetryButton) || (showRecommendButton) || (showCloseButton) ? View.VISIBLE : View.GONE);
		retryButton.setVisibility(showRetryButton ? View.VISIBLE : View.GONE);
		recommendButton.setVisibility(showRecommendButton ? View.VISIBLE : View.GONE);
		closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
		retryButton.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
}
