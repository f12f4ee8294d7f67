/*
 * Opens each report from the reports menu, fills its form with the keypad, and checks the result
 * against the payments and rewards AgentServer is seeded with. Dates are typed relative to today
 * through daysAgo, so the expected day strings are built from the same Calendar at run time. Rows
 * are read by reflection from the item fields named first to fourth, or from fields. Totals come
 * from static getters of the result forms. The first three tests end with a day that has no data,
 * which gives an alert, and then clear the date and save, which gives another.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The reports menu (main menu s184): daily report, period report, cash history and monthly
 * rewards, each from the server's seeded payments and rewards (one payment today, two yesterday).
 */
public class ReportsTest {

    @Test
    public void dailyReportShowsTheDaysPaymentsOrItsTotalsOnlyOrTellsThereIsNone() throws IOException {
        // As the form opens, the report covers today, which has one seeded payment.
        Phone.report(3);
        Phone.waitScreen(DailyReportForm.class);
        Phone.press(Phone.text(114));
        TotalsForm totals = Phone.waitScreen(TotalsForm.class);
        // One row per payment, then the totals item last.
        assertEquals(2, totals.size());
        // The row shows the code, the account, the amount paid and the amount credited, in that
        // order.
        assertEquals("90|921234567|10.00|9.85", row(totals.get(0)));
        assertTrue(totals.get(1) instanceof TotalsItem);
        // The summary text is the count; the first total is the credited 9.85 and the second the
        // paid 10.00.
        assertEquals("1", TotalsForm.getSummaryText());
        assertEquals(9.85, TotalsForm.getFirstTotal(), 1e-9);
        assertEquals(10.0, TotalsForm.getSecondTotal(), 1e-9);
        assertTrue(Phone.serverLog().contains("DAYLY_REPORT terminal=1001 login=agent -> 0"));

        // a day whose totals pass the int range in ten-thousandths
        Phone.press(Phone.text(100));
        DailyReportForm form = Phone.waitScreen(DailyReportForm.class);
        typeDate(form, (DateItem) form.get(0), daysAgo(2));
        Phone.press(Phone.text(114));
        Phone.waitScreen(TotalsForm.class);
        // 250000.00 in ten-thousandths is 2 500 000 000, above Integer.MAX_VALUE (2 147 483 647),
        // so these asserts need exact totals past the int range.
        assertEquals(247500.00, TotalsForm.getFirstTotal(), 1e-9);
        assertEquals(250000.00, TotalsForm.getSecondTotal(), 1e-9);

        // yesterday, totals only
        Phone.press(Phone.text(100));
        form = Phone.waitScreen(DailyReportForm.class);
        typeDate(form, (DateItem) form.get(0), daysAgo(1));
        // Entry 1 of the group at item 4 asks for totals only, so only the totals item is shown.
        // The sums come from yesterday's two payments: 20.00 + 150.00 = 170.00 paid and 19.70 +
        // 147.00 = 166.70 credited.
        select(form, (ChoiceGroup) form.get(4), 1);
        Phone.press(Phone.text(114));
        totals = Phone.waitScreen(TotalsForm.class);
        assertEquals(1, totals.size());
        assertEquals("2", TotalsForm.getSummaryText());
        assertEquals(166.70, TotalsForm.getFirstTotal(), 1e-9);
        assertEquals(170.00, TotalsForm.getSecondTotal(), 1e-9);

        // a payment type with none that day
        Phone.press(Phone.text(100));
        form = Phone.waitScreen(DailyReportForm.class);
        select(form, (ChoiceGroup) form.get(2), 3);
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(93) + "|" + Phone.text(76), Phone.waitAlert());
        // The form comes back after the no-data alert, and clearDateAndSave then checks the
        // empty-date alert on that same form.
        assertEquals(Phone.text(132) + "|" + Phone.text(58), clearDateAndSave(Phone.waitScreen(DailyReportForm.class)));
    }

    @Test
    public void periodReportShowsOneRowPerDayOrPerProviderOrTellsThereIsNone() throws Exception {
        Phone.report(4);
        StatementForm form = Phone.waitScreen(StatementForm.class);
        // The start is yesterday and the end keeps the form's value; the rows show that the period
        // reaches today, while two days ago is left out.
        typeDate(form, (DateItem) form.get(0), daysAgo(1));
        select(form, (ChoiceGroup) form.get(3), 0);
        select(form, (ChoiceGroup) form.get(5), 3);
        Phone.press(Phone.text(114));
        Phone.sentWellFormed();
        PaymentSummaryForm summary = Phone.waitScreen(PaymentSummaryForm.class);
        // AgentServer groups rows in a TreeMap keyed by day, so yesterday comes before today, and
        // the table item follows.
        assertEquals(3, summary.size());
        assertEquals(day(daysAgo(1)) + "|2|170.00|166.70", row(summary.get(0)));
        assertEquals(day(daysAgo(0)) + "|1|10.00|9.85", row(summary.get(1)));
        assertTrue(summary.get(2) instanceof PaymentTableItem);
        // The totals add the rows: 170.00 + 10.00 = 180.00 paid and 166.70 + 9.85 = 176.55
        // credited.
        assertEquals(180.00, PaymentSummaryForm.getTotalAmount(), 1e-9);
        assertEquals(176.55, PaymentSummaryForm.getTotalFee(), 1e-9);

        // by provider
        Phone.press(Phone.text(100));
        form = Phone.waitScreen(StatementForm.class);
        // Entry 1 of the group at item 3 gives one row per provider name, sorted by name in
        // AgentServer's TreeMap; three rows plus the table item make 4.
        select(form, (ChoiceGroup) form.get(3), 1);
        Phone.press(Phone.text(114));
        summary = Phone.waitScreen(PaymentSummaryForm.class);
        assertEquals(4, summary.size());
        assertEquals("Electricity|1|150.00|147.00", row(summary.get(0)));
        assertEquals("Megafon|1|20.00|19.70", row(summary.get(1)));
        assertEquals("Tcell|1|10.00|9.85", row(summary.get(2)));

        // a payment type with none in the period
        Phone.press(Phone.text(100));
        form = Phone.waitScreen(StatementForm.class);
        select(form, (ChoiceGroup) form.get(5), 2);
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(93) + "|" + Phone.text(76), Phone.waitAlert());
        assertEquals(Phone.text(200) + "|" + Phone.text(58), clearDateAndSave(Phone.waitScreen(StatementForm.class)));
    }

    @Test
    public void cashHistoryShowsThePaymentsOfTheTypedDateAndTotals() throws IOException {
        Phone.report(5);
        DateForm form = Phone.waitScreen(DateForm.class);
        typeDate(form, (DateItem) form.get(0), daysAgo(1));
        Phone.press(Phone.text(114));
        ResultsForm results = Phone.waitScreen(ResultsForm.class);
        assertEquals(Phone.text(154), results.getTitle());
        assertEquals(3, results.size());
        // The five values are time, account, amount paid, amount credited and trn.
        assertEquals(day(daysAgo(1)) + " 10:15:00|881234567|20.00|19.70|100001", fields(results.get(0)));
        assertEquals(day(daysAgo(1)) + " 12:40:00|0123456789|150.00|147.00|100002", fields(results.get(1)));
        assertTrue(results.get(2) instanceof StatusItem);
        // Both getters return sums here: 170.00 paid and 166.70 credited.
        assertEquals(170.00, ResultsForm.getTotalAmount(), 1e-9);
        assertEquals(166.70, ResultsForm.getTotalCount(), 1e-9);
        assertTrue(Phone.serverLog().contains("HISTORY_CASH terminal=1001 login=agent -> 0"));

        Phone.press(Phone.text(100));
        form = Phone.waitScreen(DateForm.class);
        typeDate(form, (DateItem) form.get(0), daysAgo(2));
        Phone.press(Phone.text(114));
        Phone.waitScreen(ResultsForm.class);
        // Two days ago holds one large payment: 250000.00 paid and 247500.00 credited, 1 % less.
        assertEquals(250000.00, ResultsForm.getTotalAmount(), 1e-9);
        assertEquals(247500.00, ResultsForm.getTotalCount(), 1e-9);

        Phone.press(Phone.text(100));
        form = Phone.waitScreen(DateForm.class);
        // No payment is seeded ten days back, so the no-data alert comes before the form returns.
        typeDate(form, (DateItem) form.get(0), daysAgo(10));
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(93) + "|" + Phone.text(69), Phone.waitAlert());
        assertEquals(Phone.text(151) + "|" + Phone.text(58), clearDateAndSave(Phone.waitScreen(DateForm.class)));
    }

    @Test
    public void monthlyRewardsShowThisAndLastMonthFromTheServer() throws IOException {
        Phone.report(6);
        MonthlyReportForm rewards = Phone.waitScreen(MonthlyReportForm.class);
        // Both months come from the clock at run time; Calendar.add rolls the year back when the
        // current month is the first.
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // Items 1 to 4 hold this month and items 7 to 10 last month, the newest first, as
        // AgentServer sends them. Last month's 40.00 + 35.75 gives 75.75, while this month's total
        // at item 4 shows as 12.5.
        assertEquals(month(now), Phone.text(rewards, 1));
        assertEquals("0.00", Phone.text(rewards, 2));
        assertEquals("12.50", Phone.text(rewards, 3));
        assertEquals("12.5", Phone.text(rewards, 4));
        assertEquals(month(last), Phone.text(rewards, 7));
        assertEquals("40.00", Phone.text(rewards, 8));
        assertEquals("35.75", Phone.text(rewards, 9));
        assertEquals("75.75", Phone.text(rewards, 10));
        assertTrue(Phone.serverLog().contains("DEALER_REWARDS terminal=1001 login=agent -> 0"));
    }

    /** Types the date's digits into the date item over its dd.MM.yyyy text, as on the keypad. */
    private static void typeDate(BaseForm form, DateItem item, Calendar date) {
        // The digits are day and month padded to two places, then the year; for example, day 5 of
        // month 3 starts with 0503.
        Phone.ui(() -> form.focus(item));
        Phone.keys(two(date.get(Calendar.DAY_OF_MONTH)) + two(date.get(Calendar.MONTH) + 1) + date.get(Calendar.YEAR));
    }

    /** Moves the focus to the group's entry with the keys and fires on it. */
    /** Clears the form's date (its first item), chooses save and returns the alert that follows. */
    private static String clearDateAndSave(BaseForm form) {
        // Clearing comes before saving, so the alert that follows is the one for an empty date.
        Phone.ui(() -> form.focus(form.get(0)));
        Phone.press(Phone.text(297));
        Phone.press(Phone.text(114));
        return Phone.waitAlert();
    }

    /**
     * At most ten keys are pressed, so an entry that never gets the focus ends the loop instead of
     * hanging, and the last assertion reports the selected index.
     */
    private static void select(BaseForm form, ChoiceGroup group, int index) {
        Phone.ui(() -> form.focus(group));
        for (int i = 0; i < 10 && group.focusIndex != index; i++) {
            Phone.key(group.focusIndex < index ? Canvas.DOWN : Canvas.UP);
        }
        Phone.fire();
        assertEquals(index, group.getSelectedIndex());
    }

    /**
     * Calendar.add crosses month and year ends, so daysAgo(10) early in a month lands in the month
     * before.
     */
    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    /**
     * Builds yyyy-MM-dd, the form AgentServer's day strings use; Calendar.MONTH is 0-based, hence
     * the +1.
     */
    private static String day(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + two(c.get(Calendar.MONTH) + 1) + "-" + two(c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Calendar.MONTH runs from 0 to 11 and picks a string-table index from names; the result is
     * the year, a space, and that text.
     */
    private static String month(Calendar c) {
        int[] names = {339, 343, 344, 345, 346, 347, 348, 349, 350, 340, 341, 342};
        return c.get(Calendar.YEAR) + " " + Phone.text(names[c.get(Calendar.MONTH)]);
    }

    /**
     * Pads 0 to 9 to two digits: 7 gives 07, and 12 stays 12.
     */
    private static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /** The four values a report row shows. */
    private static String row(Container item) {
        return value(item, "first") + "|" + value(item, "second") + "|" + value(item, "third") + "|" + value(item, "fourth");
    }

    /** The five values a cash history row shows. */
    private static String fields(Container item) {
        // The row's fields field must be a String[]; its values are joined with bars.
        return String.join("|", (String[]) value(item, "fields"));
    }

    /**
     * getDeclaredField looks only at the item's own class, not its superclasses. A missing or
     * inaccessible field becomes an AssertionError, so the test fails rather than ending in an
     * error.
     */
    private static Object value(Object item, String name) {
        try {
            Field field = item.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(item);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
