package kr.norsalor.android.stack.scripts;

/**
 * Notified when a colour is picked for a {@link ColorEditText}.
 */
public interface ColorChangeListener {

	/**
	 * The rgb value has no alpha byte.
	 */
	void onColorChanged(int rgb);
}
