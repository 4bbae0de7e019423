/*
 * Defines the town mission's board: a 7-column by 5-row grid whose open cells, place codes, cell
 * rectangles and initial block layout are fixed in static tables built once. Place codes 2 to 9
 * map to an icon, a localized string and a key; code 1 marks an open cell with no place, and 0 a
 * closed cell. isValid and getRect answer the controller's cell queries, and getInitialBlocks
 * repeats the cellOpen table as a flat list, row by row.
 */
package org.brironor.mission;

import android.content.res.Resources;
import android.graphics.Rect;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.CellInfo;

public final class TownBoard extends MissionSpec {

    /**
     * An x, y point per cell [row][col]. Each point lies 8 units in from the left and top of the
     * cell's rectangle in cellRects; for example, (30, 130) goes with the rect 22,122-39,139.
     */
    private static final int[][][] cellPoints;
    /**
     * Place code per cell [row][col]: 0 is closed, 1 is open, and 2 to 9 are places; cells never
     * assigned stay 0.
     */
    private static final int[][] cellOpen;
    /**
     * A 17 by 17 rectangle per cell [row][col]. Row 0 has the largest y (122-139), and each
     * further row drops by about 20, so y shrinks as the row number grows.
     */
    private static final Rect[][] cellRects;

    public TownBoard() {}

    @Override
    public int getImageRes(final int i) {
        // Starts as the bank icon, which code 6 keeps because its case breaks without assigning.
        // The default case sets 0, so code 1 and closed cells have no icon.
        int j = R.drawable.ic_block_town_bank;
        switch (i) {
            default:
                j = 0;
                break;
            case 2:
                j = R.drawable.ic_block_town_home;
                break;
            case 3:
                j = R.drawable.ic_block_town_store;
                break;
            case 4:
                j = R.drawable.ic_block_town_hospital;
                break;
            case 5:
                j = R.drawable.ic_block_town_post_office;
                break;
            case 6:
                break;
            case 7:
                j = R.drawable.ic_block_town_police_station;
                break;
            case 8:
                j = R.drawable.ic_block_town_school;
                break;
            case 9:
                j = R.drawable.ic_block_town_fire_station;
                break;
        }
        return j;
    }

    @Override
    public String getName() {
        return "town";
    }

    @Override
    public String getText(final Resources r, final int i) {
        String s;
        switch (i) {
            default:
                s = "";
                break;
            case 2:
                s = r.getString(R.string.town_home);
                break;
            case 3:
                s = r.getString(R.string.town_store);
                break;
            case 4:
                s = r.getString(R.string.town_hospital);
                break;
            case 5:
                s = r.getString(R.string.town_post_office);
                break;
            case 6:
                s = r.getString(R.string.town_bank);
                break;
            case 7:
                s = r.getString(R.string.town_police_station);
                break;
            case 8:
                s = r.getString(R.string.town_school);
                break;
            case 9:
                s = r.getString(R.string.town_fire_station);
                break;
        }
        return s;
    }

    @Override
    boolean isValid(int col, int row) {
        boolean flag;
        // Bounds are checked first so the cellOpen lookup never leaves the 5 by 7 array; for
        // example, (3, 2) holds 2 and is valid, while (0, 0) holds 0 and is not.
        if (col >= 0 && col <= 6 && row >= 0 && row <= 4
                && cellOpen[row][col] != 0) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.ic_mission_town;
    }

    @Override
    Rect getRect(int col, int row) {
        // There is no bounds check here: col must be 0..6 and row 0..4, or the array access
        // throws.
        return cellRects[row][col];
    }

    @Override
    public String getKey(final int i) {
        String s;
        switch (i) {
            default:
                s = "";
                break;
            case 2:
                s = "town_home";
                break;
            case 3:
                s = "town_store";
                break;
            case 4:
                s = "town_hospital";
                break;
            case 5:
                s = "town_post_office";
                break;
            case 6:
                s = "town_bank";
                break;
            case 7:
                s = "town_police_station";
                break;
            case 8:
                s = "town_school";
                break;
            case 9:
                s = "town_fire_station";
                break;
        }
        return s;
    }

    @Override
    public int getTitleRes() {
        return R.string.title_mission_town;
    }

    @Override
    public int getDescriptionRes() {
        return R.string.description_mission_town;
    }

    @Override
    public int getDialogLayout() {
        return R.layout.custom_town_dialog;
    }

    @Override
    public int getColumnCount() {
        return 7;
    }

    @Override
    public ArrayList getInitialBlocks() {
        // 35 entries, row 0 first, each holding the cellOpen code of its cell. The flag is true
        // exactly for codes 2 to 9; for example, entry 17 is row 2, column 3, with code 2.
        ArrayList arraylist = new ArrayList();
        arraylist.add(new CellInfo(0, false));
        arraylist.add(new CellInfo(0, false));
        arraylist.add(new CellInfo(0, false));
        arraylist.add(new CellInfo(3, true));
        arraylist.add(new CellInfo(0, false));
        arraylist.add(new CellInfo(0, false));
        arraylist.add(new CellInfo(4, true));
        arraylist.add(new CellInfo(5, true));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(6, true));
        arraylist.add(new CellInfo(0, false));
        arraylist.add(new CellInfo(0, false));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(2, true));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(7, true));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(8, true));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(0, false));
        arraylist.add(new CellInfo(0, false));
        arraylist.add(new CellInfo(0, false));
        arraylist.add(new CellInfo(9, true));
        arraylist.add(new CellInfo(1, false));
        arraylist.add(new CellInfo(0, false));
        arraylist.add(new CellInfo(0, false));
        return arraylist;
    }

    static {
        // Points step by about 20 along x from 30 to 148, and fall from y 130 in row 0 to 51 in
        // row 4.
        int ai[][][] = new int[5][7][2];
        ai[0][0][0] = 30;
        ai[0][0][1] = 130;
        ai[0][1][0] = 49;
        ai[0][1][1] = 130;
        ai[0][2][0] = 69;
        ai[0][2][1] = 130;
        ai[0][3][0] = 89;
        ai[0][3][1] = 130;
        ai[0][4][0] = 108;
        ai[0][4][1] = 130;
        ai[0][5][0] = 128;
        ai[0][5][1] = 130;
        ai[0][6][0] = 148;
        ai[0][6][1] = 130;
        ai[1][0][0] = 30;
        ai[1][0][1] = 110;
        ai[1][1][0] = 49;
        ai[1][1][1] = 110;
        ai[1][2][0] = 69;
        ai[1][2][1] = 110;
        ai[1][3][0] = 89;
        ai[1][3][1] = 110;
        ai[1][4][0] = 108;
        ai[1][4][1] = 110;
        ai[1][5][0] = 128;
        ai[1][5][1] = 110;
        ai[1][6][0] = 148;
        ai[1][6][1] = 110;
        ai[2][0][0] = 30;
        ai[2][0][1] = 91;
        ai[2][1][0] = 49;
        ai[2][1][1] = 91;
        ai[2][2][0] = 69;
        ai[2][2][1] = 91;
        ai[2][3][0] = 89;
        ai[2][3][1] = 91;
        ai[2][4][0] = 108;
        ai[2][4][1] = 91;
        ai[2][5][0] = 128;
        ai[2][5][1] = 91;
        ai[2][6][0] = 148;
        ai[2][6][1] = 91;
        ai[3][0][0] = 30;
        ai[3][0][1] = 71;
        ai[3][1][0] = 49;
        ai[3][1][1] = 71;
        ai[3][2][0] = 69;
        ai[3][2][1] = 71;
        ai[3][3][0] = 89;
        ai[3][3][1] = 71;
        ai[3][4][0] = 108;
        ai[3][4][1] = 71;
        ai[3][5][0] = 128;
        ai[3][5][1] = 71;
        ai[3][6][0] = 148;
        ai[3][6][1] = 71;
        ai[4][0][0] = 30;
        ai[4][0][1] = 51;
        ai[4][1][0] = 49;
        ai[4][1][1] = 51;
        ai[4][2][0] = 69;
        ai[4][2][1] = 51;
        ai[4][3][0] = 89;
        ai[4][3][1] = 51;
        ai[4][4][0] = 108;
        ai[4][4][1] = 51;
        ai[4][5][0] = 128;
        ai[4][5][1] = 51;
        ai[4][6][0] = 148;
        ai[4][6][1] = 51;
        cellPoints = ai;
        // Place cells match TownController.makePose; for example, code 2 sits at row 2, column 3
        // and code 9 at row 4, column 3. The 1 entries are open cells with no place.
        int ai1[][] = new int[5][7];
        ai1[0][3] = 3;
        ai1[0][6] = 4;
        ai1[1][0] = 5;
        ai1[1][1] = 1;
        ai1[1][2] = 1;
        ai1[1][3] = 1;
        ai1[1][4] = 1;
        ai1[1][5] = 1;
        ai1[1][6] = 6;
        ai1[2][2] = 1;
        ai1[2][3] = 2;
        ai1[2][4] = 1;
        ai1[2][5] = 1;
        ai1[2][6] = 1;
        ai1[3][0] = 7;
        ai1[3][1] = 1;
        ai1[3][2] = 1;
        ai1[3][3] = 1;
        ai1[3][4] = 1;
        ai1[3][5] = 8;
        ai1[3][6] = 1;
        ai1[4][3] = 9;
        ai1[4][4] = 1;
        cellOpen = ai1;
        // Each rectangle spans from its point minus 8 to its point plus 9 on both axes; for
        // example, point (49, 110) gives (41, 102, 58, 119).
        Rect arect[][] = new Rect[5][7];
        arect[0][0] = new Rect(22, 122, 39, 139);
        arect[0][1] = new Rect(41, 122, 58, 139);
        arect[0][2] = new Rect(61, 122, 78, 139);
        arect[0][3] = new Rect(81, 122, 98, 139);
        arect[0][4] = new Rect(100, 122, 117, 139);
        arect[0][5] = new Rect(120, 122, 137, 139);
        arect[0][6] = new Rect(140, 122, 157, 139);
        arect[1][0] = new Rect(22, 102, 39, 119);
        arect[1][1] = new Rect(41, 102, 58, 119);
        arect[1][2] = new Rect(61, 102, 78, 119);
        arect[1][3] = new Rect(81, 102, 98, 119);
        arect[1][4] = new Rect(100, 102, 117, 119);
        arect[1][5] = new Rect(120, 102, 137, 119);
        arect[1][6] = new Rect(140, 102, 157, 119);
        arect[2][0] = new Rect(22, 83, 39, 100);
        arect[2][1] = new Rect(41, 83, 58, 100);
        arect[2][2] = new Rect(61, 83, 78, 100);
        arect[2][3] = new Rect(81, 83, 98, 100);
        arect[2][4] = new Rect(100, 83, 117, 100);
        arect[2][5] = new Rect(120, 83, 137, 100);
        arect[2][6] = new Rect(140, 83, 157, 100);
        arect[3][0] = new Rect(22, 63, 39, 80);
        arect[3][1] = new Rect(41, 63, 58, 80);
        arect[3][2] = new Rect(61, 63, 78, 80);
        arect[3][3] = new Rect(81, 63, 98, 80);
        arect[3][4] = new Rect(100, 63, 117, 80);
        arect[3][5] = new Rect(120, 63, 137, 80);
        arect[3][6] = new Rect(140, 63, 157, 80);
        arect[4][0] = new Rect(22, 43, 39, 60);
        arect[4][1] = new Rect(41, 43, 58, 60);
        arect[4][2] = new Rect(61, 43, 78, 60);
        arect[4][3] = new Rect(81, 43, 98, 60);
        arect[4][4] = new Rect(100, 43, 117, 60);
        arect[4][5] = new Rect(120, 43, 137, 60);
        arect[4][6] = new Rect(140, 43, 157, 60);
        cellRects = arect;
    }
}
