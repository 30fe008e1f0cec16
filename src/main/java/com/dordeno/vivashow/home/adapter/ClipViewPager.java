/*
 * ViewPager that, when a touch is released over one of its pages other than the current one,
 * switches to that page and then still passes the event on to normal dispatch.
 */
package com.dordeno.vivashow.home.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ClipViewPager extends ViewPager{

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 返回触摸点所在的子 View，没有则返回 null
     *
     * @param ev
     * @return
     */
    public final View findChildUnderTouch(MotionEvent ev) {
        // The horizontal bounds come from each child's on-screen left plus its width, and the
        // vertical bounds are the pager's own on-screen top and bottom. Strict comparisons mean a point
        // exactly on an edge matches no child, and the first child that matches in child order
        // wins.
        int childCount = getChildCount();
        int[] location = new int[2];
        int[] pagerLocation = new int[2];
        getLocationOnScreen(pagerLocation);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.getLocationOnScreen(location);
            int left = location[0];
            int top = pagerLocation[1];
            int right = left + child.getWidth();
            int bottom = top + this.getHeight();
            float x = ev.getRawX();
            float y = ev.getRawY();
            if (x > left && x < right && y > top && y < bottom) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP is handled; every event, this one included, still goes to super so that
        // dragging and flinging keep working.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View view = findChildUnderTouch(ev);
            if (view != null){
                // The child's index among the pager's children is used as the item position passed
                // to setCurrentItem.
                int index = indexOfChild(view);
                if (getCurrentItem() != index){
                    setCurrentItem(indexOfChild(view));
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
