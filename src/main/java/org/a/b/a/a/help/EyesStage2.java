/*
 * Sets up eyes stage 2. Two color blocks (0xff0000 and 0x00ff00, flag false) are registered as
 * available. The board is a list of three color blocks in the order 0xff0000, 0x00ff00, 0xff0000.
 * addBlocks names the red and green keys, and the other overrides return stage 2 resources.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.example.blocks.eyes.EyeColorCycleBlock;

public final class
        EyesStage2
        extends EyesStage
{
    public
    EyesStage2(
            final Context context
    )
    {
        super( context, 2 );

        // The flag is false here, as in stages 1 and 3, while stages 4, 5, 6, 10, 11 and 12 pass
        // true.
        addAvailableBlock( EyeColorCycleBlock.create( context, this, /*0xff0000*/16711680, false ) );
        addAvailableBlock( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, false ) );
    }


    @Override
    public
    int
    getTitleResId()
    {
        return R.string.title_eyes_stage_2;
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

        // Three children are built from two kinds of block. The 0xff0000 block gets its own create
        // call each time it appears.
        blockList.addChild( EyeColorCycleBlock.create( context, this, /*0xff0000*/16711680, false ) );
        blockList.addChild( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, false ) );
        blockList.addChild( EyeColorCycleBlock.create( context, this, /*0xff0000*/16711680, false ) );

        return blockScript;
    }


    @Override
    protected
    void
    addBlocks(
            final ArrayList blocks
    )
    {
        blocks.add( "block_eyes_color_red" );
        blocks.add( "block_eyes_color_green" );
    }


    @Override
    public
    int
    getDescriptionResId()
    {
        return R.string.desc_eyes_stage_2;
    }


    @Override
    public
    int
    getHelpLayout()
    {
        return R.layout.help_eyes_2;
    }
}
