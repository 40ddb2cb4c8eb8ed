/*
 * Pins the formatting and parsing helpers of Format, Utils, UUtils and UValue, the RadioGroup
 * lookups and URegister's form checks, with example inputs and expected outputs. Many cases cover
 * fallbacks. Input that cannot be parsed comes back unchanged, empty, null or 0, depending on the
 * helper.
 */
package com.cyvavia.kissmiss.jutils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvavia.kissmiss.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import kr.co.valnevik.util.Format;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValuesAndDatesTest {

    @Test
    public void formatDatesPricesAndPhones() {
        // With two arguments the input is read as a full date-time. The three-argument form names
        // the input pattern itself.
        assertEquals("2020.01.02", Format.Date.formatString("2020-01-02 03:04:05", "yyyy.MM.dd"));
        assertEquals("02/01 13:00", Format.Date.formatString("2020-01-02 13", "yyyy-MM-dd HH", "dd/MM HH:mm"));
        // Text that cannot be parsed comes back unchanged from formatString, while formatCalendar
        // returns null.
        assertEquals("soon", Format.Date.formatString("soon", "yyyy.MM.dd"));
        assertNull(Format.Date.formatCalendar("soon", "yyyy"));
        assertEquals("", Format.Date.formatString((Calendar) null, "yyyy"));
        Calendar cal = new GregorianCalendar(2017, Calendar.JULY, 24, 9, 5);
        assertEquals("2017-07-24 09:05", Format.Date.formatString(cal.getTimeInMillis(), "yyyy-MM-dd HH:mm"));

        assertEquals("1,234,567", Format.Number.price("1234567"));
        assertEquals("0", Format.Number.price(0));
        // The fraction is dropped, so "-1234.4" gives "-1,234". Blank input gives "" and
        // non-numeric text comes back as it is.
        assertEquals("-1,234", Format.Number.price("-1234.4"));
        assertEquals("", Format.Number.price(" "));
        assertEquals("free", Format.Number.price("free"));

        assertEquals("010-1234-5678", Format.Number.phone("01012345678"));
        // Separators are stripped first. Eleven digits group 3-4-4, and a nine-digit number
        // starting with 02 groups 2-3-4.
        assertEquals("010-1234-5678", Format.Number.phone("010 1234.5678"));
        assertEquals("02-123-4567", Format.Number.phone("021234567"));
        assertEquals("", Format.Number.phone(null));
    }

    @Test
    public void fillDatesAndDayDifferences() {
        // Pads with leading zeros to the width but never cuts longer input: "1234" stays at width
        // 3, and width 0 leaves 123 alone.
        assertEquals("007", Utils.fill(7, 3));
        assertEquals("1234", Utils.fill("1234", 3));
        assertEquals("007", UUtils.fill(7, 3));
        assertEquals("12", UUtils.fill("12", 2));
        assertEquals("0012", UValue.fill("12", 4));
        assertEquals("123", UValue.fill(123, 0));

        // The order of the dates does not matter. A null pattern reads yyyyMMdd.
        assertEquals(2, UUtils.getDiffOfDay(null, "20170724", "20170726"));
        assertEquals(2, UUtils.getDiffOfDay(null, "20170726", "20170724"));
        // Across the year end, 2017-12-31 to 2018-01-31 is 31 days.
        assertEquals(31, UUtils.getDiffOfDay("yyyy-MM-dd", "2017-12-31", "2018-01-31"));
        assertEquals(0, UUtils.getDiffOfDay(null, "soon", "20170726"));
        TimeZone zone = TimeZone.getDefault();
        try {
            // The default zone matters here. In New York, 2017-03-12 is a 23-hour day, and the
            // expected 2 shows the count is by calendar days, not whole 24-hour spans.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            assertEquals(2, UUtils.getDiffOfDay(null, "20170311", "20170313")); // a 23-hour day between
        } finally {
            // Restores the zone so later tests in the JVM see the original default.
            TimeZone.setDefault(zone);
        }

        assertEquals("2017.07.24", UUtils.toDateString("2017-07-24", "yyyy-MM-dd", "yyyy.MM.dd"));
        // Text that does not match the input pattern comes back unchanged.
        assertEquals("24/07", UUtils.toDateString("24/07", "yyyy-MM-dd", "yyyy.MM.dd"));
        assertEquals(new GregorianCalendar(2020, 0, 31, 13, 5).getTime(), UUtils.parseDate("2020-01-31 13:05:00"));
        // parseDate reads yyyy-MM-dd HH:mm:ss, so a dotted day-first date gives null.
        assertNull(Utils.parseDate("31.01.2020"));

        // The text "NULL" also counts as null.
        assertTrue(UUtils.isNull("NULL"));
        assertEquals("", UUtils.getTrimmedString(null));
        // spaceToNull removes every space, not only the outer ones.
        assertEquals("ab", UValue.spaceToNull(" a b "));
        // Each listed substring is removed wherever it occurs.
        assertEquals("abc", UValue.replace("a-b/c", new ArrayList<>(Arrays.asList("-", "/"))));
    }

    private static RadioGroup radios() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RadioGroup rg = new RadioGroup(a);
        for (String text : new String[] {"남", "여"}) {
            RadioButton rb = new RadioButton(a);
            rb.setText(text);
            // Each button needs an id, because RadioGroup.check selects by id.
            rb.setId(android.view.View.generateViewId());
            rg.addView(rb);
        }
        return rg;
    }

    @Test
    public void radioGroupTextIsEmptyUntilChecked() {
        RadioGroup rg = radios();
        // With nothing checked, the text is "" and the index -1.
        assertEquals("", Utils.getRadioGroupSelectedButtonString(rg));
        assertEquals(-1, Utils.getRadioGroupSelectedIdx(rg));
        rg.check(rg.getChildAt(1).getId());
        assertEquals("여", Utils.getRadioGroupSelectedButtonString(rg));
        // The lookup trims the given text, so "여\n " matches the second button.
        assertEquals(1, Utils.getRadioButtonIdxByText(rg, "여\n "));
        assertEquals(-1, Utils.getRadioButtonIdxByText(rg, "?"));
    }

    @Test
    public void registerReportsFirstEmptyEntryInOrder() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EditText id = new EditText(a);
        EditText pw = new EditText(a);
        id.setText("  ");
        pw.setText("pw");
        // Entries are checked in list order. The first empty one wins, and the whitespace-only id
        // counts as empty even though it comes after pw.
        List<CRegister> form = new ArrayList<>(Arrays.asList(
                new CRegister(a).setValue(URegister.type.TEXT, pw, "pw?"),
                new CRegister(a).setValue(URegister.type.TEXT, id, "id?"),
                new CRegister(a).setValue(URegister.type.PHONE, "", "phone?")));
        assertEquals("id?", URegister.check(form).getValidationText());
        assertSame(id, URegister.check(form).getView());
        id.setText(" kim ");
        assertEquals("phone?", URegister.check(form).getValidationText());
        // A PHONE entry built from a string has no view of its own; its reported view is the
        // activity's content root.
        assertSame(a.findViewById(android.R.id.content), URegister.check(form).getView());
        form.set(2, new CRegister(a).setValue(URegister.type.PHONE, "01012345678", "phone?"));
        // Once every entry has a value, check returns null.
        assertNull(URegister.check(form));

        URegister terms = new URegister(a);
        terms.ckbArr.add(new CheckBox(a));
        terms.ckbArr.add(new CheckBox(a));
        terms.ckbArr.get(0).setChecked(true);
        // One of two boxes checked is not all checked.
        assertFalse(terms.isAllCheck());
        terms.checkAll(true);
        assertTrue(terms.isAllCheck());
        terms.checkAll(false);
        assertFalse(terms.ckbArr.get(0).isChecked());
    }
}
