/*
 * Sets up eyes stage 6. Three colors with flag true and a plain repeat are registered as
 * available. The board is a list that mixes plain blocks and a loop: 0x00ff00 and 0x0000ff blocks,
 * then a repeat whose body is 0x00ff00 followed by 0xff0000. addBlocks names all three color keys
 * and the repeat key.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.BlockRepeat;
import org.example.blocks.eyes.EyeColorCycleBlock;

public final class
        EyesStage6
        extends EyesStage
{
    public
    EyesStage6(
            final Context context
    )
    {
        super( context, 6 );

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
        return R.string.title_eyes_stage_6;
    }


    @Override
    protected
    BlockScript
    createBoard(
            final Context context
    )
    {
        final BlockScript   blockScript = new BlockScript();
        final BlockList     blockList = new BlockList( context, this );

        blockScript.addBlock( blockList );

        // The two plain color blocks are added to the list first.
        blockList.addChild( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, true ) );
        blockList.addChild( EyeColorCycleBlock.create( context, this, /*0x0000ff*/255, true ) );

        // Made with create, not createWithCount as in stages 4 and 5, so no count is passed here
        // and the repeat keeps whatever count create gives it.
        final BlockRepeat       repeat = BlockRepeat.create( context, this );
        // The repeat is added after the two color blocks, so it is the list's third child.
        blockList.addChild( repeat );
        repeat.addBlock( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, true ) );
        repeat.addBlock( EyeColorCycleBlock.create( context, this, /*0xff0000*/16711680, true ) );

        return blockScript;
    }


    @Override
    protected
    void
    addBlocks(
            final ArrayList blocks
    )
    {
        // Four keys in this order. Red is the key added here beyond stage 5's list, since this
        // board also holds a 0xff0000 block inside the repeat.
        blocks.add( "block_eyes_color_red" );
        blocks.add( "block_eyes_color_green" );
        blocks.add( "block_eyes_color_blue" );
        blocks.add( "block_repeat" );
    }


    @Override
    public
    int
    getDescriptionResId()
    {
        return R.string.desc_eyes_stage_6;
    }


    @Override
    public
    int
    getHelpLayout()
    {
        return R.layout.help_eyes_6;
    }
}
