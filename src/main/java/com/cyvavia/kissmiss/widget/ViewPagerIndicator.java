/*
 * Shows one ImageView dot per ViewPager page, marks the current page's dot as selected and lets a
 * tap on a dot jump to its page. setViewPager must run before either notifyDataSetChanged, since
 * both read the pager's adapter. The dots exist only after notifyDataSetChanged rebuilds them, and
 * later page changes reach them through a registered listener.
 */
package com.cyvavia.kissmiss.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewPagerIndicator extends LinearLayout{
	
	private ViewPager viewPager;
	/**
	 * Gap in pixels to the right of each dot but the last; setViewPager overwrites it.
	 */
	private int margin = 10;
	/**
	 * Image resource for each dot; -1 means no image is set.
	 */
	int resId = -1;
	private Context context;
	public ViewPagerIndicator(Context context) {
		super(context);
		this.context = context;
	}
	
	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Each call adds another page-change listener, so calling it twice on one pager registers two.
	 */
	public void setViewPager(ViewPager viewPager, int margin) {
		this.viewPager = viewPager;
		this.margin = margin;
		regEvent();
	}

	private void regEvent() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				selectIndicator(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void selectIndicator(int position) {
		// Children are matched to pages by index, so this relies on the layout holding only the
		// dots in page order; an out-of-range position clears them all.
		int icnt = getChildCount();

		for (int i = 0; i < icnt; i++) {
			View child = getChildAt(i);
			if (i == position) {
				child.setSelected(true);
			} else {
				child.setSelected(false);
			}
		}
	}
	
	private LinearLayout.LayoutParams getLayoutParams(View child, int width) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
		params.width = width;
		return params;
	}
	
	public void notifyDataSetChanged() {
		notifyDataSetChanged(-1);
	}
	
	/**
	 * Old dots are removed first, so a pager with 0 or 1 pages leaves the indicator empty and
	 * GONE, while 2 or more pages make it VISIBLE with one dot each.
	 */
	public void notifyDataSetChanged(int resId) {
		this.removeAllViews();
		this.resId = resId;
		if (viewPager.getAdapter().getCount() < 2) {
			this.setVisibility(View.GONE);
			return;
		} else {
			this.setVisibility(View.VISIBLE);
			addIndicator();
		}
	}

	private void addIndicatorEvent(){
		int icnt = viewPager.getAdapter().getCount();
		for (int i=0; i< icnt;i++){
			View child = getChildAt(i);
			final int position=i;
			
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
		}
	}
	
	
	private void addIndicator() {
		// The current page is marked here because onPageSelected fires only on later changes.
		int currentPosition = viewPager.getCurrentItem();
		int icnt = viewPager.getAdapter().getCount();
		for (int i = 0; i < icnt; i++) {
			ImageView imageView = new ImageView(context);
			if (resId != -1) imageView.setImageResource(resId);
			if (currentPosition == i) {
				imageView.setSelected(true);
			}
			// every indicator except the last gets spacing on its right
			if (i != icnt -1) {
				// With 3 pages and margin 10, dots 0 and 1 get a 10 px right margin, and the last
				// keeps addView's default params, so there is no trailing gap.
				LinearLayout.LayoutParams params
					= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.rightMargin = margin;
				imageView.setLayoutParams(params);
			}
			final int position = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			addView(imageView);
		}
	}
}
