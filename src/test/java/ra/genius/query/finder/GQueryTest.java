/*
 * Checks that GQuery.apply binds an object's annotated fields and click handlers against a view
 * tree, including members declared in a superclass. Fields bind by their @FindId id or, with @Find
 * and no id, where the field is named after an id; ids missing from the tree leave fields null and
 * add no handler. q.click calls a handler by id, and q.find returns a bound view.
 */
package ra.genius.query.finder;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavia.kissmiss.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ra.genius.query.finder.annotation.Click;
import ra.genius.query.finder.annotation.Clicks;
import ra.genius.query.finder.annotation.Find;
import ra.genius.query.finder.annotation.FindId;

@RunWith(RobolectricTestRunner.class)
public class GQueryTest {

    static class Base {
        /**
         * Declared in the superclass to show that apply also walks inherited fields and methods.
         */
        @FindId(R.id.txtContent) TextView inherited;
        final List<String> clicks = new ArrayList<>();

        /**
         * No annotation: only its name matches the id name btnBack, and the assertions show it
         * runs only through q.click.
         */
        private void btnBack(View v) {
            clicks.add("back");
        }
    }

    static class Screen extends Base {
        @FindId(R.id.txtTitle) TextView title;
        @FindId(R.id.chkAll) View absent;
        @Find Button btnUse;

        @Click(R.id.btnUse) private void use(View v) {
            clicks.add("use");
        }

        // chkAll is not in the tree: the ids before it are bound, and the other members too
        @Clicks({R.id.btnClose, R.id.txtTitle, R.id.chkAll}) private void many(View v) {
            clicks.add("many:" + v.getResources().getResourceEntryName(v.getId()));
        }
    }

    @Test
    public void bindsFieldsAndHandlersAndSkipsMissingViews() {
        Context ctx = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(ctx);
        // Every view is a Button, so each can be clicked; chkAll is left out of the tree.
        int[] ids = {R.id.txtTitle, R.id.txtContent, R.id.btnUse, R.id.btnClose, R.id.btnBack};
        for (int id : ids) {
            Button v = new Button(ctx);
            v.setId(id);
            root.addView(v);
        }
        Screen s = new Screen();
        GQuery q = GQuery.create();
        q.apply(ctx, s, root);

        assertSame(root.findViewById(R.id.txtTitle), s.title);
        assertSame(root.findViewById(R.id.txtContent), s.inherited);
        assertSame(root.findViewById(R.id.btnUse), s.btnUse);
        // chkAll is not in the tree, so the field stays null.
        assertNull(s.absent);

        s.btnUse.performClick();
        root.findViewById(R.id.btnClose).performClick();
        s.title.performClick();
        q.click(R.id.btnBack);  // handler found by the id's name, in the superclass
        q.click(R.id.chkAll);   // neither view nor method: nothing happens
        root.findViewById(R.id.btnBack).performClick();
        // There is one back only: clicking the btnBack view itself runs nothing, so the
        // name-matched handler is reached through q.click alone.
        assertEquals(List.of("use", "many:btnClose", "many:txtTitle", "back"), s.clicks);
        assertSame(s.btnUse, q.find(R.id.btnUse));
    }
}
