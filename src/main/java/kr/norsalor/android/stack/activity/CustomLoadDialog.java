/*
 * Shows a dialog that lists stage records fetched through CustomLoader, filtered by a board, a
 * sort order, a language flag and a search keyword, and pages in more records when the list is
 * scrolled to its end. Every filter change goes through loadResults, which asks CustomLoader for
 * records; onResults then replaces the items list that StageListAdapter displays. onCreateView
 * must run before onStart, because onStart reads the saved filters from preferences, fetches the
 * profile id, loads, and writes the filters into the widgets built there. Tapping a row leads
 * through loadItem to StageLoader and onStageLoaded, which hands the mission to the host activity.
 * The delete button leads through DeleteQueryLauncher to onDeleted.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.mini.StackApplication;
import kr.norsalor.android.stack.provider.CustomLoader;
import kr.norsalor.android.stack.provider.ResultListener;
import kr.norsalor.android.stack.provider.BoardRegistry;
import kr.norsalor.android.stack.provider.StageRecord;
import kr.norsalor.android.stack.helper.DeleteCallback;
import kr.norsalor.android.stack.helper.DeleteQueryLauncher;
import kr.norsalor.android.stack.helper.StageLoadListener;
import kr.norsalor.android.stack.helper.StageLoader;
import kr.norsalor.android.stack.widget.BaseDialogFragment;
import kr.norsalor.android.stack.widget.DialogCancelListener;
import kr.norsalor.android.stack.widget.DropDownButton;
import kr.norsalor.android.stack.widget.OnDropDownItemSelectedListener;
import kr.norsalor.android.stack.widget.SearchTextView;

import org.brironor.mission.LocationMission;
import org.brironor.mission.MissionSpec;

public final class CustomLoadDialog extends BaseDialogFragment
		implements View.OnClickListener, AbsListView.OnScrollListener,
		CompoundButton.OnCheckedChangeListener,
		DeleteCallback, StageLoadListener, ResultListener,
		OnDropDownItemSelectedListener {
	/**
	 * Profile id read from the application in onStart. Loading is skipped while it is null or
	 * empty.
	 */
	private String robot;
	/**
	 * Position in boardButton, which is also the index passed to BoardRegistry.getBoard.
	 */
	private int board;
	/**
	 * Position in sortButton: 0 sorts by score and 1 by registration, following the order the
	 * items are added in onCreateView. A negative value blocks loading.
	 */
	private int sortBy;
	/**
	 * Mirrors the checked state of languageBox and is passed to CustomLoader as the language
	 * filter.
	 */
	private boolean language;
	/**
	 * Keyword of the last search run; search turns null into empty. Unlike the other filters, it
	 * is kept only in the saved instance state and not in preferences.
	 */
	private String searchText = "";
	/**
	 * Set by a load that clears old results, and consumed by the next onResults so the refreshed
	 * list starts at its first row.
	 */
	private boolean scrollToTop;

	private DropDownButton boardButton;
	private DropDownButton sortButton;
	private CheckBox languageBox;
	/**
	 * Package-private because DropDownClickListener and EditorActionListener read it.
	 */
	SearchTextView searchView;
	View clearButton;
	private View contentsView;
	private View loadingView;
	/**
	 * Package-private because ScrollToTopTask selects its first row.
	 */
	ListView listView;
	/**
	 * Added below the list in onCreateView and removed once a last page arrives.
	 */
	private View footerView;

	/**
	 * The current toast, cancelled before a new one is shown so that messages never stack up.
	 */
	private Toast toast;
	private SharedPreferences preferences;

	/**
	 * Fetches the default shared preferences once and caches them for onStart and onStop.
	 */
	private SharedPreferences getPreferences(Context context) {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return preferences;
	}

	/**
	 * The same list instance is handed to StageListAdapter, so changes here show after
	 * notifyDataSetChanged. It holds StageRecord objects.
	 */
	private final ArrayList items = new ArrayList();
	private StageListAdapter adapter;
	/**
	 * Set when onScroll asks for the next page and cleared in onResults. It keeps repeated scroll
	 * events from requesting the same page twice.
	 */
	private boolean loadingMore;
	/**
	 * Mirrors the lastPage flag of the latest onResults and stops further paging.
	 */
	private boolean endReached;

	/**
	 * Hides the keyboard and the suggestion drop-down, records a non-empty keyword as a
	 * suggestion, then reloads from the first page. For example, the clear button calls
	 * search(""): no suggestion is added and the list reloads without a keyword.
	 */
	void search(String keyword) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		searchView.dismissDropDown();
		if (keyword == null)
			keyword = "";
		searchText = keyword;
		if (!keyword.isEmpty()) {
			searchView.addSuggestion(keyword);
		}
		loadResults(false, true);
	}

	private void loadResults(boolean moreResults, boolean clearOld) {
		// Nothing is loaded while robot is null or empty, i.e. while no robot model is known.
		if (robot == null || robot.isEmpty())
			return;
		// Yields null when no board is registered at the index, and nothing is loaded then.
		MissionSpec mission = BoardRegistry.getBoard(board);
		if (mission == null || sortBy < 0)
			return;
		// Only first-page loads swap the list for the loading view. Paging keeps the current rows
		// visible while more are fetched.
		if (!moreResults) {
			contentsView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
		if (clearOld) {
			scrollToTop = true;
		}
		// The dialog itself is the ResultListener that receives the records. moreResults and
		// clearOld are passed along unchanged.
		CustomLoader.load(getActivity(), robot, mission, sortBy, language,
				searchText, moreResults, clearOld,
				this);
	}

	/**
	 * The list is always replaced with the full record set, never appended. lastPage marks the end of
	 * the data, which stops paging and removes the footer.
	 */
	@Override
	public void onResults(ArrayList records, boolean lastPage) {
		// Clearing loadingMore here lets onScroll ask for the following page.
		loadingMore = false;
		endReached = lastPage;
		contentsView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		if (lastPage) {
			listView.removeFooterView(footerView);
		}
		items.clear();
		items.addAll(records);
		adapter.notifyDataSetChanged();
		// Posted rather than run directly, so the selection happens after the list has processed
		// the data change.
		if (scrollToTop) {
			scrollToTop = false;
			listView.post(new ScrollToTopTask(this));
		}
	}

	@Override
	public void onDeleted(StageRecord record) {
		// A null record is taken as a failed delete and reported with the network error toast. The
		// list is left unchanged.
		if (record == null) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getActivity(), R.string.error_custom_network,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		// The record is also removed from CustomLoader, since the next onResults replaces items
		// wholesale with what the loader returns.
		items.remove(record);
		CustomLoader.remove(record);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemSelected(DropDownButton source, int position) {
		// Picking the current position again reloads without clearing. A new position is stored
		// and the list reloads from scratch with scroll to top. For example, with board at 1,
		// picking 1 calls loadResults(false, false), and picking 2 sets board to 2 and calls
		// loadResults(false, true).
		switch (source.getId()) {
			case R.id.board:
				boardButton.setText(boardButton.getItem(position));
				if (board == position) {
					loadResults(false, false);
					return;
				}
				board = position;
				loadResults(false, true);
				break;
			case R.id.sort:
				sortButton.setText(sortButton.getItem(position));
				if (sortBy == position) {
					loadResults(false, false);
					return;
				}
				sortBy = position;
				loadResults(false, true);
		}
	}

	@Override
	public void onStageLoaded(LocationMission mission, StageRecord record) {
		// The loading view raised by loadItem is hidden on both outcomes. On failure the dialog
		// stays open with a toast; on success it closes and passes the mission to a
		// CustomSolveStageActivity host.
		loadingView.setVisibility(View.GONE);
		if (mission == null) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getActivity(), R.string.error_custom_load_failed,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		dismiss();
		Activity activity = getActivity();
		if ((activity instanceof CustomSolveStageActivity)) {
			CustomSolveStageActivity stageActivity = (CustomSolveStageActivity) activity;
			stageActivity.loadMission(mission, record);
		}
	}

	/**
	 * Shows the loading view over the list until onStageLoaded answers. A null record does
	 * nothing.
	 */
	void loadItem(StageRecord record) {
		if (record != null) {
			loadingView.setVisibility(View.VISIBLE);

			StageLoader.load(getActivity(), record, this);
		}
	}

	/**
	 * The result of the delete comes back through onDeleted.
	 */
	void deleteItem(StageRecord record) {
		if (record != null) {
			DeleteQueryLauncher.launchDelete(getActivity(), record, this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton source, boolean checked) {
		// This guard stops a reload when the checkbox is set to the value language already holds,
		// as onStart does with setChecked.
		if (checked != language) {
			language = checked;
			loadResults(false, true);
		}
	}

	@Override
	public void onClick(View v) {
		// Clear empties the box and searches with no keyword. Close dismisses the dialog and then
		// reports a cancel to a DialogCancelListener host.
		switch (v.getId()) {
			case R.id.search:
				search(searchView.getText().toString());
				break;
			case R.id.clear:
				searchView.setText("");
				search("");
				break;
			case R.id.close:
				dismiss();
				Activity activity = getActivity();
				if ((activity instanceof DialogCancelListener)) {
					DialogCancelListener listener = (DialogCancelListener) activity;
					listener.onDialogCancel(getDialog(), getTag());
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without saved state the fields keep their defaults, and onStart fills them in.
		if (savedInstanceState == null)
			return;
		robot = savedInstanceState.getString("robot");
		board = savedInstanceState.getInt("board");
		sortBy = savedInstanceState.getInt("sortBy");
		language = savedInstanceState.getBoolean("language");
		// These keys match the ones written in onSaveInstanceState.
		searchText = savedInstanceState.getString("searchText");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.custom_load_dialog, container, false);
		View searchPanel = root.findViewById(R.id.search_panel);
		searchView = ((SearchTextView) root.findViewById(R.id.keyword));
		clearButton = root.findViewById(R.id.clear);
		boardButton = ((DropDownButton) root.findViewById(R.id.board));
		sortButton = ((DropDownButton) root.findViewById(R.id.sort));
		languageBox = ((CheckBox) root.findViewById(R.id.lang));
		contentsView = root.findViewById(R.id.contents);
		loadingView = root.findViewById(R.id.loading);
		listView = ((ListView) root.findViewById(R.id.items));
		footerView = inflater.inflate(R.layout.custom_load_footer, null);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerView);

		clearButton.setOnClickListener(this);
		adapter = new StageListAdapter(this, getActivity(), items);
		listView.setAdapter(adapter);
		listView.setEmptyView(root.findViewById(R.id.empty));
		listView.setOnScrollListener(this);
		Resources res = getResources();
		// Board positions follow the order of BoardRegistry.getBoards(), so position is also the
		// index passed to BoardRegistry.getBoard.
		for (MissionSpec spec : (ArrayList<MissionSpec>) BoardRegistry.getBoards()) {
			boardButton.addItem(res.getString(R.string.menu_custom_board,
					res.getString(spec.getTitleRes())));
		}
		// The order of these two items fixes the meaning of sortBy: 0 is score and 1 is
		// registration.
		sortButton.addItem(res.getString(R.string.menu_custom_sort_by_score));
		sortButton.addItem(res.getString(R.string.menu_custom_sort_by_registration));
		boardButton.setOnSelectionChangedListener(this);
		sortButton.setOnSelectionChangedListener(this);
		languageBox.setOnCheckedChangeListener(this);
		// Searches come from a chosen suggestion or the keyboard search action. Focus toggles the
		// selected state of the search panel, and a tap may open the suggestion drop-down.
		searchView.setSearchListener(new SearchListener(this));
		searchView.setOnEditorActionListener(new EditorActionListener(this));
		searchView.setOnFocusChangeListener(new FocusListener(this, searchPanel));
		searchView.setOnClickListener(new DropDownClickListener(this));
		searchView.addTextChangedListener(new KeywordTextWatcher(this));

		root.findViewById(R.id.close).setOnClickListener(this);
		root.findViewById(R.id.search).setOnClickListener(this);
		// Keeps the keyboard closed when the dialog opens.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		return root;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (toast != null) {
			toast.cancel();
		}
		// Asks CustomLoader to cancel its outstanding loads as the dialog goes away.
		CustomLoader.cancelAll();
		super.onDismiss(dialog);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("robot", robot);
		outState.putInt("board", board);
		outState.putInt("sortBy", sortBy);
		outState.putBoolean("language", language);
		outState.putString("searchText", searchText);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer. For example, with 20 records plus the footer the
		// total is 21, so first 15 with 6 visible gives 21 >= 21 and loads the next page.
		if (totalItemCount <= 0)
			return;
		// Load the next page once the end of the list is visible.
		boolean lastVisible = firstVisibleItem + visibleItemCount >= totalItemCount;
		if ((!lastVisible) || (loadingMore) || (endReached))
			return;
		loadingMore = true;
		loadResults(true, false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onStart() {
		// Loads before setting the widgets. The setChecked call below does not reload again,
		// because onCheckedChanged ignores a value equal to language.
		super.onStart();
		SharedPreferences prefs = getPreferences(getActivity());
		board = prefs.getInt("preferences_custom_board", 0);
		sortBy = prefs.getInt("preferences_custom_sort_by", 0);
		language = prefs.getBoolean("preferences_custom_language", false);
		// The robot model id, the value stages are saved under (ro / _robot).
		robot = ((StackApplication) getActivity().getApplication()).getPlayer().getProfile().getProfileId();

		loadResults(false, false);

		boardButton.setText(boardButton.getItem(board));
		sortButton.setText(sortButton.getItem(sortBy));
		languageBox.setChecked(language);
		searchView.setText(searchText);
		searchView.dismissDropDown();
	}

	@Override
	public void onStop() {
		// Only board, sort and language are persisted. commit writes them synchronously before the
		// fragment stops.
		SharedPreferences prefs = getPreferences(getActivity());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("preferences_custom_board", board);
		editor.putInt("preferences_custom_sort_by", sortBy);
		editor.putBoolean("preferences_custom_language", language);
		editor.commit();

		super.onStop();
	}
}
