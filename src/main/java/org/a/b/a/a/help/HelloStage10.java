/*
 * Hello stage 10 registers move forward, swing, eyes-on and repeat blocks. It builds a longer
 * board inside one BlockList: eyes on, a forward loop of count 3, a SwingMission made with
 * createAt and argument 1, then a forward loop of count 4. addBlocks names four keys, and
 * getHighlightIds returns a one-element array.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.BlockRepeat;
import org.example.blocks.eyes.EyeTurnOnBlock;
import org.example.blocks.motion.MoveForwardBlock;
import org.example.blocks.motion.SwingMission;

public final class HelloStage10 extends HelloStageBase {

	private final int[] highlightIds = {R.id.help_hello_10_2 };


	public HelloStage10(Context context) {
		super(context,10);
		addAvailableBlock(MoveForwardBlock.create(context,this));
		addAvailableBlock(SwingMission.create(context,this));
		addAvailableBlock(EyeTurnOnBlock.create(context,this));
		addAvailableBlock(BlockRepeat.create(context,this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_hello_stage_10;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();

		BlockList list = new BlockList(context,this);
		board.addBlock(list);

		list.addChild(EyeTurnOnBlock.create(context,this));

		{
			BlockRepeat repeat = BlockRepeat.createWithCount(context,this,3);
			list.addChild(repeat);

			repeat.addBlock(MoveForwardBlock.create(context,this));
		}

		// The swing sits between the two loops at list level, not inside the first repeat.
		list.addChild(SwingMission.createAt(context,this,1));

		{
			BlockRepeat repeat = BlockRepeat.createWithCount(context,this,4);
			list.addChild(repeat);

			repeat.addBlock(MoveForwardBlock.create(context,this));
		}

		return board;

	}

	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_right");
		blocks.add("block_turn_eyes_on");
		blocks.add("block_repeat");
	}



	@Override
	public int getDescriptionId() {
		return R.string.desc_hello_stage_10;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_hello_10;
	}
	
	@Override
	public int[] getHighlightIds() {
		return highlightIds;
	}

}
