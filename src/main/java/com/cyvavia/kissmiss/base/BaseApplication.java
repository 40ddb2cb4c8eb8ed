/*
 * Application subclass that creates the app-wide managers once in onCreate and hands them out
 * through getters, so activities and BaseApi share one UserManager, preference store and Api. The
 * Api is not built here: each BaseActivity.onCreate replaces it through setApi, so getApi returns
 * null until the first activity is created. The "UI_HIDDEN" preference is set true at start and
 * again whenever the UI leaves the screen.
 */
package com.cyvavia.kissmiss.base;

import android.app.Application;
import android.content.Context;

import com.cyvavia.kissmiss.common.api.Api;
import com.cyvavia.kissmiss.manager.DataManager;
import com.cyvavia.kissmiss.manager.SharedPreferenceManager;
import com.cyvavia.kissmiss.manager.StateManager;
import com.cyvavia.kissmiss.manager.UserManager;
import com.cyvavia.kissmiss.manager.WindowPopupManager;
import com.cyvavia.kissmiss.util.NaraePreference;

public class BaseApplication extends Application {

    private SharedPreferenceManager prefManager;
    private WindowPopupManager popupManager;
    private DataManager dataManager;
    private NaraePreference np;
    private static Context mAppContext;
    private UserManager userManager;
    private StateManager stateManager;
    private Api api;

    public void onCreate() {
        super.onCreate();
        // Static copy of the application context, served by getContext; null until onCreate runs.
        mAppContext = getApplicationContext();
        dataManager = new DataManager(this);
        prefManager = new SharedPreferenceManager(this);
        np = NaraePreference.getInstance(this);
        // Created before any activity, since setApi hands this same UserManager to every Api it
        // builds.
        userManager = new UserManager(this);
        np.put("UI_HIDDEN", true);
        prefManager = new SharedPreferenceManager(this);
        popupManager = new WindowPopupManager();
        // Registered as lifecycle callbacks, so it receives each activity's lifecycle events from
        // here on.
        stateManager = new StateManager(null);
        registerActivityLifecycleCallbacks(stateManager);
    }

    public SharedPreferenceManager getPrefManager() {
        if(prefManager == null) {
            prefManager = new SharedPreferenceManager(this);
        }
        return prefManager;
    }

    public WindowPopupManager getWindowPopupManager(){
        if(popupManager == null) {
            popupManager = new WindowPopupManager();
        }
        return popupManager;
    }


    /**
     * Each call discards the previous Api and builds a new one on the given context and the shared
     * UserManager.
     */
    public void setApi(Context context) {
        api = new Api(context, userManager);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public NaraePreference getNaraePreference() {
        return np;
    }

    public static Context getContext() {
        return mAppContext;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public StateManager getStateManager() {
        // Created and registered for the activity lifecycle callbacks in onCreate.
        return stateManager;
    }



    public Api getApi() {
        return api;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI leaves the screen, which sets the
        // flag again.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            np.put("UI_HIDDEN", true);
        }
    }
}
