/*
 * Lets a block report how many blocks it contains.
 */
package org.bravilor.model;

public interface Countable {
    int getBlockCount();
}
