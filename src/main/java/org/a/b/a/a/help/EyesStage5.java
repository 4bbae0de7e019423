/*
 * Sets up eyes stage 5. The available blocks are the same as in stage 4: three colors with flag
 * true plus a plain repeat. The board is a repeat with count 3 wrapping two color blocks, 0x00ff00
 * then 0x0000ff. addBlocks names the green, blue and repeat keys.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.BlockRepeat;
import org.example.blocks.eyes.EyeColorCycleBlock;

public final class
        EyesStage5
        extends EyesStage
{
    public
    EyesStage5(
            final Context context
    )
    {
        super( context, 5 );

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
        return R.string.title_eyes_stage_5;
    }


    @Override
    protected
    BlockScript
    createBoard(
            final Context context
    )
    {
        final BlockScript   blockScript = new BlockScript();
        // A count of 3 with a two-block body, where stage 4 used a count of 6 with a one-block
        // body.
        final BlockRepeat   repeat = BlockRepeat.createWithCount( context, this, 3 );

        blockScript.addBlock( repeat );
        // The two children go into the repeat's body one after the other, 0x00ff00 first.
        repeat.addBlock( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, true ) );
        repeat.addBlock( EyeColorCycleBlock.create( context, this, /*0x0000ff*/255, true ) );

        return blockScript;
    }


    @Override
    protected
    void
    addBlocks(
            final ArrayList blocks
    )
    {
        // Three keys. The blue key is the one added here beyond stage 4's list.
        blocks.add( "block_eyes_color_green" );
        blocks.add( "block_eyes_color_blue" );
        blocks.add( "block_repeat" );
    }


    @Override
    public
    int
    getDescriptionResId()
    {
        return R.string.desc_eyes_stage_5;
    }


    @Override
    public
    int
    getHelpLayout()
    {
        return R.layout.help_eyes_5;
    }
}
