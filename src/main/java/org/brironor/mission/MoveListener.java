package org.brironor.mission;

/**
 * Receives each completed step as column, row and angle.
 */
public interface MoveListener {

    void onMove(int i, int j, int k);
}
