package org.brironor.mission;

import android.content.Context;

import java.util.ArrayList;

import org.meltalor.app.play.game.Piece;
import org.a.b.a.a.help.Stage;
import org.a.b.a.a.help.ZooStage;

/**
 * Placement check for zoo stages that decides when a block skips the general checks.
 */
public final class ZooBlockChecker extends DefaultValidator {
	@Override
	public int canPlace(Context context, Stage stage, Piece block,
			ArrayList blocks) {
		// A block that already has a location is refused with -5 before anything else is checked.
		if (block.getLocationX() != null) {
			return -5;
		} else if (!(stage instanceof ZooStage)
				|| !((ZooStage) stage).accepts(block)
				|| stage.getSolutionSize(context) < block.getHandler()) {
			// Any stage test failing defers to the general checkPlacement.
			return checkPlacement(context, stage, block, blocks);
		} else {
			// 0 accepts the block without the general checks.
			return 0;
		}
	}
}
