/*
 * Runs a three-step route picker on a board: the user taps a departure cell in a grid, picks one
 * of four headings, then taps a destination cell. After the last tap the dialog dismisses itself
 * and hands the board, departure, heading and destination to the host activity if it implements
 * RouteSelectionListener. The current step is kept in state, and refreshViews turns it into a
 * title, shows either the grid panel or the heading panel, and reloads the grid from the board.
 * RouteItemAdapter reads departure and orientation straight from this dialog to draw each cell.
 * show resets the step and selections, while onSaveInstanceState and onCreate carry them across
 * recreation, with the board stored by name.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.CellInfo;
import kr.norsalor.android.stack.provider.BoardRegistry;
import kr.norsalor.android.stack.widget.BaseDialogFragment;
import kr.norsalor.android.stack.widget.DialogActionListener;
import kr.norsalor.android.stack.widget.DialogCancelListener;
import org.brironor.mission.MissionSpec;

public final class CustomRouteDialog extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private int layoutRes;
	private RouteItemAdapter adapter;
	private View itemPanel;
	private TextView titleView;
	private View orientationPanel;
	private GridView gridView;
	
	/**
	 * Single list shared with the adapter; refreshViews refills it in place, so the adapter built
	 * in onCreateView sees new content after notifyDataSetChanged.
	 */
	private ArrayList routeItems = new ArrayList();

	
	/**
	 * One of the three STATE_ constants; cell taps and heading buttons move it forward, and the
	 * prev button moves it back one step.
	 */
	private int state;
	
	
	private static final int STATE_DEPARTURE = 0;
	private static final int STATE_ORIENTATION = 1;
	private static final int STATE_DESTINATION = 2;
	
	/**
	 * Set to -1 by show until a destination cell is tapped.
	 */
	private int destination;
	
	/**
	 * Cell position of the start, or -1 when none is chosen; package-private so RouteItemAdapter
	 * can mark the departure cell.
	 */
	int departure;
	// heading in degrees: east 0, north 90, west 180, south -90
	int orientation;
	
	private MissionSpec board;
	
	/**
	 * Every view is null-checked because setBoard can run before onCreateView has built them, but
	 * board itself is read in both grid steps, so it must be set before the dialog starts.
	 */
	private void refreshViews() {
		if (titleView != null) {
			int titleRes = R.string.title_custom_departure;
			switch (state) {
			case STATE_DEPARTURE :
				titleRes = R.string.title_custom_departure;
				break;
			case STATE_DESTINATION :
				titleRes = R.string.title_custom_destination;
				break;
			case STATE_ORIENTATION :
				titleRes = R.string.title_custom_orientation;
				break;
			}
			titleView.setText(titleRes);
		}
		if (itemPanel != null && orientationPanel != null) {
			if (state == STATE_ORIENTATION) {
				itemPanel.setVisibility(View.GONE);
				orientationPanel.setVisibility(View.VISIBLE);
			} else {
				itemPanel.setVisibility(View.VISIBLE);
				orientationPanel.setVisibility(View.GONE);
			}
		}
		// The grid is only refilled in the departure and destination steps, since it is hidden
		// while a heading is chosen; the column count comes from the board so positions line up as
		// rows.
		if (state != STATE_ORIENTATION) {
			routeItems.clear();
			routeItems.addAll(board.getInitialBlocks());
			if (gridView != null) {
				int numColumns = board.getColumnCount();
				gridView.setNumColumns(numColumns);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Shared by all four heading buttons after each stores its angle.
	 */
	private void showDestinationStep() {
		state = STATE_DESTINATION;
		refreshViews();
	}
	
	public void setLayoutRes(int layoutRes) {
		this.layoutRes = layoutRes;
	}
	
	/**
	 * Refreshes at once so a dialog that is already showing switches its grid to the new board.
	 */
	public void setBoard(MissionSpec customBoard) {
		this.board = customBoard;
		refreshViews();
	}
	
	@Override
	public void onClick(View v) {
		// From departure, prev closes the dialog and reports action code 2 to a
		// DialogActionListener host. Going back from the heading step clears departure to -1 so
		// that cell can be tapped again and loses its icon; going back from destination keeps
		// departure and the heading.
		switch (v.getId()) {
		case R.id.prev :
			switch (state) {
			case STATE_DEPARTURE :
				dismiss();
				Activity activity = getActivity();
				if (activity instanceof DialogActionListener) {
					((DialogActionListener) activity).onDialogAction(getDialog(), getTag(), 2);
				}
				break;
			case STATE_ORIENTATION :
				state = STATE_DEPARTURE;
				departure = -1;
				refreshViews();
				break;
			case STATE_DESTINATION :
				state = STATE_ORIENTATION;
				refreshViews();
				break;
			}
			break;
		// These angles must match the cases in RouteItemAdapter.getDirectionIcon, or the departure
		// cell falls back to the north icon.
		case R.id.north :
			orientation = 90;
			showDestinationStep();
			break;
		case R.id.west :
			orientation = 180;
			showDestinationStep();
			break;
		case R.id.east :
			orientation = 0;
			showDestinationStep();
			break;
		case R.id.south :
			orientation = -90;
			showDestinationStep();
			break;
		// Close differs from prev in the departure step: it notifies DialogCancelListener instead
		// of sending an action code.
		case R.id.close :
			dismiss();
			Activity activity = getActivity();
			if (activity instanceof DialogCancelListener) {
				((DialogCancelListener) activity).onDialogCancel(getDialog(), getTag());
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Falls back to custom_zoo_dialog when no layout was saved.
			layoutRes = savedInstanceState.getInt("layout", R.layout.custom_zoo_dialog);
			// The board is restored by name through BoardRegistry, matching what
			// onSaveInstanceState stores.
			board = BoardRegistry.getBoardById(savedInstanceState.getString("board"));
			state = savedInstanceState.getInt("state");
			departure = savedInstanceState.getInt("departure");
			destination = savedInstanceState.getInt("destination");
			orientation = savedInstanceState.getInt("orientation");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// layoutRes must already hold a layout, from setLayoutRes or from the saved state.
		View view = inflater.inflate(layoutRes, container, false);
		titleView = (TextView) view.findViewById(R.id.title);
		itemPanel = view.findViewById(R.id.item_panel);
		gridView = (GridView) view.findViewById(R.id.items);
		orientationPanel = view.findViewById(R.id.orientation);
		adapter = new RouteItemAdapter(this, getActivity(), routeItems);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		view.findViewById(R.id.close).setOnClickListener(this);
		view.findViewById(R.id.prev).setOnClickListener(this);
		
		view.findViewById(R.id.north).setOnClickListener(this);
		view.findViewById(R.id.west).setOnClickListener(this);
		view.findViewById(R.id.east).setOnClickListener(this);
		view.findViewById(R.id.south).setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Disabled cells and the departure cell are ignored, so the destination can never equal
		// the departure; with departure 5, tapping cell 5 in the destination step does nothing.
		CellInfo cellInfo = (CellInfo) parent.getItemAtPosition(position);
		if (cellInfo.getEnabled() && cellInfo.getPosition() != departure) {
			if (state == STATE_DEPARTURE) {
				state = STATE_ORIENTATION;
				departure = cellInfo.getPosition();
			} else if (state == STATE_DESTINATION) {
				destination = cellInfo.getPosition();
				// Only reports once both ends are non-negative; the dialog is dismissed before the
				// listener runs.
				if (departure >= 0 && destination >= 0) {
					dismiss();
					Activity activity = getActivity();
					if (activity instanceof RouteSelectionListener) {
						((RouteSelectionListener) activity).onRouteSelected(getDialog(), getTag(), board, departure, orientation, destination);
					}
				}
			}
			// After a departure tap this swaps the grid for the heading panel; the tapped cell is
			// not redrawn until the grid is shown again.
			refreshViews();
		}
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("layout", layoutRes);
		// Only the board's name is stored; onCreate looks it up again through
		// BoardRegistry.getBoardById.
		outState.putString("board", board.getName());
		outState.putInt("state", state);
		outState.putInt("departure", departure);
		outState.putInt("destination", destination);
		outState.putInt("orientation", orientation);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Rebuilds title, panels and grid so a restored dialog opens on the step it was left in.
		refreshViews();
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		// Each fresh open starts at the departure step with no cells chosen; orientation is not
		// reset and keeps the last heading until a button sets it.
		state = STATE_DEPARTURE;
		departure = -1;
		destination = -1;
		super.show(manager, tag);
	}
	
}
