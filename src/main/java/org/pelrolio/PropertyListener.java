/*
 * Callback that receives a property, a value object and a long time.
 */
package org.pelrolio;

public interface PropertyListener {
	
	public void onChanged(Property property, Object value, long time);

}
