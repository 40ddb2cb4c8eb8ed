/*
 * Dialog base that applies the app's dialog theme, closes on outside touch and keeps a GQuery for
 * view binding. When a subclass calls setContentView, onContentChanged passes the content root to
 * GQ.apply. After that the find, view and click helpers all delegate to the same GQ instance.
 */
package com.cyvavia.kissmiss.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.base.BaseApplication;

import ra.genius.query.finder.GQuery;

public class BaseDialog extends Dialog {

	protected Context context;
	protected BaseApplication app;
	protected GQuery GQ = new GQuery();

	public BaseDialog(Context context) {
		super(context, R.style.AppThemeDialog);
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
		setCanceledOnTouchOutside(true);
	}

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs here because the content root exists only after setContentView has been called.
        GQ.apply(this.getContext(), this, findViewById(android.R.id.content));
    }

	protected <T> T find(int id) {
		return GQ.find(id);
    }

	protected <T> T find(int id, View holder) {
		return GQ.find(id, holder);
    }

    protected View view(int id) {
    	return GQ.view(id);
    }
    
    protected View view(int id, View holder) {
    	return GQ.view(id, holder);
    }
    
    protected void click(int... id) {
    	GQ.click(id);
    }

    protected void click(int id, String handlerName) {
    	GQ.click(id, handlerName);
    }

	/**
	 * Returns the date unchanged, so any subclass that needs formatting must override it.
	 */
	protected String getDateWeekdayProcessing(String date){
		return date;
	}
}
