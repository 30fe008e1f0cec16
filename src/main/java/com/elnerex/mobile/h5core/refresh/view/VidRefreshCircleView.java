/*
 * Builds the filled circle that holds the refresh spinner. The circle's oval ShapeDrawable
 * background takes the given colour, and the view casts an elevation shadow scaled by screen
 * density. OvalShadow is an inner OvalShape that draws a radial-gradient ring and a smaller filled
 * circle. It reads the host view's size at draw time and writes the outer mShadowRadius field,
 * which the outer constructor also sets.
 */
package com.elnerex.mobile.h5core.refresh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.FrameLayout;

public class VidRefreshCircleView extends FrameLayout {

    /**
     * Shadow radius in pixels. Both the outer constructor and the OvalShadow constructor assign
     * it, so the latest writer wins.
     */
    int mShadowRadius;

    protected static final int KEY_SHADOW_COLOR = 0x1E000000;
    protected static final int FILL_SHADOW_COLOR = 0x3D000000;
    protected static final float X_OFFSET = 0f;
    protected static final float Y_OFFSET = 1.75f;
    protected static final float SHADOW_RADIUS = 5f;
    protected static final int SHADOW_ELEVATION = 20;

    public VidRefreshCircleView(Context context, int color) {
        super(context);
        final float density = getResources().getDisplayMetrics().density;
        // Converts the dp-like constant to pixels. At density 3 this gives 5 × 3 = 15 px.
        mShadowRadius = (int) (SHADOW_RADIUS * density);

        ShapeDrawable circle;
        circle = new ShapeDrawable(new OvalShape());

        // The platform elevation shadow comes from this call, and the OvalShadow class does not
        // draw it. At density 2 the elevation is 40 px.
        setElevation(SHADOW_ELEVATION * density);
        circle.getPaint().setColor(color);
        setBackground(circle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public class OvalShadow extends OvalShape{

        private Paint mShadowPaint;
        private RadialGradient mRadialGradient;

        public OvalShadow(int shadowRadius) {
            super();
            mShadowPaint = new Paint();
            mShadowRadius = shadowRadius;
            // The shape's rect has no size yet at construction, so the gradient is first built
            // from that width. onResize rebuilds it once real bounds arrive.
            updateRadialGradient((int)rect().width());
        }

        private void updateRadialGradient(int diameter) {
            // Centres the gradient in a square of the given diameter. It fades from the fill
            // shadow colour to transparent over mShadowRadius pixels, and CLAMP keeps the
            // transparent edge beyond that radius.
            mRadialGradient = new RadialGradient(diameter / 2, diameter / 2,
                    mShadowRadius, new int[]{FILL_SHADOW_COLOR,Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
            mShadowPaint.setShader(mRadialGradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = VidRefreshCircleView.this.getWidth();
            final int viewHeight = VidRefreshCircleView.this.getHeight();
            // Paints the gradient disc at the full half-width, then the fill circle inset by the
            // shadow radius. For a 132 px wide view with a 15 px radius, that is 66 and 51, which
            // leaves a 15 px shadow ring.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth / 2), mShadowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth / 2) - mShadowRadius, paint);
        }

        @Override
        public void onResize(float width, float height) {
            super.onResize(width, height);
            // The gradient is regenerated on every resize, so the shadow centre follows the new
            // width.
            updateRadialGradient((int)width);
        }
    }


}
