/*
 * Tracks open popup web views through registered listeners, caps them at three and passes app
 * pause and resume on to each one. onPause and onResume post one message per listener to a
 * Handler. The timer methods then run later on the handler's thread, outside the lock that guards
 * the list.
 */
package com.cyvavia.kissmiss.manager;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class WindowPopupManager {
	private static final int CALLBACK_MSG_RESUME = 1000;
	private static final int CALLBACK_MSG_PAUSE = 1001;

	/**
	 * isOpenAble is true only while fewer than this many listeners are registered: with 2 open it
	 * allows one more, with 3 it refuses.
	 */
	private static final int POPUP_MAXSIZE = 3;
	/**
	 * Guards changes to callbacks and the loops over it.
	 */
	private Object lockObject = new Object();
	private ArrayList<OnPopupWebViewListener> callbacks = new ArrayList<OnPopupWebViewListener>();

	public interface OnPopupWebViewListener {
		public void onPauseTimers();

		public void onResumeTimers();
	}

	public void addCallback(OnPopupWebViewListener obj) {
		synchronized (lockObject) {
			callbacks.add(obj);
		}
	}

	public void removeCallback(OnPopupWebViewListener obj) {
		synchronized (lockObject) {
			callbacks.remove(obj);
		}
	}

	public int getOpenedPopupSize() {
		return callbacks.size();
	}

	public boolean isOpenAble() {
		return callbacks.size() < POPUP_MAXSIZE;
	}

	public void onResume() {
		synchronized (lockObject) {
			for (OnPopupWebViewListener callback : callbacks) {
				resume(CALLBACK_MSG_RESUME, callback);
			}
		}
	}

	private void resume(int what,
			OnPopupWebViewListener callback) {
		Message msg = callbackHandler.obtainMessage(what, callback);
		callbackHandler.sendMessage(msg);
	}
	public void onPause() {
		synchronized (lockObject) {
			for (OnPopupWebViewListener callback : callbacks) {
				pause(CALLBACK_MSG_PAUSE, callback);
			}
		}
	}

	private void pause(int what,
			OnPopupWebViewListener callback) {
		Message msg = callbackHandler.obtainMessage(what, callback);
		callbackHandler.sendMessage(msg);
	}
	/**
	 * Built with the no-argument constructor when the manager is created, so messages run on that
	 * thread's Looper.
	 */
	private Handler callbackHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the listener captured when the message was posted, even if it has since
			// been removed from the list.
			switch (msg.what) {
			case CALLBACK_MSG_RESUME:
	            ((OnPopupWebViewListener) msg.obj).onResumeTimers();
				break;
			case CALLBACK_MSG_PAUSE:
				((OnPopupWebViewListener) msg.obj).onPauseTimers();
				break;
			}
		}
	};
}
