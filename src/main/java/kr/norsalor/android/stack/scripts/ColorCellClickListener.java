/*
 * Click handler for one palette cell. It passes its fixed RGB value to the picker, which dismisses
 * itself and then notifies its listener.
 */
package kr.norsalor.android.stack.scripts;

import android.view.View;

class ColorCellClickListener implements View.OnClickListener {
    final ColorPickerDialog picker;
    private final int color;

    ColorCellClickListener(ColorPickerDialog picker, int color) {
        this.picker = picker;
        this.color = color;
    }
    @Override
    public void onClick(View v) {
        picker.selectColor(color);
    }
}
