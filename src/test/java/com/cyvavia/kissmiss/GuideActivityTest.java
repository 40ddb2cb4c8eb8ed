/*
 * Checks GuideActivity in Robolectric. The pager has three pages, and a row of dots follows the
 * current page. The start button turns on only on the last page; a click saves isGuide, opens
 * WebviewActivity with the home URL in webUrl and finishes the guide. Two back presses with no
 * time between them close the activity.
 */
package com.cyvavia.kissmiss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvavia.kissmiss.util.NaraePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void freshPreferences() {
        // Rebinds the preference singleton to this test's application, so isGuide set by another
        // test does not leak in.
        NaraePreference.getInstanceRefresh(RuntimeEnvironment.getApplication());
    }

    @Test
    public void lastPageEnablesStartWhichOpensWebHome() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.event_vipg);
        LinearLayout dots = activity.findViewById(R.id.event_indi);
        Button start = activity.findViewById(R.id.btnPass);

        // Three pages and three dots, with the first dot selected and start disabled until the
        // last page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertFalse(start.isEnabled());

        // With smoothScroll false the page changes at once, so the dot and button checks need no
        // looper idle.
        pager.setCurrentItem(2, false);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(start.isEnabled());
        // The enabled button's background is compared as a packed, fully opaque ARGB int.
        assertEquals(0xff2dad23, ((ColorDrawable) start.getBackground()).getColor());

        start.performClick();
        assertTrue(NaraePreference.getInstance(activity).getValue("isGuide", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app-home.example", next.getStringExtra("webUrl"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceExits() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The first press only shows the exit toast; the second, with no time passed, finishes.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.main_should_exit_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
