/*
 * Builds the brick for an eye color cycle block, filling two labels and picking one of three color
 * icons from the block's color value; empty labels are hidden. createView inflates the layout and
 * binds the block in one step.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kr.norsalor.android.stack.mini.R;
import org.bravilor.model.Block;
import org.example.blocks.eyes.EyeColorCycleBlock;

public final class EyesColorBrickView extends BrickView {

	public EyesColorBrickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void bindBlock(final LayoutInflater inflater, final Block block) {
		Resources resources = getResources();
		
        String label1 = resources.getString(R.string.block_eyes_color1);
        String label2 = resources.getString(R.string.block_eyes_color2);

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
        
        int imageRes = 0;
        ImageView image = (ImageView) findViewById(R.id.image);
        
        // The block must be an EyeColorCycleBlock, or this cast throws.
        EyeColorCycleBlock eyeColorBlock = (EyeColorCycleBlock) block;
        int color = eyeColorBlock.getColor();
        
        // Only these three exact color values pick an icon; any other value leaves the image as
        // the layout defines it.
        switch (color) {
        case 0x000000FF:
        	imageRes = R.drawable.ic_block_eyes_color_blue;
        	image.setImageResource(imageRes);
        	break;
        case 0x0000FF00:
        	imageRes = R.drawable.ic_block_eyes_color_green;
        	image.setImageResource(imageRes);
        	break;
        case 0x00FF0000:
        	imageRes = R.drawable.ic_block_eyes_color_red;
        	image.setImageResource(imageRes);
        	break;
        }

	    // Binding runs after labels and icon are set, as in the other brick views.
	    setupView(block);
	}
	
	/**
	 * Inflates unattached to parent and binds the block at once, so a view from here is ready to
	 * add.
	 */
	public static EyesColorBrickView createView(final LayoutInflater inflater, final ViewGroup parent, final Block block) {
		EyesColorBrickView view = (EyesColorBrickView) inflater.inflate(R.layout.block_brick_eyes_color, parent, false);
		view.bindBlock(inflater, block);
		return view;
	}
}
