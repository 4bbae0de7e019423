/*
 * Dismisses the picker when it is cancelled, as by the back key; touches outside do not cancel it.
 */
package kr.norsalor.android.stack.scripts;

import android.content.DialogInterface;

class ColorPickerCancelListener implements DialogInterface.OnCancelListener {
    final ColorPickerDialog picker;

    ColorPickerCancelListener(ColorPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        picker.dismiss();
    }
}
