/*
 * Host activities implement this to receive the finished route from CustomRouteDialog: the board,
 * the departure and destination cell positions, and the heading in degrees.
 */
package kr.norsalor.android.stack.activity;

import android.content.DialogInterface;
import org.brironor.mission.MissionSpec;

public interface RouteSelectionListener {
	public void onRouteSelected(DialogInterface dialog, String tag, MissionSpec board, int departure, int orientation, int destination);
}
