package org.lorberia.block;

import android.content.Context;

import org.bravilor.model.Block;
import org.bravilor.model.IntValue;
import org.a.b.a.a.help.Stage;

/**
 * Block holding a single integer value in slot 0.
 */
public abstract class ValueBlock extends Block {
	
	/**
	 * Slot 0 is written through setNumber and read through getNumber; both must keep naming
	 * the same value.
	 */
	public void setValue(int value) {
		((IntValue) getSlot(0)).setNumber(value);
	}
	public int getValue() {
		return ((IntValue)getSlot(0)).getNumber();
	}
	/**
	 * Every value block starts with one integer slot holding 0.
	 */
	protected ValueBlock(Context context, Stage stage) {
		super(context, 8);
		allocateSlots(1);
		setInput(0, new IntValue(0));
	}

	protected ValueBlock(ValueBlock original) {
		super(original);
	}
}
