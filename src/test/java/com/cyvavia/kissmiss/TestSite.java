package com.cyvavia.kissmiss;

import com.cyvavia.kissmiss.common.WebConstants;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;

import kissmiss.stub.MemberSite;

/** Starts the member-site stand-in once, on the port the app is pointed at (kissmiss.web_home). */
public final class TestSite {
    private static MemberSite site;

    private TestSite() {
    }

    public static synchronized void ensure() throws IOException {
        if (site != null) {
            return;
        }
        try {
            site = MemberSite.start(URI.create(WebConstants.WEB_HOME).getPort());
        } catch (BindException alreadyRunning) {
            // another Robolectric sandbox of this run started it
        }
    }
}
