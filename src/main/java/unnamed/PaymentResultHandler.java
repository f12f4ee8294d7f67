package unnamed;

class PaymentResultHandler
		extends Task
{
	PaymentResultHandler(CancelPaymentScreen owner, String output) {
		super(output);
		this.owner = owner;
	}

	/**
	 * Reads trn and resultCode from the payment element's attributes, and on end of document shows
	 * the message for that code. An empty or non-numeric code makes parseInt throw. Codes not
	 * listed show a null message.
	 */
	public void parseXml(XmlParser xml) throws Exception {
		String resultCodes = "";
		String tn = "";
		while(true) {
			int state = xml.next();
			String name = xml.getName();
			if(state == 1) {
				String message = null;
				switch(Integer.parseInt(resultCodes)) {
				case 181:
					// Only code 181 also needs trn to be numeric.
					PayStore.queryRecords(-1, Integer.parseInt(resultCodes), Integer.parseInt(tn));
					message = StringTable.get(85);
					break;

				case 185:
					message = StringTable.get(86);
					break;

				case 186:
					message = StringTable.get(84);
					break;

				case 187:
					message = StringTable.get(88);
					break;

				case 188:
					message = StringTable.get(87);
					break;
				}
				ScreenNavigator.popScreen();
				ScreenNavigator.showAlert("", message, -2,
						AlertType.ERROR);
				return;
			}
			if(state == 2 && name.equals("resultCode")) {
				xml.next();
				if(!xml.getText().equals("0")) {
					throw new Exception(StringTable.get(52));
				}
			}
			if(state == 2 && name.equals("payment")) {
				xml.next();
				tn = xml.getAttribute("trn");
				resultCodes = xml.getAttribute("resultCode");
			}
		}
	}

	private final CancelPaymentScreen owner;
}
