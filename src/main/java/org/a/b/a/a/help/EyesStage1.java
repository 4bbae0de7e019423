/*
 * Sets up eyes stage 1. One color block (value 0x00ff00, flag false) is registered as available.
 * The starting board is a list of two such blocks. The overrides return the stage 1 title,
 * description and help layout resources.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.example.blocks.eyes.EyeColorCycleBlock;

public final class
        EyesStage1
        extends EyesStage
{
    public
    EyesStage1(
            final Context context
    )
    {
        super( context, 1 );

        // Only one block is registered with addAvailableBlock in this stage, and the board below
        // is built from the same color value.
        addAvailableBlock( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, false ) );
    }


    @Override
    public
    int
    getTitleResId()
    {
        return R.string.title_eyes_stage_1;
    }


    @Override
    protected
    BlockScript
    createBoard(
            final Context context
    )
    {
        final BlockScript   blockScript = new BlockScript();
        // The list is created with this stage as its owner and is the only top-level block of the
        // script. The two color blocks are then added to it as children, one after the other.
        final BlockList     blockList = new BlockList( context, this );

        blockScript.addBlock( blockList );
        blockList.addChild( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, false ) );
        blockList.addChild( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, false ) );

        return blockScript;
    }


    @Override
    protected
    void
    addBlocks(
            final ArrayList blocks
    )
    {
        // A single key is added to the caller's list, since only one kind of color block appears
        // in this stage.
        blocks.add( "block_eyes_color_green" );
    }


    @Override
    public
    int
    getDescriptionResId()
    {
        return R.string.desc_eyes_stage_1;
    }


    @Override
    public
    int
    getHelpLayout()
    {
        return R.layout.help_eyes_1;
    }
}
