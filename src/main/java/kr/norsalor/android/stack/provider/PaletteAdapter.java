/*
 * Adapts the palette's list of blocks into rows. Each row is a HorizontalScrollView inflated from
 * blocks_palette_item and refilled with brick views from BrickViewFactory on every getView.
 * Container and composite blocks are shown as a vertical chain of BridgeBrickViews, each followed
 * by its bridge view; any other block is a single brick. The long-click listener given at
 * construction, the BlocksPalette, is set on each brick so that a long press can start a drag.
 */
package kr.norsalor.android.stack.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.scripts.BaseBrickView;
import kr.norsalor.android.stack.scripts.BrickView;
import kr.norsalor.android.stack.scripts.BridgeBrickView;
import kr.norsalor.android.stack.scripts.BrickViewFactory;
import kr.norsalor.android.stack.scripts.ControlBridgeBlockView;
import kr.norsalor.android.stack.scripts.Workspace;

import org.bravilor.model.Block;
import org.bravilor.app.core.script.model.control.CompositeBlock;
import org.bravilor.app.core.script.model.control.ContainerBlock;

final class PaletteAdapter extends ArrayAdapter {

	private final LayoutInflater inflater;
	private final View.OnLongClickListener longClickListener;

	PaletteAdapter(Context context, View.OnLongClickListener longClickListener,
			ArrayList items) {
		// Resource id 0 is passed because getView builds every row itself. The items list is the
		// palette's own list, so the palette's edits show here.
		super(context, 0, items);
		this.inflater = LayoutInflater.from(context);
		this.longClickListener = longClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		HorizontalScrollView horizontalScrollView;
		// A recycled view is reused only when it is a row scroll view; otherwise a new row is
		// inflated.
		if (!(view instanceof HorizontalScrollView)) {
			view = this.inflater.inflate(R.layout.blocks_palette_item, parent,
					false);
		}
		horizontalScrollView = (HorizontalScrollView) view;
		// Clears the brick left from the row's previous position, since a scroll view holds only
		// one child.
		horizontalScrollView.removeAllViews();
		Block block = (Block) getItem(position);
		// A null item gives an empty row.
		if (block == null) {
			return view;
		}
		if ((block instanceof ContainerBlock)
				|| (block instanceof CompositeBlock)) {
			PaletteItemLayout layout = new PaletteItemLayout(getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			BaseBrickView brickView = BrickViewFactory.createBrickView(
					this.inflater, layout, block);
			// Only a BridgeBrickView result is laid out; any other result leaves the row empty.
			if (brickView instanceof BridgeBrickView) {
				LinearLayout.LayoutParams lm = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				BridgeBrickView current = (BridgeBrickView) brickView;
				// Follows getNextBrickView while each next view is a BridgeBrickView. For example,
				// two parts give brick A, bridge A, brick B and bridge B, with every view after
				// brick A using the negative top margin.
				while (current != null) {
					layout.addView(current, lm);
					// Every view after the first brick is pulled up by the drop offset plus one
					// pixel, so it overlaps the one above as on the workspace.
					lm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lm.topMargin = (-Workspace.DROP_OFFSET_Y - 1);
					ControlBridgeBlockView bridgeView = current
							.getBridgeBlockView();
					if (bridgeView != null) {
						layout.addView(bridgeView, lm);
					}
					// The listener goes on the bricks only, not on their bridge views.
					current.setOnLongClickListener(this.longClickListener);
					BrickView nextView = current.getNextBrickView();
					if (!(nextView instanceof BridgeBrickView)) {
						break;
					}
					current = (BridgeBrickView) nextView;
				}
				horizontalScrollView.addView(layout);
			}
		} else {
			BaseBrickView rootBrick = BrickViewFactory.createBrickView(
					this.inflater, horizontalScrollView, block);
			// A null result from the factory leaves the row empty.
			if (rootBrick != null) {
				horizontalScrollView.addView(rootBrick);
				rootBrick.setOnLongClickListener(this.longClickListener);
			}
		}
		return view;
	}
}
