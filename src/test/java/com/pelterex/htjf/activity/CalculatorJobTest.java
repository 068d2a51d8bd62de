package com.pelterex.htjf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.pelterex.htjf.AppTestCase;
import com.pelterex.htjf.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CalculatorJobTest extends AppTestCase {

    /** Job 39: the find tab's calculator gives rate/100 * amount * days/365 and the total with the amount. */
    @Test
    public void investmentCalculatorFromTheFindTab() throws Exception {
        FindActivity find = launch(FindActivity.class, null);
        FindJobTest.row(find, 0, 5).findViewById(R.id.tzjsq).performClick();
        TzjsqActivity calc = next(find, TzjsqActivity.class);
        enter(calc, R.id.touzijine, "10000");
        enter(calc, R.id.nianhualv, "8");
        enter(calc, R.id.tian, "90");
        click(calc, R.id.jisuan);
        assertEquals("197.26", text(calc, R.id.shouyijine));
        assertEquals("10197.26", text(calc, R.id.zongji));
    }

    /** The calculator refuses an empty field, checked in order, and a number that starts with a point. */
    @Test
    public void investmentCalculatorRefusesIncompleteInput() {
        TzjsqActivity calc = launch(TzjsqActivity.class, null);
        String[][] cases = {
                {"", "8", "90", "投资金额不能为空"},
                {"10000", "", "", "年化率不能为空"},
                {"10000", "8", "", "投资天数不能为空"},
                {"10000", ".5", "90", "请确认填写的信息是否正确"},
        };
        for (String[] c : cases) {
            enter(calc, R.id.touzijine, c[0]);
            enter(calc, R.id.nianhualv, c[1]);
            enter(calc, R.id.tian, c[2]);
            click(calc, R.id.jisuan);
            assertEquals(c[3], toast());
            assertEquals("0.00", text(calc, R.id.shouyijine));
        }
    }

    /** Job 40: the tax calculator from the find tab, with the 4800 threshold picked in its dialog. */
    @Test
    public void incomeTaxCalculatorWithTheChosenThreshold() throws Exception {
        FindActivity find = launch(FindActivity.class, null);
        FindJobTest.row(find, 0, 5).findViewById(R.id.grsd).performClick();
        GrsdActivity calc = next(find, GrsdActivity.class);
        enter(calc, R.id.shouru, "10000");
        enter(calc, R.id.shebao, "1000");
        click(calc, R.id.jisuan);
        assertEquals("545.00", text(calc, R.id.ynse));
        click(calc, R.id.qzdLayout);
        Dialog dialog = dialog();
        dialog.findViewById(R.id.btn40).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("4800", text(calc, R.id.qzd));
        click(calc, R.id.jisuan);
        assertEquals("315.00", text(calc, R.id.ynse));
        assertEquals("8685.00", text(calc, R.id.shjs));
    }

    /** Each side of the first and the top bracket limit (taxable 1500 and 80000), and nothing below the threshold. */
    @Test
    public void incomeTaxOnEachSideOfABracket() {
        GrsdActivity calc = launch(GrsdActivity.class, null);
        String[][] cases = {
                {"3000", "0.00"}, {"4999", "44.97"}, {"5001", "45.10"}, {"83499", "22494.65"}, {"83501", "22495.45"},
        };
        for (String[] c : cases) {
            enter(calc, R.id.shouru, c[0]);
            click(calc, R.id.jisuan);
            assertEquals(c[0], c[1], text(calc, R.id.ynse));
        }
    }

    /** The tax calculator refuses an empty income and one that is not a number. */
    @Test
    public void incomeTaxRefusesBadIncome() {
        GrsdActivity calc = launch(GrsdActivity.class, null);
        click(calc, R.id.jisuan);
        assertEquals("月收入不能为空", toast());
        enter(calc, R.id.shouru, ".");
        click(calc, R.id.jisuan);
        assertEquals("请确认填写的信息是否正确", toast());
        assertEquals("0.00", text(calc, R.id.ynse));
    }

    /** Types as the user does: the field takes the focus first (Robolectric's activity keeps its own focus). */
    private static void enter(Activity a, int id, String s) {
        View v = a.findViewById(id);
        v.requestFocus();
        shadowOf(a).setCurrentFocus(v);
        type(a, id, s);
    }
}
