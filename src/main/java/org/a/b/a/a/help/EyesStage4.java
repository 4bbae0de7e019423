/*
 * Sets up eyes stage 4, the first of the shown eyes stages whose board uses a loop. Three color
 * blocks with flag true and a plain repeat block are registered as available. The board is a
 * repeat with count 6 holding a single 0x00ff00 block, placed straight into the script without a
 * BlockList.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.BlockRepeat;
import org.example.blocks.eyes.EyeColorCycleBlock;

public final class
        EyesStage4
        extends EyesStage
{
    public
    EyesStage4(
            final Context context
    )
    {
        super( context, 4 );

        addAvailableBlock(  EyeColorCycleBlock.create( context, this, /*0xff0000*/16711680, true ) );
        addAvailableBlock(  EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, true  ) );
        addAvailableBlock(  EyeColorCycleBlock.create( context, this, /*0x0000ff*/255, true    ) );
        addAvailableBlock(  BlockRepeat.create( context, this ) );
    }


    @Override
    public
    int
    getTitleResId()
    {
        return R.string.title_eyes_stage_4;
    }


    @Override
    protected
    BlockScript
    createBoard(
            final Context context
    )
    {
        final BlockScript   blockScript = new BlockScript();
        // The count of 6 is fixed at creation, and the loop body holds one color block instead of
        // six listed blocks.
        final BlockRepeat   repeat = BlockRepeat.createWithCount( context, this, 6 );

        blockScript.addBlock( repeat );
        repeat.addBlock( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, true ) );

        return blockScript;
    }


    @Override
    protected
    void
    addBlocks(
            final ArrayList blocks
    )
    {
        // One key for the color block and one for the repeat that make up the board.
        blocks.add( "block_eyes_color_green" );
        blocks.add( "block_repeat" );
    }


    @Override
    public
    int
    getDescriptionResId()
    {
        return R.string.desc_eyes_stage_4;
    }


    @Override
    public
    int
    getHelpLayout()
    {
        return R.layout.help_eyes_4;
    }
}
