/*
 * Shows DialogTitleCotent and ProgressDialogUtil on a plain Activity and checks their buttons and
 * dismiss handling. A single listener appends "use" or "close" to calls, and the assertions
 * compare that list to the exact sequence expected. JUnit builds a fresh instance for each test,
 * so calls starts empty each time.
 */
package com.cyvavia.kissmiss.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogTitleCotentTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    /**
     * Each button should call exactly one listener method and then dismiss the dialog.
     */
    private final DialogTitleCotent.OnSelectUsingListener listener = new DialogTitleCotent.OnSelectUsingListener() {
        public void onSelectUsing() {
            calls.add("use");
        }

        public void onDismiss() {
            calls.add("close");
        }
    };

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void buttonsCallTheListenerAndDismiss() {
        DialogTitleCotent dialog = new DialogTitleCotent(activity);
        dialog.show("알림", "내용", listener);
        assertEquals("알림", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("내용", ((TextView) dialog.findViewById(R.id.txtContent)).getText().toString());
        dialog.findViewById(R.id.btnUse).performClick();
        assertFalse(dialog.isShowing());

        dialog = new DialogTitleCotent(activity);
        dialog.show("알림", "내용", listener);
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("use", "close"), calls);

        // showValidaiton takes no listener, so its confirm click adds nothing to calls, which
        // stays at two.
        dialog = new DialogTitleCotent(activity); // a validation message has only the confirm button
        dialog.showValidaiton("알림", "아이디를 입력해주세요");
        assertEquals(View.GONE, dialog.findViewById(R.id.btnClose).getVisibility());
        dialog.findViewById(R.id.btnUse).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, calls.size());
    }

    @Test
    public void progressIsReusedAndDismissedOnce() {
        Dialog progress = ProgressDialogUtil.show(activity, null,
                (DialogInterface.OnDismissListener) d -> calls.add("dismissed"));
        assertTrue(progress.isShowing());
        // Passing the showing dialog back returns the same instance instead of a new one.
        assertSame(progress, ProgressDialogUtil.show(activity, progress));

        // Two dismisses and a null must together fire the dismiss listener once.
        ProgressDialogUtil.dismiss(progress);
        ProgressDialogUtil.dismiss(progress);
        ProgressDialogUtil.dismiss(null);
        // Idling the main looper runs the dismiss work posted before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals(List.of("dismissed"), calls);

        assertSame(progress, ProgressDialogUtil.show(activity, progress)); // shown again, not replaced
        assertTrue(progress.isShowing());
    }
}
