/*
 * Runnable that stores one keyword in the shared SearchHistory; the search view supplies only the
 * Context, and the boolean result is dropped.
 */
package kr.norsalor.android.stack.widget;

class SaveKeywordTask implements Runnable {

	final SearchTextView searchView;
	private final String keyword;

	SaveKeywordTask(SearchTextView searchView, String keyword) {
		this.searchView = searchView;
		this.keyword = keyword;
	}

	@Override
	public void run() {
		SearchHistory.getInstance().saveKeyword(searchView.getContext(), keyword);
	}
}
