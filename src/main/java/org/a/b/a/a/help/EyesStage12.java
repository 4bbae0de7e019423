/*
 * Sets up eyes stage 12, which follows stage 11 but registers a repeat-until-hand-disappear block
 * in place of the counted repeat. It also exposes one highlight view id. A disabled
 * repeat-until-find-hand block is preset at (20, 20). The board is a list of a find-hand loop
 * around one 0x00ff00 block, then a hand-disappear loop around one 0xff0000 block.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.BlockRepeatUntilFindHand;
import org.bravilor.app.core.script.model.control.BlockRepeatUntilHandDisappear;
import org.example.blocks.eyes.EyeColorCycleBlock;

public final class
        EyesStage12
        extends EyesStage
{
    /**
     * Holds one view id, R.id.help_eyes_12_4. The field is final but the array is not, so the same
     * array object goes to every getHighlightIds caller, and a write by one caller is seen by
     * later ones.
     */
    private final int[] highlightIds = new int[]{
            R.id.help_eyes_12_4
    };


    public
    EyesStage12(
            final Context context
    )
    {
        super( context, 12 );

        addAvailableBlock( EyeColorCycleBlock.create( context, this, /*0xff0000*/16711680, true ) );
        addAvailableBlock( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, true  ) );
        addAvailableBlock( EyeColorCycleBlock.create( context, this, /*0x0000ff*/255, true   ) );
        addAvailableBlock( BlockRepeatUntilHandDisappear.create( context, this ) );

        // Prepared as in stage 11: placed at (20, 20) and disabled before being passed to
        // addPresetBlock.
        final BlockRepeatUntilFindHand  repeatUntilFindHand = BlockRepeatUntilFindHand.create( context, this );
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
        return R.string.title_eyes_stage_12;
    }


    @Override
    protected
    BlockScript
    createBoard(
            final Context context
    )
    {
        final BlockScript                       blockScript          = new BlockScript();
        final BlockList                         blockList = new BlockList( context, this );

        blockScript.addBlock( blockList );

        final BlockRepeatUntilFindHand          repeatUntilFindHand = BlockRepeatUntilFindHand.create( context, this );
        blockList.addChild( repeatUntilFindHand );
        repeatUntilFindHand.addBlock( EyeColorCycleBlock.create( context, this, /*0x00ff00*/65280, true ) );

        // The hand-disappear loop becomes the list's second child, after the find-hand loop.
        final BlockRepeatUntilHandDisappear    repeatUntilHandDisappear = BlockRepeatUntilHandDisappear.create( context, this );
        blockList.addChild( repeatUntilHandDisappear );
        repeatUntilHandDisappear.addBlock( EyeColorCycleBlock.create( context, this, /*0xff0000*/16711680, true ) );

        return blockScript;
    }


    @Override
    protected
    void
    addBlocks(
            final ArrayList blocks
    )
    {
        // Four keys in this order: two colors, then the two hand-driven loop kinds that appear on
        // the board.
        blocks.add( "block_eyes_color_red" );
        blocks.add( "block_eyes_color_green" );
        blocks.add( "block_repeat_until_find_hand"    );
        blocks.add( "block_repeat_until_hand_disappear" );
    }


    @Override
    public
    int
    getDescriptionResId()
    {
        return R.string.desc_eyes_stage_12;
    }


    @Override
    public
    int
    getHelpLayout()
    {
        return R.layout.help_eyes_12;
    }


    @Override
    public
    int[]
    getHighlightIds()
    {
        // Returns the stored array itself, so callers share the one instance described at the
        // field.
        return highlightIds;
    }
}
