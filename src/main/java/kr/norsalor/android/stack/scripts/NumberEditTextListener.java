/*
 * Applies a changed number to the bound argument, but only when that argument is an IntValue: it
 * stores the number, shows it in the edit text, then forwards it to the text's selection listener
 * if one is set. Any other kind of argument is left alone and nothing is shown.
 */
package kr.norsalor.android.stack.scripts;

import org.bravilor.model.BlockValue;
import org.bravilor.model.IntValue;

class NumberEditTextListener implements ValueChangeListener {
	final NumberEditText editText;

	private final BlockValue argument;

	NumberEditTextListener(NumberEditText editText, BlockValue argument) {
		this.editText = editText;
		this.argument = argument;
	}

	@Override
	public void onValueChanged(int value) {
		if (argument instanceof IntValue) {
			IntValue intValue = (IntValue) argument;
			intValue.setNumber(value);
			editText.setText(String.valueOf(value));
			if (editText.valueChangedListener != null)
				editText.valueChangedListener.onValueSelected(value);
		}

	}
}
