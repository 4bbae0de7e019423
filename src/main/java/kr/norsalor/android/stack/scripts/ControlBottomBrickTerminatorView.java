/*
 * Chooses the bottom-bar background of a control brick that ends its script. The choice depends on
 * the middle brick, the next brick, and their extended widths at the given depths compared with
 * the top bar. applyBackground sets the normal drawable, reloads the background, resets the state
 * to 0 and then calls applyPlayingBackground. applyPlayingBackground walks the same decision tree
 * to pick the matching playing-indicator drawable. Both trees must be kept in step, so a change to
 * one branch needs the same change in the other. This view reports itself as a terminator and
 * refuses every drag.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.mini.R;

public final class ControlBottomBrickTerminatorView extends ControlBottomBrickView 
{
	public ControlBottomBrickTerminatorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void applyBackground(BrickView topBarBlock, int topDepth,
			BrickView middleBarBlock, int middleDepth, BrickView bottomBarBlock, int bottomDepth)
	{
		// With no block layout, nothing is changed, not even the playing indicator.
		LinearLayout blockLayout = getBlockLayout();

		if (blockLayout != null)
		{
			if (isNullBrick(middleBarBlock)) // 중간 블록이 없으면
			{
				if (isNullNext(bottomBarBlock)) // 다음 블록이 없으면
				{
					blockLayout
							.setBackgroundResource(R.drawable.bg_block_control_bottom_terminator_normal_normal);
				}
				else if (bottomBarBlock.getExtendedWidth(bottomDepth) 
								< topBarBlock.getExtendedWidth(topDepth))
				{
					// Strictly narrower only. For example, bottom 100 against top 140 gives
					// top_normal, while equal widths of 140 and 140 fall through to top_top.
					blockLayout
							.setBackgroundResource(R.drawable.bg_block_control_bottom_terminator_top_normal);
				}
				else
				{
					blockLayout
							.setBackgroundResource(R.drawable.bg_block_control_bottom_terminator_top_top);
				}
			}
			else
			{
				// The middle brick's terminator flag chooses between the terminator drawables and
				// the link drawables in every branch below.
				boolean isTerminator = middleBarBlock.isTerminator();
				
				if (isNullNext(bottomBarBlock))
				{
					// Middle 100 against top 140 gives bottom_normal; 140 or wider gives
					// bottom_bottom.
					if (middleBarBlock.getExtendedWidth(middleDepth) 
							< topBarBlock.getExtendedWidth(topDepth))
					{
						blockLayout.setBackgroundResource(isTerminator ? R.drawable.bg_block_control_bottom_terminator_bottom_normal
								: R.drawable.bg_block_control_bottom_terminator_link_bottom_normal);
					}
					else
					{
						blockLayout.setBackgroundResource(isTerminator ? R.drawable.bg_block_control_bottom_terminator_bottom_bottom
								: R.drawable.bg_block_control_bottom_terminator_link_bottom_bottom);
					}
				}
				else
				{
					// Middle and bottom are each compared with the top width only, never with each
					// other.
					int topWidth = topBarBlock.getExtendedWidth(topDepth);
					int middleWidth = middleBarBlock.getExtendedWidth(middleDepth);
					int bottomWidth = bottomBarBlock.getExtendedWidth(bottomDepth);
					
					// For example, top 200, middle 150 and bottom 250 give middle_top, or
					// link_middle_top when the middle brick is not a terminator.
					if (middleWidth < topWidth) 
					{
						if (bottomWidth < topWidth)
						{
							blockLayout.setBackgroundResource(isTerminator ? R.drawable.bg_block_control_bottom_terminator_middle_normal
									: R.drawable.bg_block_control_bottom_terminator_link_middle_normal);
						}
						else
						{
							blockLayout.setBackgroundResource(isTerminator ? R.drawable.bg_block_control_bottom_terminator_middle_top
									: R.drawable.bg_block_control_bottom_terminator_link_middle_top);
						}
					}
					else 
					{
						if (bottomWidth < topWidth) 
						{
							blockLayout.setBackgroundResource(isTerminator ? R.drawable.bg_block_control_bottom_terminator_middle_bottom
									: R.drawable.bg_block_control_bottom_terminator_link_middle_bottom);
						}
						else
						{
							blockLayout.setBackgroundResource(isTerminator ? R.drawable.bg_block_control_bottom_terminator_middle_middle
									: R.drawable.bg_block_control_bottom_terminator_link_middle_middle);
						}
					}					
				}
			}

			// Runs after the drawable is chosen so that the newly set background is the one
			// loaded.
			loadBackground();

			// Resets the state to 0 each time the background is recomputed.
			setState(0);

			// Passes the same bricks and depths so that the playing indicator matches the shape
			// just chosen.
			applyPlayingBackground(topBarBlock, topDepth,
					middleBarBlock, middleDepth, bottomBarBlock, bottomDepth);
		}
	}

	@Override
	protected void applyPlayingBackground(BrickView topBarBlock, int topDepth,
			BrickView middleBarBlock, int middleDepth, BrickView bottomBarBlock, int bottomDepth) 
	{
		// Same branches and width tests as applyBackground, but it sets the playing-indicator
		// drawable. It does not check the block layout.
		if (isNullBrick(middleBarBlock))
		{
			if (isNullNext(bottomBarBlock)) 
			{
				setPlayingBrickIndicator(R.drawable.bg_block_playing_control_bottom_terminator_normal_normal);
			} 
			else if (bottomBarBlock.getExtendedWidth(bottomDepth)
					< topBarBlock.getExtendedWidth(topDepth)) 
			{
				setPlayingBrickIndicator(R.drawable.bg_block_playing_control_bottom_terminator_top_normal);
			} 
			else 
			{
				setPlayingBrickIndicator(R.drawable.bg_block_playing_control_bottom_terminator_top_top);
			}
		}
		else
		{
			boolean isTerminator = middleBarBlock.isTerminator();
			
			if (isNullNext(bottomBarBlock))
			{
				if (middleBarBlock.getExtendedWidth(middleDepth)
						< topBarBlock.getExtendedWidth(topDepth))
				{
					setPlayingBrickIndicator(isTerminator ? R.drawable.bg_block_playing_control_bottom_terminator_bottom_normal
							: R.drawable.bg_block_playing_control_bottom_terminator_link_bottom_normal);
				}
				else
				{
					setPlayingBrickIndicator(isTerminator ? R.drawable.bg_block_playing_control_bottom_terminator_bottom_bottom
							: R.drawable.bg_block_playing_control_bottom_terminator_link_bottom_bottom);
				}
			}
			else
			{
				int topWidth = topBarBlock.getExtendedWidth(topDepth);
				int middleWidth = middleBarBlock.getExtendedWidth(middleDepth);
				int bottomWidth = bottomBarBlock.getExtendedWidth(bottomDepth);
				
				if (middleWidth < topWidth)
				{
					if (bottomWidth < topWidth)
					{
						setPlayingBrickIndicator(isTerminator ? R.drawable.bg_block_playing_control_bottom_terminator_middle_normal
								: R.drawable.bg_block_playing_control_bottom_terminator_link_middle_normal);
					}
					else
					{
						setPlayingBrickIndicator(isTerminator ? R.drawable.bg_block_playing_control_bottom_terminator_middle_top
								: R.drawable.bg_block_playing_control_bottom_terminator_link_middle_top);
					}
				}
				else
				{
					if (bottomWidth < topWidth)
					{
						setPlayingBrickIndicator(isTerminator ? R.drawable.bg_block_playing_control_bottom_terminator_middle_bottom
								: R.drawable.bg_block_playing_control_bottom_terminator_link_middle_bottom);
					}
					else
					{
						setPlayingBrickIndicator(isTerminator ? R.drawable.bg_block_playing_control_bottom_terminator_middle_middle
								: R.drawable.bg_block_playing_control_bottom_terminator_link_middle_middle);
					}
				}
			}
		}
	}
	
	@Override
	public boolean acceptsDrag(DragEvent dragEvent) 
	{
		// A terminator brick takes no drops.
		return false;
	}

	@Override
	protected boolean isTerminator() 
	{
		// Always true for this class; middle bricks report their own flag in isTerminator() above.
		return true;
	}

}
