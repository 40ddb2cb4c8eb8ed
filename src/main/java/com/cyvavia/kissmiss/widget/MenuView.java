/*
 * Inflates R.layout.menu_view into this LinearLayout, hands the view to GQ, looks up the
 * BaseApplication and then refreshes. All three constructors funnel into the three-argument one,
 * so this setup runs once per instance.
 */
package com.cyvavia.kissmiss.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.base.BaseApplication;

import ra.genius.query.finder.GQuery;

public class MenuView extends LinearLayout {
	
	private BaseApplication app;
	private GQuery GQ = new GQuery();
	private boolean isMain = false;
	private Context context;
	private OnCloseListener closeListener;
	private OnChangeListener onChangeListener;
	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be stored before init(), because both inflate and the application
		// lookup read this field.
		this.context = context;
		init();
	}

	public MenuView(Context context) {
		this(context, null);
	}

	public MenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);	
	}
	
	private void init() {
		inflate(context, R.layout.menu_view, this);
		GQ.apply(context, this, this);
		// The cast throws ClassCastException unless the application object is a BaseApplication.
		app = (BaseApplication) context.getApplicationContext();
		refresh();
	}
	
	public void refresh() {
		getData();
	}
	
	/**
	 * Replaces any listener stored earlier; passing null clears it.
	 */
	public void refresh(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
		getData();
	}
	
	private void getData() {
	}

	public void setOnCloseListener(OnCloseListener closeListener) {
		this.closeListener = closeListener;
	}
	
	public interface OnCloseListener {
		public void close();
	}

	public interface OnChangeListener {
		public void open();
	}

}
