/*
 * Named group that exposes a description and its properties by index.
 */
package org.pelrolio;

public interface PropertyGroup extends NamedValue {

	public String getDescription();

	public Property getProperty(int index);
}
