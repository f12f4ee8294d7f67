/*
 * Builds a form for requesting a statement over a date range, with two date fields set to today, a
 * type choice and a period choice. On OK it checks that both dates are set, formats them, maps the
 * choices to request values and shows a dialog that sends the period report request through
 * ReportHistoryHandler. Back closes the form.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.DateField;

public class StatementForm
		extends BaseForm
		implements ScreenEventListener
{
	public StatementForm() {
		super(StringTable.get(206), AppContext.formStyle);
		okCommand = new Command(StringTable.get(114), Command.OK, 1);
		backCommand = new Command(StringTable.get(100), Command.BACK, 5);
		setListener(this);
		addCommand(okCommand);
		addCommand(backCommand);
		fromDate = new DateItem(StringTable.get(200), DateField.DATE);
		toDate = new DateItem(StringTable.get(201), DateField.DATE);
		append(fromDate);
		append(toDate);
		today = new Date(System.currentTimeMillis());
		fromDate.setDate(today);
		toDate.setDate(today);
		typeChoice = new ChoiceGroup("", Choice.EXCLUSIVE,
				AppContext.choiceStyle);
		// periodLabels and typeLabels are instance initializers, so they are filled when super
		// returns, before this constructor body reads them.
		for(int i = 0; i < typeLabels.length; i++)
			typeChoice.appendItem(typeLabels[i], null,
					AppContext.choiceItemStyle);

		periodChoice = new ChoiceGroup("", Choice.EXCLUSIVE,
				AppContext.choiceStyle);
		for(int i = 0; i < periodLabels.length; i++)
			periodChoice.appendItem(periodLabels[i], null,
					AppContext.choiceItemStyle);
		append(new InfoItem(null, "---------------------"),
				AppContext.separatorStyle);
		append(typeChoice);
		append(new InfoItem(null, "---------------------"),
				AppContext.separatorStyle);
		append(periodChoice);
	}

	/**
	 * Formats as year-month-day with two-digit month and day. Calendar.MONTH counts from 0, hence
	 * the increment: the seventh of March gives month 3 and the text 2024-03-07 for year 2024.
	 */
	private String formatDate(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		String month = "";
		String day = "";
		String year = "";
		year = String.valueOf(c.get(Calendar.YEAR));
		int monthNumber = c.get(Calendar.MONTH);
		monthNumber++;
		if(monthNumber < 10)
			month = (new StringBuffer()).append("0").append(monthNumber).toString();
		else
			month = String.valueOf(monthNumber);
		if(c.get(Calendar.DATE) < 10)
			day = (new StringBuffer()).append("0").append(c.get(Calendar.DATE))
					.toString();
		else
			day = String.valueOf(c.get(Calendar.DATE));
		return (new StringBuffer()).append(year).append("-").append(month)
				.append("-").append(day).toString();
	}

	public void handleEvent(Command cmd, SizeChangeListener sizeListener) {
		if(cmd == backCommand)
			ScreenNavigator.popScreen();
		// A missing date shows a short info alert titled with that field's label, the from-date
		// taking precedence, and no request is sent.
		if(cmd == okCommand && (fromDate.getDate() == null || toDate.getDate() == null))
			ScreenNavigator.showAlert(StringTable.get(fromDate.getDate() == null ? 200 : 201), StringTable.get(58), 3000, AlertType.INFO);
		else if(cmd == okCommand) {
			String fd = formatDate(fromDate.getDate());
			String td = formatDate(toDate.getDate());
			int period;
			// Choice indexes 0, 1 and 2 become periods 1, 2 and 3; the fourth choice, index 3,
			// becomes 0.
			if(periodChoice.getSelectedIndex() > 2)
				period = 0;
			else
				period = periodChoice.getSelectedIndex() + 1;
			// The type is sent as its choice index, 0 or 1, in string form.
			ReportHistoryHandler handler = new ReportHistoryHandler(
					this, RequestBuilder.reportPeriodRequest(fd, td, String
					.valueOf(period),
					String.valueOf(typeChoice
							.getSelectedIndex())));
			ScreenNavigator.getDisplayManager().show(
					new Dialog(StringTable.get(293),
							StringTable.get(291), handler));
		}
	}

	public Command okCommand;
	public Command backCommand;
	private DateItem fromDate;
	private DateItem toDate;
	private Date today;
	private ChoiceGroup periodChoice;
	private final String periodLabels[] = {
			StringTable.get(198), StringTable.get(202), StringTable.get(203),
			StringTable.get(197)
	};
	private ChoiceGroup typeChoice;
	private final String typeLabels[] = {
			StringTable.get(208), StringTable.get(207)
	};
}
