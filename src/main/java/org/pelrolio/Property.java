package org.pelrolio;

/**
 * A named property holding one or more values.
 */
public interface Property extends NamedValue {

	public int getType();
	
	/**
	 * Copies the value(s) of this property into {@code values}.
	 * 
	 * @return the number of values copied
	 */
	public abstract int readValues(int[] values);

	public abstract boolean setValue(int value);

	public abstract boolean setValueAt(int index, int value);	

	/**
	 * Sets the value(s) of this property from {@code values}.
	 *
	 * @return the number of values copied
	 */
	public abstract int writeValues(int[] values);

	public abstract boolean isChanged();
	
	/**
	 * Returns the first value of the property.
	 */
	public int getValue();

}
