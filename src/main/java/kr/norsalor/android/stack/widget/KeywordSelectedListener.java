package kr.norsalor.android.stack.widget;

/**
 * Interface for a callback to be invoked when a search keyword is selected.
 */
public interface KeywordSelectedListener {

	/**
	 * Called when a keyword is selected
	 * 
	 * @param keyword
	 *            The selected keyword
	 */
	public void onKeywordSelected(String keyword);
}
