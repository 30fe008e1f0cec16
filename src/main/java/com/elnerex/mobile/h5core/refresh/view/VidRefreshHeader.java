/*
 * Builds a SmartRefreshLayout header that shows a circular badge holding a Lottie animation. The
 * badge sits above the header's top edge and slides down with the pull offset while fading in. The
 * library's callbacks drive the animation as a sequence: onMoving scrubs the pull asset by drag
 * percent, and onReleased plays the release asset. onStartAnimator loops the loading asset, and
 * onFinish plays the finish asset. Once finished, returning to offset 0 reloads the pull asset
 * without playing it, ready for the next drag.
 */
package com.elnerex.mobile.h5core.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieDrawable;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.util.SmartUtil;

public class VidRefreshHeader extends SimpleComponent implements RefreshHeader {

    private String TAG = VidRefreshHeader.class.getSimpleName();

    private int mCircleDiameter = 44;
    private int mBackgroundColor = 0xfffafafa;
    protected VidRefreshCircleView mCircleView;
    /**
     * Set by onFinish. onMoving reads it to reset the animation once the header is back at rest.
     */
    protected boolean mFinished;

    private CamdyLottieView mLottieAnimationView;

    public VidRefreshHeader(Context context) {
        this(context, null);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mLottieAnimationView.changeAnimation(
                "loading_finish.json",
                0,
                true
        );
        mFinished = true;
        return super.onFinish(refreshLayout, success);
    }

    public VidRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VidRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            // FixedBehind keeps the header fixed behind the content while the content moves.
            mSpinnerStyle = SpinnerStyle.FixedBehind;
            // The earlier 44 is only a placeholder. From here on the diameter is in pixels, and
            // measuring, layout and the fade all use it.
            mCircleDiameter = SmartUtil.dp2px(44);
            setMinimumHeight(mCircleDiameter);

            mLottieAnimationView = new CamdyLottieView(context);
            // The Lottie view fills the circle, which is nested inside this header as the circle's
            // only child.
            LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            llp.gravity = Gravity.CENTER;
            mLottieAnimationView.setLayoutParams(llp);

            mCircleView = new VidRefreshCircleView(getContext(), mBackgroundColor);

            mCircleView.addView(mLottieAnimationView);
            addView(mCircleView);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        // Passes false so the kernel does not use its default content translation for this header.
        kernel.requestDefaultTranslationContentFor(VidRefreshHeader.this, false);

        mLottieAnimationView.setAnimation("loading_pull.json");
        // Starts invisible; onMoving raises the alpha as the header is pulled.
        mCircleView.setAlpha(0f);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childTop = 0;
        // Skips layout if the constructor failed before adding the circle.
        if (getChildCount() == 0) return;
        // centre the circle horizontally, just above the top edge
        final View child = mCircleView;
        final int childWidth = getMeasuredWidth();
        final int childLeft = (childWidth / 2);
        final int cLeft = childLeft - child.getMeasuredWidth() / 2;
        // The circle's bottom sits at y = 0, so at rest it is fully above the header.
        // setTranslationY in onMoving brings it into view.
        final int cTop = childTop - child.getMeasuredHeight();
        child.layout(cLeft, cTop, childLeft + child.getMeasuredWidth() / 2, childTop);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header accepts whatever size its parent offers, while the circle is forced to
        // exactly mCircleDiameter in each direction.
        super.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        final int circleWidth = MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY);
        final int circleHeight = MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY);
        mCircleView.measure(circleWidth,circleHeight);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (isDragging) {
            // Caps progress at 1 when over-pulled, so a percent of 1.4 still shows the last pull
            // frame.
            float progress = (percent > 1)?1:percent;
            mLottieAnimationView.setProgress(progress);
        }

        if(mFinished && offset == 0){
            mLottieAnimationView.changeAnimation(
                    "loading_pull.json",
                    0,
                    false);
        }

        mCircleView.setTranslationY(offset);
        // Full opacity is reached after a quarter of the diameter. With an 88 px diameter, an
        // offset of 11 gives 11 × 4 / 88 = 0.5, and 22 or more gives 1.
        mCircleView.setAlpha(Math.min(1f, offset * 4f / mCircleDiameter));
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Plays once on release, before onStartAnimator swaps in the looping asset.
        mLottieAnimationView.changeAnimation(
                "loading_release.json",
                0,
                true);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        //显示加载动画
        mLottieAnimationView.changeAnimation(
                "loading_loop.json",
                LottieDrawable.INFINITE,
                true);
    }

}
