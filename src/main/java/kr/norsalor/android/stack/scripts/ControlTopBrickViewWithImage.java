/*
 * Builds the top brick of repeat-until blocks that show an icon, choosing a layout from the block
 * type and, for RepeatUntilArriveBlock, from its destination board. Setup fills labels, sets the
 * icon and its looping animation, and links the bridge and bottom bricks as the plain top brick
 * does. As a ScriptStateListener, onStart and onStop start and clear the icon animation, and setup
 * starts it once when an icon is set.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import kr.norsalor.android.stack.mini.R;
import org.bravilor.model.Block;
import org.bravilor.app.core.script.model.control.BlockRepeatUntilArrive;
import org.bravilor.app.core.script.model.control.BlockRepeatUntilFindHand;
import org.bravilor.app.core.script.model.control.BlockRepeatUntilHandDisappear;
import org.bravilor.app.core.script.model.control.IconBlock;
import org.bravilor.app.core.script.model.control.RepeatUntilArriveBlock;
import org.brironor.mission.MissionSpec;
import org.brironor.mission.TownBoard;
import org.brironor.mission.ZooBoard;

public class ControlTopBrickViewWithImage extends ControlTopBrickView implements ScriptStateListener {
	
	/**
	 * Icon view found during setup; null until setupImageBlock runs.
	 */
	private ImageView image;
	/**
	 * Looping animation for the icon; stays null for blocks that get no animation, which onStart
	 * checks.
	 */
	private Animation animation;

	public ControlTopBrickViewWithImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Returns null for any block type not matched here and for a RepeatUntilArriveBlock whose
	 * destination is neither a ZooBoard nor a TownBoard, so callers must check the result.
	 */
	public static ControlTopBrickViewWithImage inflateWithImage(final LayoutInflater inflater, final ViewGroup parent, final Block block) {
		ControlTopBrickViewWithImage view = null;
		if (block instanceof BlockRepeatUntilFindHand) {
			view = (ControlTopBrickViewWithImage) inflater.inflate(R.layout.block_repeat_until_hand, parent, false);
		} else if (block instanceof BlockRepeatUntilHandDisappear) {
			view = (ControlTopBrickViewWithImage) inflater.inflate(R.layout.block_repeat_until_hand, parent, false);
		}else if (block instanceof BlockRepeatUntilArrive) {
			view = (ControlTopBrickViewWithImage) inflater.inflate(R.layout.block_repeat_until_number, parent, false);
		}else if (block instanceof RepeatUntilArriveBlock) {
			MissionSpec destination = ((RepeatUntilArriveBlock) block).getDestination();
			if (destination instanceof ZooBoard) {
				view = (ControlTopBrickViewWithImage) inflater.inflate(R.layout.block_repeat_until_zoo, parent, false);
			} else if (destination instanceof TownBoard) {
				view = (ControlTopBrickViewWithImage) inflater.inflate(R.layout.block_repeat_until_town, parent, false);
			}
		}
		
		if(view != null) {
			view.setupImageBlock(inflater, parent, block);
		}
		
		return view;
	}
	
	/**
	 * Blocks matching none of the three branches end with empty hidden labels, a hidden image and
	 * no animation.
	 */
	private void setupImageBlock(final LayoutInflater inflater, final ViewGroup parent, final Block block) {
		Resources resources = getResources();
		int imageRes = 0;
        String label1 = "";
        String label2 = "";
        
        if (block instanceof BlockRepeatUntilFindHand) {
        	label1 = resources.getString(R.string.block_repeat_until1);
        	label2 = resources.getString(R.string.block_repeat_until2);
        	imageRes = R.drawable.ic_block_hand_white;
        	
        	// Swings the icon between -15 and 15 degrees around its centre, 500 ms each way,
        	// reversing forever so it rocks back and forth.
        	animation = new RotateAnimation(-15.0f, 15.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        	animation.setDuration(500L);
        	animation.setRepeatCount(Animation.INFINITE);
        	animation.setRepeatMode(Animation.REVERSE);
        	animation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
        } else if (block instanceof BlockRepeatUntilHandDisappear) {
        	label1 = resources.getString(R.string.block_repeat_until1);
        	label2 = resources.getString(R.string.block_repeat_until2);
        	imageRes = R.drawable.ic_block_hand_black;
        	
        	// Fades the icon from fully visible to invisible over 2000 ms, then jumps back to
        	// visible and repeats without end.
        	animation = new AlphaAnimation(1.0f, 0.0f);
        	animation.setDuration(2000L);
        	animation.setRepeatCount(Animation.INFINITE);
        	animation.setRepeatMode(Animation.RESTART);
        	animation.setInterpolator(getContext(), android.R.anim.accelerate_interpolator);
        } else if (block instanceof IconBlock) {
        	label1 = resources.getString(R.string.block_repeat_until1);
        	label2 = resources.getString(R.string.block_repeat_until2);
        	imageRes = ((IconBlock) block).getIconResource();
        	
        	animation = new RotateAnimation(-15.0f, 15.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        	animation.setDuration(500L);
        	animation.setRepeatCount(Animation.INFINITE);
        	animation.setRepeatMode(Animation.REVERSE);
        	animation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
        }
        
        TextView textView = (TextView) findViewById(R.id.label1);
        textView.setText(label1);
        textView = (TextView) findViewById(R.id.label2);
        textView.setText(label2);
        
        if (label1 == null || label1.isEmpty()) {
			textView = (TextView) findViewById(R.id.label1);
			textView.setVisibility(View.GONE);
		}
		if (label2 == null || label2.isEmpty()) {
			textView = (TextView) findViewById(R.id.label2);
			textView.setVisibility(View.GONE);
		}
		
		image = (ImageView) findViewById(R.id.image);
		// An image resource of 0 means no icon, so the view is hidden; otherwise the icon is set
		// and its animation starts at once.
		if (imageRes == 0) {
			image.setVisibility(View.GONE);
		} else {
			image.setImageResource(imageRes);	
			onStart();
		}
		
		// Linked the same way as the plain top brick: the bottom brick is this brick's next brick.
		ControlBridgeBlockView bridgeBlock = ControlBridgeBlockView.inflate(inflater, parent, block);
        ControlBottomBrickView bottomBrick = ControlBottomBrickView.inflate(inflater, parent, block);
        setBridgeBlockView(bridgeBlock);
        setBottomBrickView(bottomBrick);
        
        // Create layout using parent-child relationship
        bridgeBlock.setTopBrickView(this);
        bridgeBlock.setParentBrickView(this);
        bottomBrick.setTopBrickView(this);
              
        setNextBrickView(bottomBrick);
        bottomBrick.setPrevBrickView(this);
        
	    setupView(block);
	}
	
	/**
	 * Starts the icon animation; does nothing before setup or when the block has no animation.
	 */
	@Override
	public void onStart() {
		if (image != null && animation != null) {
			image.startAnimation(animation);
		}
	}

	/**
	 * Clears any running animation on the icon, which returns it to its normal pose.
	 */
	@Override
	public void onStop() {
		if (image != null) {
			image.clearAnimation();
		}
	}

}
