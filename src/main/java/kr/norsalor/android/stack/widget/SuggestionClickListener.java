/*
 * Item click handler for the suggestion list. It looks up the clicked keyword in the search view's
 * adapter by position and passes it to the view's KeywordSelectedListener, doing nothing when no
 * listener is set.
 */
package kr.norsalor.android.stack.widget;

import android.view.View;
import android.widget.AdapterView;

class SuggestionClickListener implements AdapterView.OnItemClickListener {

	final SearchTextView searchView;

	SuggestionClickListener(SearchTextView searchView) {
		super();
		this.searchView = searchView;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		if (searchView.searchListener != null) {
			searchView.searchListener.onKeywordSelected(searchView.adapter.getItem(position));
		}
	}
}
