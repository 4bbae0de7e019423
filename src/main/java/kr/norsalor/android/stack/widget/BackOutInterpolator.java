/*
 * Eases a scroll past its end and back: input 0.7 gives about 1.055, input 1 gives 1.
 */
package kr.norsalor.android.stack.widget;

import android.view.animation.Interpolator;

class BackOutInterpolator implements Interpolator {


    private float tension = 1.3F;


    public BackOutInterpolator() {}

    @Override
    public float getInterpolation(float input) {
        --input;
        return input * input * ((1.0F + tension) * input + tension) + 1.0F;
    }


}
