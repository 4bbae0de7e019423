/*
 * Builds the brick view for blocks with two input slots, used here only for the timed swing
 * mission. inflate loads the two-input layout and binds the block. bindBlock fills three labels
 * from string resources and creates an icon-list input for slot 0 and a numeric time input for
 * slot 1. It then hides empty labels, registers the inputs as children 0 and 1, inserts them into
 * the block layout and calls setupView. Any other block gets no inputs, and all three labels are
 * hidden.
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
import org.example.blocks.motion.DriveBlock;
import org.example.blocks.motion.TimedSwingMission;

public final class BrickViewWith2Inputs extends BrickView
{
	public BrickViewWith2Inputs(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Two child slots, filled by setChild(0, ...) and setChild(1, ...) below.
		allocateChildren(2);
	}

	private void bindBlock(LayoutInflater inflater, Block block)
	{
		IconLabelListInputView input1 = null;
		NumberDataInputView input2 = null;
		
		String label1 = "";
		String label2 = "";
		String label3 = "";

		LinearLayout blockLayout = (LinearLayout) findViewById(R.id.block);
		
		Resources resources = getResources();
		
		if (block instanceof DriveBlock)
		{
			// The only matching case. Every other block keeps null inputs and empty labels.
			if (block instanceof TimedSwingMission)
			{
				label1 = resources.getString(R.string.block_turn_for_secs1);
				label2 = resources.getString(R.string.block_turn_for_secs2);
				label3 = resources.getString(R.string.block_turn_for_secs3);

				input1 = IconLabelListInputView.createView(inflater,
						blockLayout, 0, block);
				// Slot index 1 of the block, the second value of the mission.
				input2 = NumberDataInputView.create(inflater, blockLayout, 1,
						block, R.string.title_time, R.string.message_time);
			}
		}

		TextView lblLabel1 = (TextView) findViewById(R.id.label1);
		TextView lblLabel2 = (TextView) findViewById(R.id.label2);
		TextView lblLabel3 = (TextView) findViewById(R.id.label3);
		
		lblLabel1.setText(label1);
		lblLabel2.setText(label2);
		lblLabel3.setText(label3);
		
		if(label1 == null || label1.isEmpty())
			lblLabel1.setVisibility(View.GONE);
		
		if(label2 == null || label2.isEmpty())
			lblLabel2.setVisibility(View.GONE);
		
		if(label3 == null || label3.isEmpty())
			lblLabel3.setVisibility(View.GONE);
			
		
		if (input1 != null)
		{
			setChild(0, input1);
			// input1 is inserted before input2, and that order matters.
			int blockChildIndex = 1;
			blockLayout.addView(input1, blockChildIndex);
		}

		if (input2 != null)
		{
			setChild(1, input2);
			// Position 2 counts input1 already inserted at 1, so input2 lands right after it. If
			// input1 were null, input2 would land one place further along.
			int blockChildIndex = 2;
			blockLayout.addView(input2, blockChildIndex);
		}

		setupView(block);
	}

	public static BrickViewWith2Inputs inflate(LayoutInflater inflater,
			ViewGroup parent, Block block)
	{
		BrickViewWith2Inputs brickView = (BrickViewWith2Inputs) inflater
				.inflate(R.layout.block_brick_2inputs, parent, false);
		brickView.bindBlock(inflater, block);
		return brickView;
	}
}
