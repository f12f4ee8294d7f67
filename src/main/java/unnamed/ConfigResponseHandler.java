/*
 * Reads the server's configuration reply event by event and copies its values into shared stores.
 * Each prv element becomes one saved provider record, while balance, agent name and id, and the
 * short-message setting go into static fields. A resultCode other than "0" throws, and Task.run
 * shows that exception's text in an alert. At the end of the document the balance is saved, the
 * current screen is shown again and a timed info alert reports the result.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

class ConfigResponseHandler extends Task {

	private final DataUpdateScreen owner;

	ConfigResponseHandler(DataUpdateScreen owner, String request) {
		super(request);
		this.owner = owner;
	}

	@Override
	public void parseXml(XmlParser parser) throws Exception {
		// Loops until END_DOCUMENT, and the break there is the only normal exit.
		for (;;) {
			int type = parser.next();
			String currentTag = parser.getName();

			if (type == XmlPullParser.END_DOCUMENT) {
				BalanceStore.saveBalance();
				ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
				ScreenNavigator.showAlert(StringTable.get(129), StringTable.get(60) + "\n" + StringTable.get(83) + " " + AppSettings.shortMessage, 3000, AlertType.INFO);
				break;
			}

			if ((type == XmlPullParser.START_TAG) && (currentTag.equals("resultCode"))) {
				// Steps from the start tag to its text so getText returns the code; the text tags
				// below use the same next-then-read order.
				parser.next();
				if (!parser.getText().equals("0")) {
					throw new Exception(StringTable.get(52));
				}
				// Only an accepted reply replaces the stored providers.
				ProviderStore.clearRecords();
			}

			if ((type == XmlPullParser.START_TAG) && (currentTag.equals("prv"))) {
				parser.next();
				ProviderStore.productId = parser.getAttribute("pid");
				ProviderStore.productName = parser.getAttribute("pname");
				ProviderStore.terminalId = parser.getAttribute("tid");
				ProviderStore.cmsCode = parser.getAttribute("cms");
				ProviderStore.channel = parser.getAttribute("cnl");
				ProviderStore.minSum = parser.getAttribute("minsum");
				ProviderStore.maxSum = parser.getAttribute("maxsum");
				ProviderStore.sorting = parser.getAttribute("sorting");
				ProviderStore.formatFlag = parser.getAttribute("lf");
				ProviderStore.listType = parser.getAttribute("lt");
				ProviderStore.saveProvider();
			}

			// The text after this tag is stepped over and not stored.
			if ((type == XmlPullParser.START_TAG) && (currentTag.equals("currency_usd"))) {
				parser.next();
			}

			if ((type == XmlPullParser.START_TAG) && (currentTag.equals("balance"))) {
				parser.next();
				BalanceStore.balance = parser.getText();
			}

			if ((type == XmlPullParser.START_TAG) && (currentTag.equals("name"))) {
				parser.next();
				AgentInfo.name = parser.getText();
				AgentInfo.save();
			}

			if ((type == XmlPullParser.START_TAG) && (currentTag.equals("id_agent"))) {
				parser.next();
				// Assigned without a save call of its own.
				AgentInfo.agentId = parser.getText();
			}

			if ((type == XmlPullParser.START_TAG) && (currentTag.equals("isShortMessage"))) {
				parser.next();
				AppSettings.shortMessage = parser.getText();
				AppSettings.save();
			}
		}
	}
}
