package kr.norsalor.android.stack.widget;

/**
 * Callback that receives the index of the selected item.
 */
public interface PositionListener {
	public void onPositionSelected(int position);
}
