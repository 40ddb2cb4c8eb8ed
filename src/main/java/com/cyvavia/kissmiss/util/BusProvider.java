package com.cyvavia.kissmiss.util;

import com.squareup.otto.Bus;

/**
 * 앱 전체에서 하나만 쓰는 otto Bus
 */
public final class BusProvider {

    /**
     * Created when the class loads and shared by every caller. The default otto Bus enforces the
     * main thread.
     */
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
