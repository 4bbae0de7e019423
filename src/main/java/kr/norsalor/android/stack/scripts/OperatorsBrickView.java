/*
 * Brick view for operator blocks. The factory inflates the operator layout and binds a block. A
 * value block's value is shown as label text, and an add or subtract block gets a plus or minus
 * icon. The label is hidden when there is no text, and the block is then passed to setupView.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kr.norsalor.android.stack.mini.R;

import org.bravilor.model.Block;
import org.lorberia.block.AddBlock;
import org.lorberia.block.SubtractBlock;
import org.lorberia.block.ValueBlock;

/**
 * View for operators.
 *
 */
public final class OperatorsBrickView extends BrickView {
	public OperatorsBrickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void bindBlock(LayoutInflater inflater, Block block) {
		TextView textView = (TextView) findViewById(R.id.label);
		ImageView imageView = (ImageView) findViewById(R.id.image);
		String text = "";

		// A block that is not a ValueBlock keeps the empty text, so its label is hidden below and
		// its image is left as the layout sets it.
		if (block instanceof ValueBlock) {
			// For example, a value of 5 gives the label "5".
			text = String.valueOf((((ValueBlock) block).getValue()));
			// The add and subtract checks sit inside the value-block branch, so an icon is set
			// only for blocks that are also ValueBlocks.
			if(block instanceof AddBlock) {
				imageView.setImageResource(R.drawable.ic_block_plus);
			} else if(block instanceof SubtractBlock) {
				imageView.setImageResource(R.drawable.ic_block_minus);
			}
		}

		textView.setText(text);

		if (text == null || text.isEmpty()) {
			// GONE removes the label from layout, so an empty label takes no space beside the
			// image.
			textView.setVisibility(GONE);
		}

		setupView(block);
	}

	public static OperatorsBrickView create(LayoutInflater inflater, ViewGroup root, Block block) {
		final OperatorsBrickView brickView = (OperatorsBrickView) inflater.inflate(R.layout.block_brick_operators, root, false);
			brickView.bindBlock(inflater, block);
		return brickView;
	}
}
