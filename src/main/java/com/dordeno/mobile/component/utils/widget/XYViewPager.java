/*
 * A right-to-left-aware pager whose swiping can be switched off with setCanScroll. When canScroll
 * is false, both touch methods return false, so the pager neither intercepts nor consumes touches.
 * When it is true, an exception thrown by the superclass's touch handling is caught and treated as
 * the event not being handled.
 */
package com.dordeno.mobile.component.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dordeno.mobile.component.utils.widget.rtl.RtlViewPager;

public class XYViewPager extends RtlViewPager {
  public boolean canScroll = true;

  public XYViewPager(Context context) {
    super(context);
  }

  public XYViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (canScroll) {
      try {
        return super.onInterceptTouchEvent(ev);
      } catch (Exception e) {
        return false;
      }
    }
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (canScroll) {
      try {
        return super.onTouchEvent(ev);
      } catch (Exception e) {
        return false;
      }
    }
    return false;

  }

  public void setCanScroll(boolean canScroll) {
    this.canScroll = canScroll;
  }
}
