/*
 * An image view that clips its picture to a rounded rectangle and can stroke a border just inside
 * that outline. The three constructors chain down to the last one, which reads the corner radius,
 * border width and border colour from XML attributes. On each draw, onDraw fills in a default
 * radius if none was set, rebuilds the clip path from the current size, lets the superclass draw
 * the image inside that clip, and then calls drawInnerBorder. The border paint and rectangle are
 * built on the first draw that needs them and reused after that.
 */
package com.dordeno.mobile.component.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dordeno.mobile.component.utils.R;
import app.util.DensityUtils;

/**
 * 圆角图片
 */
public class RoundCornerImageView extends AppCompatImageView {

  /**
   * The value -1 marks the radius as not configured; onDraw replaces any negative value with 8 dp
   * in pixels and keeps that value.
   */
  public float cornerRadius=-1;

  /**
   * A width of 0 or less turns the border off, because drawInnerBorder only draws when the width
   * is above zero.
   */
  public float innerBorderWidth=0;
  public int innerBorderColor=0;

  public Paint  borderPaint;
  public RectF  borderRect;
  public Path   clipPath = new Path();
  public RectF  contentRect=new RectF();


  public RoundCornerImageView(Context context) {
    this(context, null);
  }

  public RoundCornerImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);

    // If the attribute is missing, getDimension returns the current field value, so unset
    // attributes keep the defaults declared above.
    cornerRadius = typedArray.getDimension(R.styleable.RoundCornerImageView_cornerRadius, cornerRadius);

    innerBorderWidth = typedArray.getDimension(R.styleable.RoundCornerImageView_innerBorderWidth,  innerBorderWidth);

    innerBorderColor = typedArray.getColor(R.styleable.RoundCornerImageView_innerBorderColor,  innerBorderColor);

    typedArray.recycle();
}

  /**
   * Draws the rounded border with the same radius as the clip, so the stroke follows the clipped
   * corners.
   */
  public final void drawInnerBorder(Canvas canvas) {
    if (innerBorderWidth > 0) {
      if(borderPaint==null){
        borderPaint = new Paint();
        borderPaint.setColor(innerBorderColor);
        borderPaint.setStrokeWidth(innerBorderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
      }
      if(borderRect==null){
        borderRect =new RectF();
        // A stroke is centred on its path, so the rectangle is inset by half the width to keep the
        // whole stroke inside the view. For example, width 4 on a 100 by 100 view gives a
        // rectangle from 2 to 98.
        borderRect.set((innerBorderWidth / 2)
            , (innerBorderWidth / 2)
            , getWidth() - (innerBorderWidth / 2)
            , getHeight() - (innerBorderWidth / 2));
      }
      canvas.save();
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius,borderPaint);
      canvas.restore();
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    // In the layout editor the image is drawn plainly, without clipping or border.
    if (isInEditMode()) {
      super.onDraw(canvas);
      return;
    }

    int w = getWidth();
    int h = getHeight();

    // default corner radius when none was configured
    if(cornerRadius<0){
      cornerRadius = DensityUtils.dpToPx(8.0F);
    }
    float radius = cornerRadius;

    if(contentRect==null){
      contentRect=new RectF();
    }
    contentRect.left = 0.f;
    contentRect.top = 0.f;
    contentRect.right = w;
    contentRect.bottom = h;

    // The path is reset so that rectangles from earlier frames do not build up in it.
    clipPath.reset();
    clipPath.addRoundRect(contentRect,radius, radius,Path.Direction.CW);

    // The clip is applied before the superclass draws, so the image corners are cut off; the
    // border drawn afterwards also stays inside this clip.
    canvas.clipPath(clipPath);

    try {
      super.onDraw(canvas);
    } catch (Exception e) {

    }

    //绘制描边
    drawInnerBorder(canvas);
  }
}
