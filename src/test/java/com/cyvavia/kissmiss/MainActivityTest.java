/*
 * Runs MainActivity in Robolectric and checks its two levels of paging. The outer BaseViewPager
 * holds MainFollowFragment at 0 and MainFragment at 1, which starts current. MainFragment has its
 * own date pager, driven by two tab buttons over the send and receive fragments, which show their
 * empty state. start() builds the activity from a resolved explicit intent and idles the main
 * looper. only() finds the single fragment of a class among those a manager holds. Further tests
 * cover recreation, swipe versus tap, onMove, the timed double back and the local broadcast sent
 * for a popup launch.
 */
package com.cyvavia.kissmiss;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cyvavia.kissmiss.base.BaseTabActivity;
import com.cyvavia.kissmiss.base.BaseTabFragment;
import com.cyvavia.kissmiss.main.MainActivity;
import com.cyvavia.kissmiss.main.MainDateCommonFragment;
import com.cyvavia.kissmiss.main.MainDateRecvFragment;
import com.cyvavia.kissmiss.main.MainDateSendFragment;
import com.cyvavia.kissmiss.main.MainFollowFragment;
import com.cyvavia.kissmiss.main.MainFragment;
import com.cyvavia.kissmiss.widget.BaseViewPager;
import com.cyvavia.kissmiss.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Main tabs. MainActivity replaces BaseSlideActivity's drawer layout with activity_main; the
 * re-binding after that setContentView is what gives initTab its viewPager, so every start here covers it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Started as the system does: an explicit intent the manifest resolves, then create..resume. */
    private static MainActivity start(boolean isPopup) {
        // fromIntro is always true and isPopup is chosen by the caller; the idle after setup runs
        // work posted during start, such as the local broadcast the popup test counts.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MainActivity.class).putExtra("fromIntro", true).putExtra("isPopup", isPopup);
        assertNotNull("declared in the manifest", intent.resolveActivity(app.getPackageManager()));
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Fails on a second match (assertNull on an already set result) and on no match
     * (assertNotNull), so it proves there is exactly one.
     */
    private static <T extends Fragment> T only(List<Fragment> fs, Class<T> c) {
        T found = null;
        for (Fragment f : fs) if (c.isInstance(f)) { assertNull(found); found = c.cast(f); }
        assertNotNull(c.getSimpleName(), found);
        return found;
    }

    @Test
    public void homePageIsCurrentWithBannerPagerAndIndicator() throws Exception {
        MainActivity a = start(false);
        BaseViewPager main = a.findViewById(R.id.viewPager);
        // Two outer pages, with the home page at index 1 current right after start.
        assertEquals(2, main.getAdapter().getCount());
        assertEquals(1, main.getCurrentItem());
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        assertEquals(2, pages.size());
        only(pages, MainFollowFragment.class);
        MainFragment home = only(pages, MainFragment.class);
        assertTrue(home.isResumed());

        // page changes resume the home page again; with no banner data it keeps only its local page
        main.setCurrentItem(0);
        // Going to 0 and back to 1 resumes the home page again; with no banner data, the banner
        // keeps one local page, so the indicator is GONE with no dots and layoutLavenTree is
        // visible.
        main.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager banner = home.getView().findViewById(R.id.event_vipg);
        assertEquals(1, banner.getAdapter().getCount());
        ViewPagerIndicator dots = home.getView().findViewById(R.id.event_indi);
        assertEquals("no dots for a single page", View.GONE, dots.getVisibility());
        assertEquals(0, dots.getChildCount());
        assertEquals(View.VISIBLE, banner.getChildAt(0).findViewById(R.id.layoutLavenTree).getVisibility());
    }

    @Test
    public void afterRecreationPageChangesReachTheShownFragments() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // The fragments restored after recreation must be the ones the adapters hand out:
        // assertSame ties getItem(1) to the shown MainFragment, and the inner adapter's item 1 to
        // the shown MainDateRecvFragment.
        c.recreate(); // as on rotation: the fragment managers restore the pages
        MainActivity a = c.get();
        BaseViewPager main = a.findViewById(R.id.viewPager);
        main.setCurrentItem(0);
        main.setCurrentItem(1); // resumes the home page through the adapter
        MainFragment home = only(a.getSupportFragmentManager().getFragments(), MainFragment.class);
        assertSame(home, ((BaseTabActivity.ViewPagerFragmentAdapter) main.getAdapter()).getItem(1));

        BaseViewPager tabs = home.getView().findViewById(R.id.viewPager);
        // performClick is true only when a click listener ran.
        assertTrue(home.getView().findViewById(R.id.btnTap2).performClick());
        assertEquals(1, tabs.getCurrentItem());
        assertSame(only(home.getChildFragmentManager().getFragments(), MainDateRecvFragment.class),
                ((BaseTabFragment.ViewPagerFragmentAdapter) tabs.getAdapter()).getItem(1));
    }

    private static int color(View v) {
        // getCurrent picks the drawable for the view's present state, so the selected and
        // unselected tabs give different colors.
        return ((ColorDrawable) v.getBackground().getCurrent()).getColor();
    }

    /**
     * Drags right to left at mid height, from 90% to 10% of the width, in eight 10 ms moves; at a
     * width of 1000 the x runs 900, 800 and on to 100, then lifts at 100. One second of looper
     * time lets any scroll settle.
     */
    private static void swipe(View v) {
        long t = SystemClock.uptimeMillis();
        int w = v.getWidth(), y = v.getHeight() / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void dateTabsSwitchByTapNotBySwipeAndShowEmptyState() {
        MainActivity a = start(false);
        MainFragment home = only(a.getSupportFragmentManager().getFragments(), MainFragment.class);
        View root = home.getView();
        BaseViewPager tabs = root.findViewById(R.id.viewPager); // MainFragment's own date pager
        View tap1 = root.findViewById(R.id.btnTap1), tap2 = root.findViewById(R.id.btnTap2);
        assertEquals(0, tabs.getCurrentItem());
        assertTrue(tap1.isSelected());
        assertFalse(tap2.isSelected());
        assertNotEquals("the selected tab is drawn apart", color(tap1), color(tap2));
        // A width of zero would put every swipe point at x 0, so this proves layout has run.
        assertTrue(tabs.getWidth() > 0);

        swipe(tabs);
        // The date pager ignores the drag and stays on the first tab.
        assertEquals("fling is off", 0, tabs.getCurrentItem());

        // Taps move the pager and the selected state follows, in both directions.
        assertTrue(tap2.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getCurrentItem());
        assertTrue(tap2.isSelected());
        assertFalse(tap1.isSelected());
        assertTrue(tap1.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getCurrentItem());
        assertTrue(tap1.isSelected());
        assertFalse(tap2.isSelected());

        // Both date fragments exist, and with no data each shows containerNoData and hides its
        // list.
        List<Fragment> dates = home.getChildFragmentManager().getFragments();
        assertEquals(2, dates.size());
        for (Class<? extends MainDateCommonFragment> c : List.of(MainDateSendFragment.class, MainDateRecvFragment.class)) {
            View v = only(dates, c).getView();
            assertEquals(c.getSimpleName(), View.VISIBLE, v.findViewById(R.id.containerNoData).getVisibility());
            assertEquals(c.getSimpleName(), View.GONE, v.findViewById(R.id.recyclerView).getVisibility());
        }
    }

    private static void back(MainActivity a) {
        // Sends both key down and key up, as a real press would, through the activity's normal key
        // dispatch.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void onMovePagesAndBackTwiceWithinTwoSecondsCloses() {
        MainActivity a = start(false);
        BaseViewPager main = a.findViewById(R.id.viewPager);
        // onMove sets the outer pager's current page directly.
        a.onMove(0);
        assertEquals(0, main.getCurrentItem());
        a.onMove(1);
        assertEquals(1, main.getCurrentItem());

        String exit = a.getString(R.string.main_should_exit_toast);
        back(a);
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // 2100 ms passes the two-second window, so the first press has expired; the toast reset
        // means the next check sees a new toast.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        ShadowToast.reset();
        back(a); // the first press has expired: asks again
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // 1500 ms after the second press is within the window, so the third press finishes.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void popupLaunchBroadcastsPushReceiverLocally() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> got = new ArrayList<>();
        // Registered on the local broadcast manager for "push-receiver", so only local sends of
        // that action are counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got.add(i.getAction());
            }
        }, new IntentFilter("push-receiver"));
        start(false);
        assertEquals(List.of(), got);
        // A normal start sends nothing, and a popup start sends exactly one broadcast, which
        // start()'s looper idle delivers.
        start(true);
        assertEquals(List.of("push-receiver"), got);
    }
}
