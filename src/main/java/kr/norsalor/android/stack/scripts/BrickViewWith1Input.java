/*
 * Builds the brick view for blocks with a single input slot. inflate loads the one-input layout
 * and then binds the block. bindBlock picks the labels and the input view from the block's type: a
 * turn gets an icon-list input with no labels, move forward/backward and wait get a numeric time
 * input, and eye color shift gets a color input. It hides empty labels, records the input as child
 * 0 and inserts it into the block layout, then calls setupView. Other block types get no input,
 * and both labels are hidden.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.norsalor.android.stack.mini.R;

import org.bravilor.model.Block;
import org.bravilor.app.core.script.model.control.BlockWaitForSecs;
import org.bravilor.app.core.script.model.control.ControlBlock;
import org.example.blocks.eyes.EyeBlock;
import org.example.blocks.eyes.EyeColorShiftBlock;
import org.example.blocks.motion.DriveBlock;
import org.example.blocks.motion.MoveBackwardStepsBlock;
import org.example.blocks.motion.MoveForwardStepsBlock;
import org.example.blocks.motion.TurnBlock;

public final class BrickViewWith1Input extends BrickView
{
	public BrickViewWith1Input(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Reserves the one child slot that bindBlock fills with setChild(0, ...).
		allocateChildren(1);
	}

	private void bindBlock(LayoutInflater inflater, Block block)
	{
		String label1 = "";
		String label2 = "";
		
		BlockSlot input = null;
		
		LinearLayout blockLayout = (LinearLayout) findViewById(R.id.block);
		
		Resources resources = getResources();
		
		// The outer type check only groups cases. A DriveBlock, EyeBlock or ControlBlock subtype
		// not listed here leaves input null and both labels empty.
		if (block instanceof DriveBlock)
		{
			if (block instanceof TurnBlock)
			{
				// A turn sets no label strings, so both label views end up hidden below.
				input = IconLabelListInputView.createView(inflater, blockLayout,
						0, block);
			}
			else if (block instanceof MoveForwardStepsBlock)
			{
				label1 = resources.getString(R.string.block_move_forward_for_secs1);
				label2 = resources.getString(R.string.block_move_forward_for_secs2);
				// Every numeric input in this view binds slot 0 and uses the time title and
				// message strings.
				input = NumberDataInputView
						.create(inflater, blockLayout, 0, block, R.string.title_time, R.string.message_time);
			}
			else if (block instanceof MoveBackwardStepsBlock)
			{
				label1 = resources.getString(R.string.block_move_backward_for_secs1);
				label2 = resources.getString(R.string.block_move_backward_for_secs2);
				input = NumberDataInputView
				.create(inflater, blockLayout, 0, block, R.string.title_time, R.string.message_time);
			}
		}
		else if (block instanceof EyeBlock)
		{
			if (block instanceof EyeColorShiftBlock)
			{
				label1 = resources.getString(R.string.block_eyes_color1);
				label2 = resources.getString(R.string.block_eyes_color2);
				input = ColorDataInputView.create(inflater, blockLayout, 0,
						block);
			}
		}
		else if(block instanceof ControlBlock)
		{
			if (block instanceof BlockWaitForSecs)
			{
				label1 = resources.getString(R.string.block_wait_for_secs1);
				label2 = resources.getString(R.string.block_wait_for_secs2);
				input = NumberDataInputView
						.create(inflater, blockLayout, 0, block, R.string.title_time, R.string.message_time);
			}
		}

		TextView lblLabel1 = (TextView) findViewById(R.id.label1);
		TextView lblLabel2 = (TextView) findViewById(R.id.label2);
		
		lblLabel1.setText(label1);
		lblLabel2.setText(label2);
		
		// The labels start as "" so that unmatched blocks fall into this hide branch.
		if(label1 == null || label1.isEmpty())
			lblLabel1.setVisibility(View.GONE);
		
		if(label2 == null || label2.isEmpty())
			lblLabel2.setVisibility(View.GONE);
		
		if (input != null)
		{
			setChild(0, input);
			// Position 1 keeps the layout's first child ahead of the input.
			int blockChildIndex = 1;
			blockLayout.addView(input, blockChildIndex);
		}

		// Runs after the input is attached, so setup sees the complete view.
		setupView(block);
	}

	public static BrickViewWith1Input inflate(LayoutInflater inflater,
			ViewGroup parent, Block block)
	{
		BrickViewWith1Input brickView = (BrickViewWith1Input) inflater.inflate(
				R.layout.block_brick_1input, parent, false);
		// Binding has to follow inflation because bindBlock looks up the layout's child views by
		// id.
		brickView.bindBlock(inflater, block);
		return brickView;
	}
}
