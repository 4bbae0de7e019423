/*
 * Sets up eyes stage 10. Three color blocks (0xff0000, 0x00ff00, 0x0000ff, all flag true) and a
 * repeat-until-find-hand block are registered as available. The starting board is that loop
 * wrapping one 0x00ff00 block. Unlike the list-based stages, the loop sits directly in the script
 * with no BlockList around it.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.BlockRepeatUntilFindHand;
import org.example.blocks.eyes.EyeColorCycleBlock;

public final class
        EyesStage10
        extends EyesStage
{
    public
    EyesStage10(
            final Context context
    )
    {
        super( context, 10 );

        addAvailableBlock(  EyeColorCycleBlock.create( context, this, /*0xff0000*/16711680, true ) );
        addAvailableBlock(  EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, true  ) );
        addAvailableBlock(  EyeColorCycleBlock.create( context, this, /*0x0000ff*/255, true    ) );
        addAvailableBlock(  BlockRepeatUntilFindHand.create( context, this ) );
    }


    @Override
    public
    int
    getTitleResId()
    {
        return R.string.title_eyes_stage_10;
    }


    @Override
    protected
    BlockScript
    createBoard(
            final Context context
    )
    {
        final BlockScript                   blockScript  = new BlockScript();
        // The board uses its own create call rather than the instance registered in the
        // constructor.
        final BlockRepeatUntilFindHand      repeatUntilFindHand = BlockRepeatUntilFindHand.create( context, this );

        blockScript.addBlock( repeatUntilFindHand );
        repeatUntilFindHand.addBlock( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, true ) );

        return blockScript;
    }


    @Override
    protected
    void
    addBlocks(
            final ArrayList blocks
    )
    {
        // Two keys are added in this order, and the second names the repeat-until-find-hand block
        // used on the board.
        blocks.add( "block_eyes_color_green" );
        blocks.add( "block_repeat_until_find_hand" );
    }


    @Override
    public
    int
    getDescriptionResId()
    {
        return R.string.desc_eyes_stage_10;
    }


    @Override
    public
    int
    getHelpLayout()
    {
        return R.layout.help_eyes_10;
    }
}
