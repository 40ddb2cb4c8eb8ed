/*
 * Builds ready-to-run HTTP clients for the member-site calls. Each method creates a new GHClient,
 * sets the address, attaches cookies and form parameters, and registers the caller's handler as
 * both decoder and result handler. No method runs the request: the caller must execute the
 * returned client, optionally after adding a progress dialog. GHClient.setUri adds the stored
 * default cookie, so every method except userLogin attaches two cookie sets, the second coming
 * from the application's UserManager.
 */
package com.cyvavia.kissmiss.common.api;

import android.content.Context;

import com.cyvavia.kissmiss.base.BaseApplication;
import com.cyvavia.kissmiss.common.WebConstants;
import com.cyvavia.kissmiss.manager.UserManager;

public class Api {
	
	private Context context;
	private UserManager userManager;
	
	public Api(Context context,UserManager userManager)
	{
		this.context = context;
		this.userManager = userManager;
	}

	
	public GHClient userLogin(String mb_id, String userPW, String storeType, String registrationKey, GHHandler<?> handler)
	{	
		GHClient client = new GHClient(context);

		// setUri must come first because it resets the logged URL and registers the cancel filter
		// ahead of the handler added below.
		client.setUri(WebConstants.API_USER_LOGIN);
		client.addParameter("mb_id", mb_id);
		client.addParameter("mb_password", userPW);
		client.addParameter("storeType", storeType);		
		client.addParameter("registrationKey", registrationKey);
		
		// The same handler object serves as decoder and as handler, so it has to support both
		// roles.
		client.setDecoder(handler); 	
		client.addHandler(handler);
		
		return client;
	}
	
	public GHClient userJoin(String mb_id, String mb_password, String mb_password_re, 
			String mb_name, String mb_nick, String mb_email, String storeType, String registrationKey, String mb_hp,
			GHHandler<?> handler)
	{	
		GHClient client = new GHClient(context);

		client.setUri(WebConstants.API_USER_JOIN);
		
		// The application context must be a BaseApplication; otherwise this cast throws
		// ClassCastException.
		BaseApplication baseApplication = (BaseApplication)context.getApplicationContext();

		client.addCookies(baseApplication.getUserManager().getCookie());
		
		client.addParameter("mb_id", mb_id);
		client.addParameter("mb_password", mb_password);
		client.addParameter("mb_password_re", mb_password_re);
		client.addParameter("mb_name", mb_name);
		client.addParameter("mb_nick", mb_nick);
		client.addParameter("mb_email", mb_email);
		
		// Store type and registration key go under the field names mb_9 and mb_10, not under their
		// own names as they do in userLogin.
		client.addParameter("mb_9", storeType);
		client.addParameter("mb_10", registrationKey);
		client.addParameter("mb_hp", mb_hp);
		
		client.setDecoder(handler); 	
		client.addHandler(handler);
		
		return client;
	}
	
	
	public GHClient findPassowrd(String mb_id, GHHandler<?> handler)
	{	
		GHClient client = new GHClient(context);

		client.setUri(WebConstants.API_USER_FIND_PASSWORD);
		
		BaseApplication baseApplication = (BaseApplication)context.getApplicationContext();

		client.addCookies(baseApplication.getUserManager().getCookie());
		
		// The id argument is sent under the key mb_email.
		client.addParameter("mb_email", mb_id);	
		client.setDecoder(handler); 	
		client.addHandler(handler);
		
		return client;
	}
	
	
	public GHClient getUserInfo(String mb_id, GHHandler<?> handler)
	{	
		GHClient client = new GHClient(context);

		client.setUri(WebConstants.API_USER_FIND_GET_USER_INFO);
		
		BaseApplication baseApplication = (BaseApplication)context.getApplicationContext();

		client.addCookies(baseApplication.getUserManager().getCookie());
		
		client.addParameter("mb_id", mb_id);	
		client.setDecoder(handler); 	
		client.addHandler(handler);
		
		return client;
	}
	
	
	public GHClient settingPush(String mb_id, String mb_8, GHHandler<?> handler)
	{	
		GHClient client = new GHClient(context);

		client.setUri(WebConstants.API_USER_FIND_SETTING);
		
		BaseApplication baseApplication = (BaseApplication)context.getApplicationContext();
		
		client.addCookies(baseApplication.getUserManager().getCookie());
		
		client.addParameter("mb_id", mb_id);
		client.addParameter("mb_8", mb_8);
		
		
		client.setDecoder(handler); 	
		client.addHandler(handler);
		
		return client;
	}
	
	
	public GHClient pushRegister(String userID, String token, String storeNumber, GHHandler<?> handler)
	{	
		GHClient client = new GHClient(context);

		client.setUri(WebConstants.API_PUSH_REGISTER);
		
		BaseApplication baseApplication = (BaseApplication)context.getApplicationContext();

		client.addCookies(baseApplication.getUserManager().getCookie());
		
		client.addParameter("userID", userID);
		client.addParameter("token", token);
		client.addParameter("storeNumber", storeNumber);
		client.setDecoder(handler); 	
		client.addHandler(handler);
		
		return client;
	}
}
