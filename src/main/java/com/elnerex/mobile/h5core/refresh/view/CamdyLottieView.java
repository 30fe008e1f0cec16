/*
 * A Lottie view with one helper, changeAnimation, that swaps the loaded asset and repeat count in
 * one call. It can optionally start playback, so the refresh header can switch between its pull,
 * release, loop and finish animations.
 */
package com.elnerex.mobile.h5core.refresh.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class CamdyLottieView extends LottieAnimationView {

    /**
     * Sets the asset before the repeat count, so the count applies to the new animation. With
     * autoPlay false the view only loads the first frame, and a caller can drive the progress by
     * hand.
     */
    public void changeAnimation(String assetName, int repeatCount, boolean autoPlay){
        setAnimation(assetName);
        setRepeatCount(repeatCount);
        if(autoPlay) {
            playAnimation();
        }
    }

    public CamdyLottieView(Context context) {
        super(context);
    }

    public CamdyLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CamdyLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
