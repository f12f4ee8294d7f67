package unnamed;

class PaymentResponseHandler extends Task {

	private final MainScreen handler;

	PaymentResponseHandler(MainScreen handler, String input) {
		super(input);
		this.handler = handler;
	}

	@Override
	public void parseXml(XmlParser responseReader) throws Exception {
		ProviderStore.clearRecords();

		for (;;) {
			int type = responseReader.nextEvent();
			String currentTag = responseReader.currentName();

			if (type == 1) {
				BalanceStore.saveBalance();
				ScreenNavigator.getDisplayManager().setCurrent(ScreenNavigator.currentScreen());
				ScreenNavigator.showAlert(StringTable.text(129), StringTable.text(60) + "\n" + StringTable.text(83) + ShortMessageState.playerName, 3000, AlertType.DEFAULT);
				break;
			}

			if ((type == 2) && (currentTag.equals("resultCode"))) {
				responseReader.nextEvent();
				String resultCode = responseReader.text();
				if (!resultCode.equals("0")) {
					throw new Exception(StringTable.text(52));
				}
			}

			if ((type == 2) && (currentTag.equals("prv"))) {
				responseReader.nextEvent();
				ProviderStore.productId = responseReader.attribute("pid");
				ProviderStore.productName = responseReader.attribute("pname");
				ProviderStore.terminalId = responseReader.attribute("tid");
				ProviderStore.cmsCode = responseReader.attribute("cms");
				ProviderStore.channel = responseReader.attribute("cnl");
				ProviderStore.minSum = responseReader.attribute("minsum");
				ProviderStore.maxSum = responseReader.attribute("maxsum");
				ProviderStore.sorting = responseReader.attribute("sorting");
				ProviderStore.formatFlag = responseReader.attribute("lf");
				ProviderStore.listType = responseReader.attribute("lt");
				ProviderStore.saveProvider();
			}

			if ((type == 2) && (currentTag.equals("currency_usd"))) {
				responseReader.nextEvent();
			}

			if ((type == 2) && (currentTag.equals("balance"))) {
				responseReader.nextEvent();
				BalanceStore.balance = responseReader.text();
			}

			if ((type == 2) && (currentTag.equals("name"))) {
				responseReader.nextEvent();
				AgentInfo.userCode = responseReader.text();
				AgentInfo.save();
			}

			if ((type == 2) && (currentTag.equals("id_agent"))) {
				responseReader.nextEvent();
				AgentInfo.userRegion = responseReader.text();
			}

			if ((type == 2) && (currentTag.equals("isShortMessage"))) {
				responseReader.nextEvent();
				ShortMessageState.playerName = responseReader.text();
				ShortMessageState.save();
			}
		}
	}
}
