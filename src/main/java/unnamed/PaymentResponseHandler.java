package unnamed;

class PaymentResponseHandler extends Task {

	private final DataUpdateScreen handler;

	PaymentResponseHandler(DataUpdateScreen handler, String input) {
		super(input);
		this.handler = handler;
	}

	@Override
	public void parseXml(XmlParser responseReader) throws Exception {
		for (;;) {
			int type = responseReader.next();
			String currentTag = responseReader.getName();

			if (type == 1) {
				BalanceStore.saveBalance();
				ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
				ScreenNavigator.showAlert(StringTable.get(129), StringTable.get(60) + "\n" + StringTable.get(83) + " " + ShortMessageState.shortMessage, 3000, AlertType.INFO);
				break;
			}

			if ((type == 2) && (currentTag.equals("resultCode"))) {
				responseReader.next();
				String resultCode = responseReader.getText();
				if (!resultCode.equals("0")) {
					throw new Exception(StringTable.get(52));
				}
				// Only an accepted reply replaces the stored providers.
				ProviderStore.clearRecords();
			}

			if ((type == 2) && (currentTag.equals("prv"))) {
				responseReader.next();
				ProviderStore.productId = responseReader.getAttribute("pid");
				ProviderStore.productName = responseReader.getAttribute("pname");
				ProviderStore.terminalId = responseReader.getAttribute("tid");
				ProviderStore.cmsCode = responseReader.getAttribute("cms");
				ProviderStore.channel = responseReader.getAttribute("cnl");
				ProviderStore.minSum = responseReader.getAttribute("minsum");
				ProviderStore.maxSum = responseReader.getAttribute("maxsum");
				ProviderStore.sorting = responseReader.getAttribute("sorting");
				ProviderStore.formatFlag = responseReader.getAttribute("lf");
				ProviderStore.listType = responseReader.getAttribute("lt");
				ProviderStore.saveProvider();
			}

			if ((type == 2) && (currentTag.equals("currency_usd"))) {
				responseReader.next();
			}

			if ((type == 2) && (currentTag.equals("balance"))) {
				responseReader.next();
				BalanceStore.balance = responseReader.getText();
			}

			if ((type == 2) && (currentTag.equals("name"))) {
				responseReader.next();
				AgentInfo.name = responseReader.getText();
				AgentInfo.save();
			}

			if ((type == 2) && (currentTag.equals("id_agent"))) {
				responseReader.next();
				AgentInfo.agentId = responseReader.getText();
			}

			if ((type == 2) && (currentTag.equals("isShortMessage"))) {
				responseReader.next();
				ShortMessageState.shortMessage = responseReader.getText();
				ShortMessageState.save();
			}
		}
	}
}
