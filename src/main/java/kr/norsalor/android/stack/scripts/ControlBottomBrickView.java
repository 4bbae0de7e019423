/*
 * The bottom brick of a control block: it is inflated from a layout, takes no blocks or
 * connections, and passes state changes up to the linked top brick. Its background and playing
 * indicator are picked by comparing the extended widths of the top brick, the middle brick and the
 * brick that follows. applyBackground sets the background, resets the state, then calls
 * applyPlayingBackground with the same arguments. Call setTopBrickView and setMiddleBrickView
 * first: until then those links are null, and neither the width matching nor the state forwarding
 * happens.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import kr.norsalor.android.stack.mini.R;

import org.bravilor.model.Block;
import org.bravilor.app.core.script.model.control.Marker;

/**
 * It reuses BridgeBrickView's machinery but overrides the members that would let it hold or place
 * blocks.
 */
public class ControlBottomBrickView extends BridgeBrickView{
	
	/**
	 * Package-private and null until setTopBrickView runs; setState and onMeasure read it.
	 */
	ControlTopBrickView topBrickView; 
	/**
	 * Used only by identity in isNullBrick, so the linked middle brick counts as "no middle brick"
	 * when backgrounds are picked.
	 */
	private ControlMiddleBrickView middleBrickView;
	
	public static ControlBottomBrickView inflate(LayoutInflater inflater,
		ViewGroup root, Block tag) {
	    ControlBottomBrickView v = (ControlBottomBrickView) inflater
		    .inflate(R.layout.block_control_bottom, root, false);
	    // setupView needs the inflated children, such as the arrow, so it runs only after
	    // inflation.
	    v.setupView(tag);
	    
	    return v;
	}

	public ControlBottomBrickView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void setupView(Block b) {
		// Only Marker blocks make the arrow visible; this method never hides it again.
		if (b instanceof Marker) {
			findViewById(R.id.arrow).setVisibility(View.VISIBLE);
		}
		super.setupView(b);
	}
	
	protected void setTopBrickView(ControlTopBrickView v) {
	    topBrickView = v;
	}
	
	protected void setMiddleBrickView(ControlMiddleBrickView v) {
	    middleBrickView = v;
	}

	@Override
	protected boolean isNullBrick(BrickView view) {
	    // When the neighbour passed in is this control's own top or middle brick, it is treated as
	    // missing, so the parts of one control do not count as each other's neighbours.
	    return view == null || view == topBrickView || view == middleBrickView;
	}

	@Override
	protected void applyBackground(BrickView v, int topDepth, BrickView middleBrick, int middleDepth, BrickView bottomBrick, int bottomDepth) {
	    // Without a block layout there is nothing to paint, so the background, the state reset and
	    // the playing indicator are all left unchanged.
	    LinearLayout l = getBlockLayout();
	    if (l == null)
		return;
	    boolean hasNoMiddle = isNullBrick(middleBrick);
	    boolean hasNoBottom = isNullNext(bottomBrick);
	    // The || short-circuit keeps isTerminator from being called on a null middle brick; the
	    // flag is read only in the branches where a middle brick exists.
	    boolean isMiddleTerminator = hasNoMiddle
		|| middleBrick.isTerminator();

	    // With no middle brick, only the following brick matters: for example, a top width of 100
	    // and a bottom width of 80 gives top_normal, while 100 or more gives top_top, because the
	    // test is a strict less-than.
	    if (hasNoMiddle) {
		if(hasNoBottom) {
		    l.setBackgroundResource(R.drawable.bg_block_control_bottom_normal_normal);
		} else if (bottomBrick.getExtendedWidth(bottomDepth) < v
			.getExtendedWidth(topDepth)) {
		    l.setBackgroundResource(R.drawable.bg_block_control_bottom_top_normal);
		} else {
		    l.setBackgroundResource(R.drawable.bg_block_control_bottom_top_top);
		}
	    } else {
		if (hasNoBottom) {
		    // Each drawable has two variants: the plain one when the middle brick is a terminator,
		    // and the link variant when it is not.
		    if (middleBrick.getExtendedWidth(middleDepth) < v
			    .getExtendedWidth(topDepth)) {
			l.setBackgroundResource(isMiddleTerminator ? R.drawable.bg_block_control_bottom_bottom_normal
				: R.drawable.bg_block_control_bottom_link_bottom_normal);

		    } else {
			l.setBackgroundResource(isMiddleTerminator ? R.drawable.bg_block_control_bottom_bottom_bottom
				: R.drawable.bg_block_control_bottom_link_bottom_bottom);
		    }
		} else {
		    int topWidth = v.getExtendedWidth(topDepth);
		    int middleWidth = middleBrick.getExtendedWidth(middleDepth);
		    int bottomWidth = bottomBrick.getExtendedWidth(bottomDepth);
		    // Example: top 100, middle 100, bottom 90. The middle is not narrower, so the outer
		    // else is taken; the bottom is narrower, so middle_bottom is used, or
		    // link_middle_bottom when the middle is not a terminator.
		    if (middleWidth < topWidth) {
			if (bottomWidth < topWidth) {
			    l.setBackgroundResource(isMiddleTerminator ? R.drawable.bg_block_control_bottom_middle_normal
				    : R.drawable.bg_block_control_bottom_link_middle_normal);
			} else {
			    l.setBackgroundResource(isMiddleTerminator ? R.drawable.bg_block_control_bottom_middle_top
				    : R.drawable.bg_block_control_bottom_link_middle_top);
			}
		    } else {
			if (bottomWidth < topWidth) {
			    l.setBackgroundResource(isMiddleTerminator ? R.drawable.bg_block_control_bottom_middle_bottom
				    : R.drawable.bg_block_control_bottom_link_middle_bottom);
			} else {
			    l.setBackgroundResource(isMiddleTerminator ? R.drawable.bg_block_control_bottom_middle_middle
				    : R.drawable.bg_block_control_bottom_link_middle_middle);
			}
		    }
		}
	    }
	    // Order matters: the chosen resource is loaded, setState(0) resets the top brick, and then
	    // the playing indicator is recomputed from the same neighbours so it matches the
	    // background.
	    loadBackground();
	    setState(0);
	    applyPlayingBackground(v, topDepth, middleBrick, middleDepth, bottomBrick, bottomDepth);
	}

	@Override
	protected void applyPlayingBackground(BrickView v, int topDepth, BrickView middleBrick, int middleDepth, BrickView bottomBrick, int bottomDepth) {
	    // This decision tree mirrors applyBackground case for case but sets playing-indicator
	    // drawables. A change to one tree needs the same change in the other, or the highlight
	    // will not match the background.
	    final boolean hasNoMiddle = isNullBrick(middleBrick);
	    final boolean hasNoBottom = isNullNext(bottomBrick);
	    final boolean isMiddleTerminator = hasNoMiddle
		|| middleBrick.isTerminator();

	    if (hasNoMiddle) {
		if(hasNoBottom) {
		    setPlayingBrickIndicator(R.drawable.bg_block_playing_control_bottom_normal_normal);
		} else if (bottomBrick.getExtendedWidth(bottomDepth) < v
			.getExtendedWidth(topDepth)) {
		    setPlayingBrickIndicator(R.drawable.bg_block_playing_control_bottom_top_normal);
		} else {
		    setPlayingBrickIndicator(R.drawable.bg_block_playing_control_bottom_top_top);
		}
	    } else {
		if (hasNoBottom) {
		    if (middleBrick.getExtendedWidth(middleDepth) < v
			    .getExtendedWidth(topDepth)) {
			setPlayingBrickIndicator(isMiddleTerminator ? R.drawable.bg_block_playing_control_bottom_bottom_normal
				: R.drawable.bg_block_playing_control_bottom_link_bottom_normal);

		    } else {
			setPlayingBrickIndicator(isMiddleTerminator ? R.drawable.bg_block_playing_control_bottom_bottom_bottom
				: R.drawable.bg_block_playing_control_bottom_link_bottom_bottom);
		    }
		} else {
		    int topWidth = v.getExtendedWidth(topDepth);
		    int middleWidth = middleBrick.getExtendedWidth(middleDepth);
		    int bottomWidth = bottomBrick.getExtendedWidth(bottomDepth);
		    if (middleWidth < topWidth) {
			if (bottomWidth < topWidth) {
			    setPlayingBrickIndicator(isMiddleTerminator ? R.drawable.bg_block_playing_control_bottom_middle_normal
				    : R.drawable.bg_block_playing_control_bottom_link_middle_normal);
			} else {
			    setPlayingBrickIndicator(isMiddleTerminator ? R.drawable.bg_block_playing_control_bottom_middle_top
				    : R.drawable.bg_block_playing_control_bottom_link_middle_top);
			}
		    } else {
			if (bottomWidth < topWidth) {
			    setPlayingBrickIndicator(isMiddleTerminator ? R.drawable.bg_block_playing_control_bottom_middle_bottom
				    : R.drawable.bg_block_playing_control_bottom_link_middle_bottom);
			} else {
			    setPlayingBrickIndicator(isMiddleTerminator ? R.drawable.bg_block_playing_control_bottom_middle_middle
				    : R.drawable.bg_block_playing_control_bottom_link_middle_middle);
			}
		    }
		}
	    }
	}

	/**
	 * The method is empty, so position requests are ignored.
	 */
	@Override
	public void setPosition(int x, int y) {
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
	    // The caller's listener is wrapped, not installed directly, so long clicks go through
	    // ControlBottomLongClickListener.
	    super.setOnLongClickListener(new ControlBottomLongClickListener(this, l));
	}

	/**
	 * Nothing can be dropped into the bottom brick.
	 */
	@Override
	protected void acceptBlock(Block b) {
	    // Do nothing
	}

	@Override
	protected void setState(int state) {
	    // The state is not kept here; it goes to the top brick, and nothing happens if no top
	    // brick is linked.
	    if(topBrickView!=null)
		topBrickView.setState(state);
	}

	@Override
	public boolean isConnectable() {
	    return false;
	}

	@Override
	public void setPlayingHighlight(boolean highlight) {
	    // Without a workspace, no indicator can be shown or hidden.
	    Workspace workspace = getWorkspace();
	    if (workspace == null)
		return;
	    if (highlight) {
		// Slot 4 belongs to this brick; the middle brick uses slots 2 and 3, so the highlights do
		// not replace each other.
		workspace.showIndicator(4,
			this, getPlayingBrickIndicator());
	    } else {
		workspace.hideIndicator(4);
	    }
	}

	@Override
	public int getTopOffsetForDrop() {
	    // With no previous brick the drop offset is 0; otherwise it is Workspace.ENDING_OFFSET.
	    return hasNoPrev() ? 0 : Workspace.ENDING_OFFSET;	
	}

	@Override
	public int getTopOffsetForLayout() {
	    // The layout offset checks for a visible previous brick, and uses 1 rather than 0 when
	    // there is none.
	    return hasNoVisiblePrev() ? 1 : Workspace.ENDING_OFFSET;	
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Match the width of the top brick
	    widthMeasureSpec = topBrickView == null ? widthMeasureSpec
		    : MeasureSpec.makeMeasureSpec(topBrickView
			    .getMeasuredWidth(), MeasureSpec.EXACTLY);

	    // The width is forced to EXACTLY the top brick's measured width, so the top brick must be
	    // measured first or a stale width is used.
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
