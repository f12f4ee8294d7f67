/*
 * Base for one request to the server. The constructor stores the request text and schedules a
 * worker thread, and run posts it with HttpPoster and hands the UTF-8 reply to the subclass's
 * parseXml. Any failure ends in an alert on the current screen. handleEvent sets cancelled and
 * shows the current screen again; the worker checks that flag only after the post returns, so a
 * late reply is dropped and the post is not stopped. codeToMessage maps numeric reply codes to
 * table texts.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Display;

public abstract class Task implements ScreenEventListener, Runnable {
	
	private String requestData;
	private String responseText;
	private boolean cancelled;

	public Task(String requestData) {
		this.requestData = requestData;
		startThread();
	}

	private void startThread() {
		// Started after the event that made the task: its fields are set and its dialog is shown
		// before a quick reply is handled.
		Display.getDisplay(ScreenNavigator.getMidlet()).callSerially(new Runnable() {
			public void run() {
				new Thread(Task.this).start();
			}
		});
	}
	
	public void handleEvent(Command cmd, SizeChangeListener event) {
		cancelled = true;
		ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
	}
	
	public void run() {
		try {
			responseText = new HttpPoster("http://server.example/xml.php", requestData).post();
			
			if (cancelled) {
				return;
			}
			
			// A missing reply becomes an exception with no message, which the catch turns into the
			// standard text.
			if (responseText == null) {
				throw new Exception();
			}
			
			// The reply is encoded to UTF-8 bytes and read back through a UTF-8 reader for the
			// parser.
			parseXml(new XmlParser(new InputStreamReader(new ByteArrayInputStream(responseText.getBytes("UTF-8")), "UTF-8")));

		} catch (Exception e) {
			// A handler that refuses the reply throws its own text; no reply or a fault shows no connection.
			String message = e instanceof RuntimeException || e.getMessage() == null ? StringTable.get(54) : e.getMessage();
			// The alert stays until dismissed.
			ScreenNavigator.showAlertOn(StringTable.get(93), message, Alert.FOREVER, AlertType.INFO, ScreenNavigator.currentScreen());
		}
	}
	
	public abstract void parseXml(XmlParser parser) throws Exception;
	
	public String codeToMessage(String code) {
		// Integer.parseInt throws NumberFormatException on non-numeric text; codes without a case
		// give an empty string.
		switch (Integer.parseInt(code)) {
		case -90:
			return StringTable.get(0);
		case 1:
			return StringTable.get(21);
		case 0:
			return StringTable.get(1);
		case 2:
			return StringTable.get(35);
		case 4:
			return StringTable.get(37);
		case 5:
			return StringTable.get(39);
		case 7:
			return StringTable.get(42);
		case 8:
			return StringTable.get(47);
		case 10:
			return StringTable.get(2);
		case 11:
			return StringTable.get(3);
		case 12:
			return StringTable.get(4);
		case 13:
			return StringTable.get(7);
		case 14:
			return StringTable.get(8);
		case 50:
			return StringTable.get(38);
		case 76:
			return StringTable.get(40);
		case 77:
			return StringTable.get(41);
		case 84:
			return StringTable.get(43);
		case 85:
			return StringTable.get(44);
		case 86:
			return StringTable.get(45);
		case 87:
			return StringTable.get(46);
		case 90:
			return StringTable.get(48);
		case 130:
			return StringTable.get(5);
		case 133:
			return StringTable.get(6);
		case 150:
			return StringTable.get(9);
		case 180:
			return StringTable.get(10);
		case 181:
			return StringTable.get(11);
		case 183:
			return StringTable.get(12);
		case 184:
			return StringTable.get(13);
		case 185:
			return StringTable.get(14);
		case 186:
			return StringTable.get(15);
		case 187:
			return StringTable.get(16);
		case 188:
			return StringTable.get(17);
		case 193:
			return StringTable.get(18);
		case 194:
			return StringTable.get(19);
		case 195:
			return StringTable.get(20);
		case 210:
			return StringTable.get(22);
		case 211:
			return StringTable.get(23);
		case 212:
			return StringTable.get(24);
		case 215:
			return StringTable.get(25);
		case 220:
			return StringTable.get(26);
		case 240:
			return StringTable.get(27);
		case 241:
			return StringTable.get(28);
		case 242:
			return StringTable.get(29);
		case 244:
			return StringTable.get(30);
		case 245:
			return StringTable.get(31);
		case 270:
			return StringTable.get(32);
		case 271:
			return StringTable.get(33);
		case 280:
			return StringTable.get(34);
		case 300:
			return StringTable.get(36);
		default:
			return "";
		}
	}
}
