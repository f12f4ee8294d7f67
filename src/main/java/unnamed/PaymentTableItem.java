package unnamed;

import java.util.Vector;

/**
 * Totals footer of PaymentSummaryForm: the total amount on the left and the total fee on the right
 * of the second line, under the amount and fee columns of the rows above.
 */
class PaymentTableItem extends TotalsItem {

    PaymentTableItem(PaymentSummaryForm form, String label, Vector rows) {
        super(label);
    }

    protected String getSummary() {
        return null;
    }

    /**
     * Both totals come from static values of PaymentSummaryForm, not from the rows passed to the
     * constructor.
     */
    protected String getLeftTotal() {
        return String.valueOf(PaymentSummaryForm.getTotalAmount());
    }

    protected String getRightTotal() {
        return String.valueOf(PaymentSummaryForm.getTotalFee());
    }
}
