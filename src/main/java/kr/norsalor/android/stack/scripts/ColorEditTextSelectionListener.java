/*
 * Applies a colour picked in the dialog to a colour edit text. It stores the RGB on the value
 * model, tints the preview view and notifies the edit text's change listener.
 */
package kr.norsalor.android.stack.scripts;

import org.bravilor.model.BlockValue;
import org.bravilor.model.ColorValue;

class ColorEditTextSelectionListener implements ColorSelectionListener {
    final ColorEditText editText;
    private final BlockValue dataHandler;
    ColorEditTextSelectionListener(ColorEditText editText, BlockValue dataHandler) {
        this.editText = editText;
        this.dataHandler = dataHandler;
    }

    /**
     * Value types other than ColorValue are ignored entirely: the model is not changed, the view
     * is not updated and no one is notified.
     */
    @Override
    public void onColorSelected(int color) {
        // mixing model and view

        if (dataHandler instanceof ColorValue) {
            ((ColorValue)dataHandler).setRgb(color);

            // The picked RGB has no alpha, so the top byte is set to make the preview opaque.
            editText.colorView.setBackgroundColor(
                    0xFF000000 | color);

            if (editText.colorChangedListener != null){
                editText.colorChangedListener.onColorChanged(color);
            }
        }
    }
}
