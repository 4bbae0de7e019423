/*
 * Side panel that lists the blocks a Stage offers and lets the user drag them out. setStage
 * refills the item list and notifies the PaletteAdapter, whose brick views report long clicks back
 * here. onLongClick then starts a drag through the DragController unless the Player is playing.
 * Touch, key and focus-move events are handed to the DragController, so setDragController and
 * setPlayer must be called before the panel gets input. setStage must come after inflation has
 * created the adapter.
 */
package kr.norsalor.android.stack.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import kr.norsalor.android.stack.drag.DragController;
import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.drag.DragSource;
import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.scripts.BaseBrickView;
import kr.norsalor.android.stack.widget.DisplayScaler;
import kr.norsalor.android.stack.widget.ScalableLinearLayout;

import org.a.b.a.a.help.Stage;

public final class BlocksPalette extends ScalableLinearLayout implements
		View.OnLongClickListener, DragSource {

	/**
	 * The PaletteAdapter displays this same list, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private final ArrayList items = new ArrayList();
	private DragController dragController;
	private Player player;
	private PaletteAdapter paletteAdapter;

	@Override
	public Bitmap getDragBitmap(View view) {
		// Only brick views can be dragged as an image; any other view yields null.
		return (view instanceof BaseBrickView) ? ((BaseBrickView) view)
				.renderToBitmap() : null;
	}

	@Override
	public void onDragState(DragEvent event, boolean canDrop) {
	}

	@Override
	public void onDragStart(DragEvent event) {
		// Highlights the brick being dragged; other views are left unchanged.
		if (event.dragView instanceof BaseBrickView) {
			((BaseBrickView) event.dragView).setHighlighted(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return this.dragController.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onLongClick(View v) {
		// No drag starts while the script plays, yet returning true consumes the long press either
		// way.
		if (!this.player.isPlaying()) {
			startDrag(this, v);
		}
		return true;
	}

	void startDrag(DragSource source, View target) {
		// Outside touch mode, such as with keyboard focus, no drag starts and no feedback is
		// given. The haptic pulse ignores the view's own feedback setting.
		if (target.isInTouchMode()) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			this.dragController.startDrag(source, target, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		this.dragController.onTouchEvent(ev);
		// Always claims the event, so the rest of the gesture keeps arriving here for the drag.
		return true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ListView view = (ListView) findViewById(R.id.blocks_palette_items);
		this.paletteAdapter = new PaletteAdapter(getContext(), this,
				this.items);
		view.setAdapter(this.paletteAdapter);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The drag controller sees each key first; only keys it leaves unhandled reach normal
		// dispatch.
		return this.dragController.handleKeyEvent(event)
				|| super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		return this.dragController.handleUnhandledMove(focused, direction);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scale = DisplayScaler.getScaleFactor();
		// The width is the smaller of 200 dp and 40% of the screen width, both scaled by the
		// display factor. For example, 1000 px wide, density 3 and scale 1 give 600 against 400,
		// so 400 px. The height spec is passed on unchanged.
		int maxWidth = (int) (dm.widthPixels * 0.4F * scale);
		int preferredWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				200.0F * scale, dm);
		int finalWidth = preferredWidth <= maxWidth ? preferredWidth : maxWidth;
		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(finalWidth,
				View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public BlocksPalette(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController controller) {
		dragController = controller;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	public void setStage(Stage stage) {
		// A null stage leaves the palette empty.
		this.items.clear();
		if (stage != null) {
			List blocks = stage.getAvailableBlocks();
			this.items.addAll(blocks);
		}
		this.paletteAdapter.notifyDataSetChanged();
	}
}
