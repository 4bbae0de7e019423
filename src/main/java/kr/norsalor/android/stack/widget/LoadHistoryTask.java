/*
 * Runnable that loads stored keywords from the shared SearchHistory into a search view's adapter
 * when it runs.
 */
package kr.norsalor.android.stack.widget;

class LoadHistoryTask implements Runnable {

	final SearchTextView searchView;

	LoadHistoryTask(SearchTextView searchView) {
		super();
		this.searchView = searchView;
	}

	@Override
	public void run() {
		SearchHistory.getInstance().loadHistory(searchView.getContext(), searchView.adapter);
	}

}
