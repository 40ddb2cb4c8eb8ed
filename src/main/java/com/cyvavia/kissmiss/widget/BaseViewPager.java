/*
 * A ViewPager whose touch paging can be switched off. With flingAble false it neither intercepts
 * nor consumes touches, so a swipe never starts a page drag.
 */
package com.cyvavia.kissmiss.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 스와이프 페이지 이동을 끌 수 있는 ViewPager. setCurrentItem으로는 계속 이동된다.
 */
public class BaseViewPager extends ViewPager {

    /**
     * Starts as true, so swiping works until setFlingAble(false).
     */
    private boolean flingAble = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlingAble(boolean flingAble) {
        this.flingAble = flingAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return flingAble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return flingAble && super.onTouchEvent(ev);
    }
}
