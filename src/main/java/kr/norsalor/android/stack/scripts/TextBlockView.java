package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.norsalor.android.stack.mini.R;

import org.bravilor.model.Block;
import org.bravilor.model.BlockValue;

/**
 * Text field shown inside a brick, holding the block value it edits.
 */
public abstract class TextBlockView extends RelativeLayout {

	private TextView textView;

	private View highlightView;

	private BlockValue dataHandler;

	@Override
	protected void onFinishInflate() {
		textView = (TextView) findViewById(R.id.text);
		highlightView = findViewById(R.id.highlight);
	}

	protected TextBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHapticFeedbackEnabled(false);
	}

	protected BlockValue getDataHandler() {
		return this.dataHandler;
	}

	/**
	 * @return the shown text, or an empty string if there is none
	 */
	protected CharSequence getText() {
		CharSequence text = null;
		if (textView != null) {
			text = textView.getText();
		}
		if (text == null) {
			text = "";
		}
		return text;
	}

	void showHighlight() {
		if (this.highlightView != null) {
			this.highlightView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Long clicks on the field are reported as if on the whole brick.
	 */
	void setBlockLongClickListener(View.OnLongClickListener l, BaseBrickView blockView) {
		this.setOnLongClickListener(new BrickLongClickListener(this, l, blockView));
	}

	void hideHighlight() {
		if (this.highlightView != null) {
			this.highlightView.setVisibility(View.GONE);
		}
	}

	protected void setDataHandler(BlockValue value) {
		this.dataHandler = value;
	}

	/**
	 * Sets the data handler and shows its text.
	 *
	 * @param value
	 *            The data handler to set.
	 */
	protected void setDataHandlerAndText(BlockValue value) {

		this.dataHandler = value;
		if (value != null) {
			CharSequence text = value.getText();
			setText(text);
		}
	}
	/**
	 * Sets the text of the text view, if there is one.
	 *
	 * @param text
	 *            The text to set.
	 */
	protected void setText(CharSequence text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	/**
	 * Assumes inflation has set textView; a disabled block disables the text but an enabled one
	 * never re-enables it.
	 */
	protected void setupView(Block block) {
		setTag(block);
		if (!block.isEnabled()) {
			textView.setEnabled(false);
		}
	}

}
