/*
 * Builds an image brick for the wait-for-hand block and animates its icon while the script state
 * listener reports the script running. inflate creates the view only for BlockWaitForHand and
 * returns null for every other block. bindBlock sets the labels and icon and creates a rotation
 * animation. It starts the animation at once through onStart, then calls setupView. onStart and
 * onStop start and clear the animation on the image, and they do nothing until bindBlock has set
 * the image.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import kr.norsalor.android.stack.mini.R;

import org.bravilor.model.Block;
import org.bravilor.app.core.script.model.control.BlockWaitForHand;

public final class BrickViewWithImage extends BrickView implements
		ScriptStateListener
{
	/**
	 * Set only for the hand block. It stays null for other blocks, so onStart does nothing for
	 * them.
	 */
	private Animation animation;
	private ImageView image;

	public BrickViewWithImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void bindBlock(LayoutInflater inflater, Block block)
	{
		int icon = 0;
		
		String label1 = "";
		String label2 = "";

		Resources resources = getResources();
		if (block instanceof BlockWaitForHand)
		{
			label1 = resources.getString(R.string.block_wait_for_hand1);
			label2 = resources.getString(R.string.block_wait_for_hand2);
			icon = R.drawable.ic_block_hand_white;
			// 효과 적용																				
			animation = new RotateAnimation(-15, 15, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			// Each sweep from -15 to +15 degrees around the view's centre takes 500 ms. With
			// reverse repeat, one full back-and-forth swing takes 1000 ms and repeats without end.
			animation.setDuration(500);
			animation.setRepeatCount(RotateAnimation.INFINITE);
			animation.setRepeatMode(RotateAnimation.REVERSE);
			animation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
		}
		
		TextView lblLabel1 = (TextView) findViewById(R.id.label1);
		TextView lblLabel2 = (TextView) findViewById(R.id.label2);
		
		lblLabel1.setText(label1);
		lblLabel2.setText(label2);
		
		if(label1 == null || label1.isEmpty())
			lblLabel1.setVisibility(View.GONE);
		
		if(label2 == null || label2.isEmpty())
			lblLabel2.setVisibility(View.GONE);

		image = (ImageView) findViewById(R.id.image);

		// An icon of 0 means no block type matched, so the image is hidden and never animated.
		if (icon == 0)
		{
			// Hide image view
			image.setVisibility(View.GONE);
		}
		else
		{
			// Show image view
			image.setImageResource(icon);			
			// The hand icon starts swinging as soon as it is bound, before any listener callback.
			onStart();
		}

		setupView(block);
	}

	public static BrickViewWithImage inflate(LayoutInflater inflater,
			ViewGroup parent, Block block)
	{
		// Stays null for every block other than BlockWaitForHand, and callers receive that null.
		BrickViewWithImage brickView = null;

		if (block instanceof BlockWaitForHand)
		{
			brickView = (BrickViewWithImage) inflater.inflate(
					R.layout.block_brick_image, parent, false);
		}
		
		if (brickView != null)
		{
			brickView.bindBlock(inflater, block);
		}

		return brickView;
	}

	@Override
	public void onStart()
	{
		// Both fields must be set: onStart can arrive before binding, or for a view that has no
		// animation.
		if (image != null && animation != null)
		{
			image.startAnimation(animation);
		}
	}

	@Override
	public void onStop()
	{
		if (image != null)
		{
			// Clearing stops the swing. A later onStart restarts it from the same animation
			// object.
			image.clearAnimation();
		}
	}
}
