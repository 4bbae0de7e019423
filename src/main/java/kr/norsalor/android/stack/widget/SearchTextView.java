/*
 * An AutoCompleteTextView backed by a SuggestionAdapter that starts with an empty list. A
 * LoadHistoryTask is posted from the constructor. New keywords go to the top of the list and are
 * passed to a SaveKeywordTask, and item clicks go to a SuggestionClickListener.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

public final class SearchTextView extends AutoCompleteTextView {

    final SuggestionAdapter adapter;
    KeywordSelectedListener searchListener;

    public SearchTextView(Context context) {
        this(context, null);
    }

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new SuggestionAdapter(context.getApplicationContext(), new ArrayList());
        setAdapter(adapter);
        setOnItemClickListener(new SuggestionClickListener(this));
        setDropDownBackgroundDrawable(null);

        final float factor = DisplayScaler.getScaleFactor();
        if (factor != 1) {
            // Here the cast truncates without adding 0.5: factor 1.5 on a 5 px offset gives 7, not
            // 8.
            final int scaledDropDownHorizontalOffset = (int) (factor * getDropDownHorizontalOffset());
            setDropDownHorizontalOffset(scaledDropDownHorizontalOffset);
            final int scaledDropDownVerticalOffset = (int) (factor * getDropDownVerticalOffset());
            setDropDownVerticalOffset(scaledDropDownVerticalOffset);
        }

        // post queues the task on the view's message queue, so it runs after construction has
        // finished.
        post(new LoadHistoryTask(this));
    }

    public void addSuggestion(String keyword) {
        // Null, empty and already-listed keywords are ignored; getPosition returns a negative
        // value only for an absent item.
        if (keyword != null && keyword.length() > 0 && adapter.getPosition(keyword) < 0) {
            // Index 0 puts the newest keyword first in the suggestions.
            adapter.insert(keyword, 0);
            post(new SaveKeywordTask(this, keyword));
        }
    }

    public void setSearchListener(KeywordSelectedListener listener) {
        this.searchListener = listener;
    }
}
