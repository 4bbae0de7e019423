/*
 * Named value that can be committed and accepts PropertyListener registrations.
 */
package org.pelrolio;

public interface ListenableProperty extends NamedValue {

	public void commit();

	public void addListener(PropertyListener listener);
	
}
