/*
 * Sets up eyes stage 11. The user is offered three color blocks and a counted repeat, while a
 * repeat-until-find-hand block is preset at (20, 20) and disabled. The starting board is a list of
 * two loops: first a find-hand loop around one 0x00ff00 block, then a repeat of 3 around one
 * 0xff0000 block. addBlocks names four keys covering red, green and both loop kinds.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.BlockRepeat;
import org.bravilor.app.core.script.model.control.BlockRepeatUntilFindHand;
import org.example.blocks.eyes.EyeColorCycleBlock;

public final class
        EyesStage11
        extends EyesStage
{
    public
    EyesStage11(
            final Context context
    )
    {
        super( context, 11 );

        addAvailableBlock(  EyeColorCycleBlock.create( context, this, /*0xff0000*/16711680, true ) );
        addAvailableBlock(  EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, true  ) );
        addAvailableBlock(  EyeColorCycleBlock.create( context, this, /*0x0000ff*/255, true    ) );
        addAvailableBlock(  BlockRepeat.create( context, this ) );

        // Position and enabled state are set before addPresetBlock, so the instance handed over
        // already carries location (20, 20) and is disabled.
        final BlockRepeatUntilFindHand      repeatUntilFindHand = BlockRepeatUntilFindHand.create( context, this );
        repeatUntilFindHand.setLocationX( 20 );
        repeatUntilFindHand.setLocationY( 20 );
        repeatUntilFindHand.setEnabled( false );
        addPresetBlock( repeatUntilFindHand );
    }


    @Override
    public
    int
    getTitleResId()
    {
        return R.string.title_eyes_stage_11;
    }


    @Override
    protected
    BlockScript
    createBoard(
            final Context context
    )
    {
        final BlockScript               blockScript  = new BlockScript();
        final BlockList                 blockList = new BlockList( context, this );

        blockScript.addBlock( blockList );

        // The find-hand loop is added to the list first, so it comes before the counted repeat
        // among the list's children.
        final BlockRepeatUntilFindHand      repeatUntilFindHand = BlockRepeatUntilFindHand.create( context, this );
        blockList.addChild( repeatUntilFindHand );
        repeatUntilFindHand.addBlock( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, true ) );

        // createWithCount gives this loop a count of 3. The available repeat block in the
        // constructor uses plain create instead.
        final BlockRepeat               repeat = BlockRepeat.createWithCount( context, this, 3 );
        blockList.addChild( repeat );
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
        // The repeat-until-find-hand key is listed even though that block is not registered with
        // addAvailableBlock in this stage; it is only preset and placed on the board.
        blocks.add( "block_eyes_color_red" );
        blocks.add( "block_eyes_color_green" );
        blocks.add( "block_repeat" );
        blocks.add( "block_repeat_until_find_hand" );
    }


    @Override
    public
    int
    getDescriptionResId()
    {
        return R.string.desc_eyes_stage_11;
    }


    @Override
    public
    int
    getHelpLayout()
    {
        return R.layout.help_eyes_11;
    }
}
