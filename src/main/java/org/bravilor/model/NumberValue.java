/*
 * A block input that also yields an int.
 */
package org.bravilor.model;

public interface NumberValue extends BlockValue {
    int getNumber();
}
