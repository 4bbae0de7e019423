/*
 * Sets up eyes stage 3. Three color blocks (0xff0000, 0x00ff00, 0x0000ff, flag false) are
 * registered as available. The board is a list of five color blocks. addBlocks names the green and
 * blue keys, and the other overrides return stage 3 resources.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.example.blocks.eyes.EyeColorCycleBlock;

public final class
        EyesStage3
        extends EyesStage
{
    public
    EyesStage3(
            final Context context
    )
    {
        super( context, 3 );

        // All three colors are offered even though the board below uses only 0x00ff00 and
        // 0x0000ff. 0xff0000 appears only in this available list.
        addAvailableBlock(  EyeColorCycleBlock.create( context, this, /*0xff0000*/16711680, false ) );
        addAvailableBlock(  EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, false ) );
        addAvailableBlock(  EyeColorCycleBlock.create( context, this, /*0x0000ff*/255, false ) );
    }


    @Override
    public
    int
    getTitleResId()
    {
        return R.string.title_eyes_stage_3;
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
        // Five children in the order 0x0000ff, 0x0000ff, 0x00ff00, 0x0000ff, 0x0000ff. The single
        // 0x00ff00 block sits in the middle with two 0x0000ff blocks on each side.
        blockList.addChild( EyeColorCycleBlock.create( context, this, /*0x0000ff*/255, false ) );
        blockList.addChild( EyeColorCycleBlock.create( context, this, /*0x0000ff*/255, false ) );
        blockList.addChild( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, false ) );
        blockList.addChild( EyeColorCycleBlock.create( context, this, /*0x0000ff*/255, false ) );
        blockList.addChild( EyeColorCycleBlock.create( context, this, /*0x0000ff*/255, false ) );

        return blockScript;
    }


    @Override
    protected
    void
    addBlocks(
            final ArrayList blocks
    )
    {
        // Two keys, with no red key, matching the two colors placed on the board rather than the
        // three offered.
        blocks.add( "block_eyes_color_green" );
        blocks.add( "block_eyes_color_blue" );
    }


    @Override
    public
    int
    getDescriptionResId()
    {
        return R.string.desc_eyes_stage_3;
    }


    @Override
    public
    int
    getHelpLayout()
    {
        return R.layout.help_eyes_3;
    }
}
