/*
 * Translates between board cells and the zoo place types 2 to 10 for the mission controller:
 * getTileIndex turns a pose's cell into a type and makePose puts a type back on its cell, so each
 * undoes the other for those nine types.
 */
package org.brironor.mission;

import kr.norsalor.android.stack.mini.Sound;
import kr.norsalor.android.stack.mini.R;

/**
 * Maps between board cells and zoo place types; both methods must match GRID in ZooBoard.
 */
public final class ZooController extends MissionController {

	public ZooController(MissionSpec spec) {
		super(spec, Sound.getOrCreate(5, R.raw.chuchu, true));
	}

	@Override
	protected int getTileIndex(Pose pose) {
		int result = -1;
		if (pose != null) {
			int col = pose.col;
			switch (pose.row) {
			case 0: {
				switch (col) {
				case 0:
					result = 2;
					break;
				case 1:
					result = 3;
					break;
				case 2:
					result = 4;
					break;
				case 4:
					result = 5;
					break;
				default:
					break;
				}
				break;
			}
			case 1: {
				// 6,1,1,7,0 }, //
				switch (col) {
				case 0:
					result = 6;
					break;
				case 3:
					result = 7;
					break;
				default:
					break;
				}
				break;
			}
			case 3: {
				// { 0, 1, 8, 0, 9 }, //
				switch (col) {
				case 2:
					result = 8;
					break;
				case 4:
					result = 9;
					break;
				default:
					break;
				}
				break;
			}
			case 4: {
				// { 0, 0, 10, 1, 1 } //
				switch (col) {
				case 2:
					result = 10;
					break;
				default:
					break;
				}
				break;
			}
			}
		}
		return result;
	}

	@Override
	protected Pose makePose(int type, int dir) {
		int col;
		int row;
		switch (type) {
		case 2:
			col = 0;
			row = 0;
			break;
		case 3:
			col = 1;
			row = 0;
			break;
		case 4:
			col = 2;
			row = 0;
			break;
		case 5:
			col = 4;
			row = 0;
			break;
		case 6:
			col = 0;
			row = 1;
			break;
		case 7:
			col = 3;
			row = 1;
			break;
		case 8:
			col = 2;
			row = 3;
			break;
		case 9:
			col = 4;
			row = 3;
			break;
		case 10:
			col = 2;
			row = 4;
			break;
		default:
			col = -1;
			row = -1;
			break;
		}
		return new Pose(col, row, dir);
	}
}
