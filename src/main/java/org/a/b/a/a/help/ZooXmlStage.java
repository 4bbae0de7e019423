package org.a.b.a.a.help;

import android.content.Context;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.mini.R;

import org.bravilor.app.core.script.model.control.ConditionalLoopBlock;
import org.bravilor.app.core.script.model.control.IfThenElseTurnBlock;
import org.bravilor.app.core.script.model.control.IfThenTurnBlock;
import org.bravilor.app.core.script.model.control.RepeatUntilArriveBlock;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.brironor.mission.ZooController;

/**
 * Help stage for the "zoo" group; same start-board blocks as TownXmlStage, plus a per-level
 * sound.
 */
public final class
        ZooXmlStage
        extends XmlStage
{
    public
    ZooXmlStage(
            final Context context,
            final ZooController zooController,
            final int startCell,
            final int turnAngle,
            final int targetCell
    )
    {
        // zooController goes up as the controller; getTargetCell later picks the sound in
        // playSuccess.
        super( context, zooController, startCell, turnAngle, targetCell );
    }


    @Override
    public
    String
    getGroup()
    {
        // The group string is the only difference from TownXmlStage besides playSuccess.
        return "zoo";
    }


    @Override
    public
    void
    addSteps(
            final Context context
    )
    {
        // Same six blocks in the same order as TownXmlStage.addSteps.
        addAvailableBlock( WaitForMoveBlock.create( context, this ) );
        addAvailableBlock( TurnSideBlock.create( context, this ) );
        addAvailableBlock( ConditionalLoopBlock.create( context, this ) );
        addAvailableBlock( RepeatUntilArriveBlock.create( context, this ) );
        addAvailableBlock( IfThenTurnBlock.create( context, this ) );
        addAvailableBlock( IfThenElseTurnBlock.create( context, this ) );
    }


    // Starts the sound that belongs to this stage and returns the channel it uses.
    @Override
    public
    int
    playSuccess(
            final ChannelManager channelManager
    )
    {
        // Target places 3 through 10 each get their own sound on channels 11 through 18, so the
        // channel is the place plus 8; for example, place 5 plays the parrot on channel 13.
        int channel;

        // Every case assigns channel before its break, so it is always set when the switch ends; a
        // case without an assignment would not compile.
        switch ( getTargetCell() ) {
        case 3:  channel = 11; channelManager.loadChannel( channel, R.raw.elephant   ); break;
        case 4:  channel = 12; channelManager.loadChannel( channel, R.raw.monkey     ); break;
        case 5:  channel = 13; channelManager.loadChannel( channel, R.raw.parrot     ); break;
        case 6:  channel = 14; channelManager.loadChannel( channel, R.raw.lion       ); break;
        case 7:  channel = 15; channelManager.loadChannel( channel, R.raw.goat       ); break;
        case 8:  channel = 16; channelManager.loadChannel( channel, R.raw.bear       ); break;
        case 9:  channel = 17; channelManager.loadChannel( channel, R.raw.puppy      ); break;
        // Place 10 is the last place with its own sound; place 11 already falls to the default.
        case 10: channel = 18; channelManager.loadChannel( channel, R.raw.penguin    ); break;
        // Any other place, including 1, 2 and anything above 10, plays the success sound on
        // channel 19.
        default: channel = 19; channelManager.loadChannel( channel, R.raw.success    ); break;
        }

        // The caller gets back the channel that was started, which it can use to refer to that
        // sound later.
        return channel;
    }
}
