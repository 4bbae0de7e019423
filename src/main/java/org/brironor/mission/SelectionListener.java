package org.brironor.mission;

/**
 * Receives the button index NumberController commits after each chosen move.
 */
public abstract interface SelectionListener {

  public abstract void onSelected(int index);
}
