/*
 * Defines the town help stage. The constructor passes the controller, start cell, turn angle and
 * target cell to XmlStage. getGroup reports the group name "town". addSteps, when called,
 * registers six movement and control blocks as available, using the context it receives.
 */
package org.a.b.a.a.help;

import android.content.Context;

import org.bravilor.app.core.script.model.control.ConditionalLoopBlock;
import org.bravilor.app.core.script.model.control.IfThenElseTurnBlock;
import org.bravilor.app.core.script.model.control.IfThenTurnBlock;
import org.bravilor.app.core.script.model.control.RepeatUntilArriveBlock;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.brironor.mission.TownController;

public final class
        TownXmlStage
        extends XmlStage
{
    public
    TownXmlStage(
            final Context context,
            final TownController townController,
            final int startCell,
            final int turnAngle,
            final int targetCell
    )
    {
        // The four values go to XmlStage unchanged, and this class keeps no fields of its own.
        super( context, townController, startCell, turnAngle, targetCell );
    }


    @Override
    public
    String
    getGroup()
    {
        // The group string is a fixed literal; ZooXmlStage returns "zoo" from the same method.
        return "town";
    }


    @Override
    public
    void
    addSteps(
            final Context context
    )
    {
        // Six start-board blocks are added in this order, which matches ZooXmlStage exactly, so a
        // change to one list may need the same change in the other.
        addAvailableBlock( WaitForMoveBlock.create( context, this ) );
        addAvailableBlock( TurnSideBlock.create( context, this ) );
        addAvailableBlock( ConditionalLoopBlock.create( context, this ) );
        addAvailableBlock( RepeatUntilArriveBlock.create( context, this ) );
        addAvailableBlock( IfThenTurnBlock.create( context, this ) );
        addAvailableBlock( IfThenElseTurnBlock.create( context, this ) );
    }
}
