/*
 * Callback that receives the cell and angle reached after each completed action.
 */
package org.brironor.mission;

public interface MoveListener {

    void onMove(int col, int row, int angle);
}
