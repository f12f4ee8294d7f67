package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public abstract class Task implements ScreenEventListener, Runnable {
	
	private String requestData;
	private String responseText;
	private boolean cancelled;

	public Task(String requestData) {
		this.requestData = requestData;
		startThread();
	}

	private void startThread() {
		Thread loop = new Thread(this);
		loop.start();
	}
	
	public void handleEvent(Command cmd, Event event) {
		cancelled = true;
		ScreenNavigator.getDisplayManager().setCurrent(ScreenNavigator.currentScreen());
	}
	
	public void run() {
		try {
			responseText = new HttpPoster("http://server.example/xml.php", requestData).post();
			
			if (cancelled) {
				return;
			}
			
			if (responseText == null) {
				throw new Exception();
			}
			
			InputStreamReader responseReader = new InputStreamReader(new ByteArrayInputStream(responseText.getBytes("UTF-8")), "UTF-8");
			parseXml(new XmlParser(responseReader));

		} catch (Exception e) {
			ScreenNavigator.showAlert(StringTable.text(93), StringTable.text(54), -2, AlertType.DEFAULT, ScreenNavigator.currentScreen());
		}
	}
	
	public abstract void parseXml(XmlParser parser) throws Exception;
	
	public String codeToMessage(String code) {
		int numericCode = Integer.parseInt(code);
		switch (numericCode) {
		case -90:
			return StringTable.text(0);
		case 1:
			return StringTable.text(21);
		case 0:
			return StringTable.text(1);
		case 2:
			return StringTable.text(35);
		case 4:
			return StringTable.text(37);
		case 5:
			return StringTable.text(39);
		case 7:
			return StringTable.text(42);
		case 8:
			return StringTable.text(47);
		case 10:
			return StringTable.text(2);
		case 11:
			return StringTable.text(3);
		case 12:
			return StringTable.text(4);
		case 13:
			return StringTable.text(7);
		case 14:
			return StringTable.text(8);
		case 50:
			return StringTable.text(38);
		case 76:
			return StringTable.text(40);
		case 77:
			return StringTable.text(41);
		case 84:
			return StringTable.text(43);
		case 85:
			return StringTable.text(44);
		case 86:
			return StringTable.text(45);
		case 87:
			return StringTable.text(46);
		case 90:
			return StringTable.text(48);
		case 130:
			return StringTable.text(5);
		case 133:
			return StringTable.text(6);
		case 150:
			return StringTable.text(9);
		case 180:
			return StringTable.text(10);
		case 181:
			return StringTable.text(11);
		case 183:
			return StringTable.text(12);
		case 184:
			return StringTable.text(13);
		case 185:
			return StringTable.text(14);
		case 186:
			return StringTable.text(15);
		case 187:
			return StringTable.text(16);
		case 188:
			return StringTable.text(17);
		case 193:
			return StringTable.text(18);
		case 194:
			return StringTable.text(19);
		case 195:
			return StringTable.text(20);
		case 210:
			return StringTable.text(22);
		case 211:
			return StringTable.text(23);
		case 212:
			return StringTable.text(24);
		case 215:
			return StringTable.text(25);
		case 220:
			return StringTable.text(26);
		case 240:
			return StringTable.text(27);
		case 241:
			return StringTable.text(28);
		case 242:
			return StringTable.text(29);
		case 244:
			return StringTable.text(30);
		case 245:
			return StringTable.text(31);
		case 270:
			return StringTable.text(32);
		case 271:
			return StringTable.text(33);
		case 280:
			return StringTable.text(34);
		case 300:
			return StringTable.text(36);
		default:
			return "";
		}
	}
}
