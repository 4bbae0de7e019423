/*
 * A grid cell (column, row) plus a facing angle. isSamePose compares all three and returns false
 * for null. The fields are package-visible and not final.
 */
package org.brironor.mission;

public final class Pose {

    int col;
    int row;
    int angle;


    Pose(final int col, final int row, final int angle) {
        this.col = col;
        this.row = row;
        this.angle = angle;
    }

    boolean isSamePose(final Pose pose) {
        boolean flag=false;
        if (pose != null) {
            if (this==pose) {
                flag = true;
            } else if (col == pose.col && row == pose.row
                    && angle == pose.angle) {
                flag = true;
            }

        }
        return flag;
    }
}
