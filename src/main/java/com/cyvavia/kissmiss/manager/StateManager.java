/*
 * Tracks whether the app as a whole is in the foreground from activity lifecycle callbacks and
 * reports changes to an optional listener. A pause schedules a delayed check, and a resume within
 * the delay cancels it, so moving between activities does not count as leaving the app. Pauses and
 * resumes caused by configuration changes do not trigger a change.
 */
package com.cyvavia.kissmiss.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

public class StateManager implements Application.ActivityLifecycleCallbacks {
	public interface OnBackForeListener {
		void onForeground();
		void onBackground();
	}

	private static final long BACKGROUND_CHECK_DELAY = 500;
	private OnBackForeListener listener;
	private Handler handler;
	private Checker checker;
	/**
	 * Starts true, so the first resume after launch fires no onForeground.
	 */
	protected boolean foreground = true;
	protected boolean paused;

	public StateManager(OnBackForeListener listener) {
		this.listener = listener;
		// The no-argument Handler binds to the constructing thread's Looper, so this must be built
		// on a thread that has one.
		handler = new Handler();
		checker = new Checker();
	}

	public boolean isForeground() {
		return foreground;
	}

	public boolean isBackground() {
		return !foreground;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		paused = false;
		handler.removeCallbacks(checker);
		if (!activity.isChangingConfigurations()) {
			boolean wasBackground = !foreground;
			foreground = true;
			if (wasBackground && listener != null) {
				listener.onForeground(); //foreground condition is detected
			}
		}

	}

	@Override
	public void onActivityPaused(Activity activity) {
		paused = true;
		handler.removeCallbacks(checker);
		if (!activity.isChangingConfigurations()) {
			handler.postDelayed(checker, BACKGROUND_CHECK_DELAY);
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	private class Checker implements Runnable {

		@Override
		public void run() {
			// Example: activity A pauses and B resumes 200 ms later, so the check is removed
			// before it runs; if nothing resumes within 500 ms, paused is still true and
			// onBackground fires once.
			if (foreground && paused) {
				foreground = false;
				if (listener != null) {
					listener.onBackground(); //background condition is detected
				}
			}
		}
	}

}
