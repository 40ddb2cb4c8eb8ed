/*
 * Gives API modules the BaseApplication from a Context's application context; the no-argument
 * constructor leaves app null.
 */
package com.cyvavia.kissmiss.common.api.module;

import android.content.Context;

import com.cyvavia.kissmiss.base.BaseApplication;

public class BaseApi {
	
	protected BaseApplication app;
	
	public BaseApi(Context ctx) {
		this.app = (BaseApplication)ctx.getApplicationContext();
	}
	
	public BaseApi() {
		
	}
}
