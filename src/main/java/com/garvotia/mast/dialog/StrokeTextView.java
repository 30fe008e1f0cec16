/*
 * Draws outlined text by keeping an inner TextView whose paint uses stroke style, drawing it first
 * and this view's normal text on top. The inner view copies this view's text during onMeasure and
 * gets the same measure specs, bounds and layout params, so the two texts line up. Stroke width
 * and color (black unless styled) reach the inner paint only through applyStrokeStyle, which must
 * be called again after the public fields change.
 */
package com.garvotia.mast.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvotia.mast.R;

/**
 * @description 带描边的TextView
 */
public class StrokeTextView extends AppCompatTextView {

    //绘制描边的TextView
    public TextView strokeTextView = null;
    public float strokeWidth; //描边宽度
    public int strokeColor;   //描边颜色

    public StrokeTextView(Context context, float strokeWidth) {
        super(context);
        strokeTextView = new TextView(context);
        this.strokeWidth = strokeWidth;
        this.strokeColor = Color.parseColor("#000000");
        applyStrokeStyle();
    }

    /**
     * 将描边宽度、描边样式和描边颜色应用到描边TextView上。
     */
    public void applyStrokeStyle() {
        //获取画笔，设置为描边样式
        Paint paint = strokeTextView.getPaint();
        // Width is in pixels, and the stroke is centred on each glyph outline, so half of it lies
        // outside the letters.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // In stroke style, the text color becomes the outline color.
        strokeTextView.setTextColor(strokeColor);

        //使两个文本的对齐方式保持一致
        strokeTextView.setGravity(this.getGravity());
    }

    @Override
    public void onDraw(Canvas canvas) {
        //先绘制描边，再绘制文字
        strokeTextView.draw(canvas);
        // Drawn after the stroke, the fill covers the inner half of the outline; reversing the
        // order would hide the letters.
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeTextView.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence strokeTextViewText = strokeTextView.getText();
        // The inner view never receives setText directly, so its text is synced here, and the
        // redraw shows the new outline.
        if (strokeTextViewText == null || !strokeTextViewText.equals(this.getText())) {
            strokeTextView.setText(this.getText());
            this.postInvalidate();
        }
        // Both views use the same specs, so they break lines at the same width.
        strokeTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeTextView.setLayoutParams(params);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeTextView = new TextView(context, attrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // The width defaults to 6.0 when the attribute is absent.
        strokeWidth = typedArray.getFloat(R.styleable.StrokeTextView_stroke, 6.0f);
        strokeColor = typedArray.getColor(R.styleable.StrokeTextView_strokeColor, Color.parseColor("#000000"));
        typedArray.recycle();

        applyStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr, float strokeWidth) {
        super(context, attrs, defStyleAttr);
        strokeTextView = new TextView(context, attrs, defStyleAttr);
        this.strokeWidth = strokeWidth;
        this.strokeColor = Color.parseColor("#000000");
        applyStrokeStyle();
    }
}
