/*
 * Declares an interface with no members, so implementing it adds only a type.
 */
package org.bravilor.app.core.script.model.control;

public interface Marker {
}
