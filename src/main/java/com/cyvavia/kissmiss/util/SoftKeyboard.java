package com.cyvavia.kissmiss.util;

/**
 * 소프트 키보드 표시/숨김 알림을 받을 콜백을 보관한다.
 */
public class SoftKeyboard {

    private SoftKeyboardChanged callback;

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        // Holds one callback. A later call replaces it, and null clears it.
        this.callback = callback;
    }

    public interface SoftKeyboardChanged {
        void onSoftKeyboardHide();

        void onSoftKeyboardShow();
    }
}
