/*
 * Maps between place codes and cells for the town board. makePose turns a place code from 2 to 9
 * and an angle into that place's cell, and getTileIndex turns a pose's cell back into its code,
 * matching the place cells in the board's cellOpen table. The controller's music is obtained
 * through Sound.getOrCreate.
 */
package org.brironor.mission;

import kr.norsalor.android.stack.mini.Sound;
import kr.norsalor.android.stack.mini.R;

public final class TownController extends MissionController {

	public TownController(final MissionSpec board) {
		super(board, Sound.getOrCreate(6, R.raw.circus, true));
	}

	@Override
	protected int getTileIndex(final Pose pose) {
		// Stays -1 for a null pose and for every cell that holds no place, such as (1, 1).
		int result = -1;
		if (pose != null) {
			final int col = pose.col;
			final int row = pose.row;
			switch (col) {
			default:
				break;

			case 0:
				switch (row) {
				default:
					break;

				case 1:
					result = 5;
					break;

				case 3:
					result = 7;
					break;
				}
				break;

			case 3:
				switch (row) {
				default:
					break;
				case 0:
					result = 3;
					break;
				case 2:
					result = 2;
					break;
				case 4:
					result = 9;
					break;
				}
				break;

			case 5:
				switch (row) {
				default:
					break;

				case 3:
					result = 8;
					break;
				}
				break;

			case 6:
				switch (row) {
				default:
					break;

				case 0:
					result = 4;
					break;

				case 1:
					result = 6;
					break;
				}
				break;
			}
		}
		return result;
	}

	@Override
	protected Pose makePose(final int code, final int angle) {

		int col;
		int row;
		switch (code) {
		default:
			// Unknown codes give cell (-1, -1), which the board's isValid rejects.
			col = -1;
			row = -1;
			break;
		case 2:
			col = 3;
			row = 2;
			break;
		case 3:
			col = 3;
			row = 0;
			break;
		case 4:
			col = 6;
			row = 0;
			break;
		case 5:
			col = 0;
			row = 1;
			break;
		case 6:
			col = 6;
			row = 1;
			break;
		case 7:
			col = 0;
			row = 3;
			break;
		case 8:
			col = 5;
			row = 3;
			break;
		case 9:
			col = 3;
			row = 4;
			break;
		}
		return new Pose(col, row, angle);
	}
}
