/*
 * Tracks screen history as a static stack whose top is the screen on display. init must run first,
 * because showing screens and alerts needs the display manager it creates.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.midlet.MIDlet;

public class ScreenNavigator {
	protected static Stack screenStack = new Stack();
	protected static MIDlet midlet = null;
	protected static DisplayManager displayManager = null;

	public static void init(MIDlet newMidlet) {
		midlet = newMidlet;
		displayManager = DisplayManager.create(midlet);
	}

	public static MIDlet getMidlet() {
		return midlet;
	}

	public static DisplayManager getDisplayManager() {
		return displayManager;
	}

	public static void pushScreen(SizeChangeListener screen) {
		screenStack.push(screen);
		getDisplayManager().show(screen);
	}

	/**
	 * On an empty stack this behaves like pushScreen.
	 */
	public static void replaceScreen(SizeChangeListener screen) {
		if (!screenStack.empty()) {
			screenStack.pop();
		}
		screenStack.push(screen);
		getDisplayManager().show(screen);
	}

	/**
	 * Removing the last screen leaves the display unchanged.
	 */
	public static void popScreen() {
		if (!screenStack.empty()) {
			screenStack.pop();
			if (!screenStack.empty()) {
				getDisplayManager().show((SizeChangeListener) screenStack.peek());
			}
		}
	}

	public static SizeChangeListener currentScreen() {
		SizeChangeListener screen = null;
		if (!screenStack.empty()) {
			screen = (SizeChangeListener) screenStack.peek();
		}
		return screen;
	}

	/**
	 * Drops the top without showing another screen; Stack.pop throws EmptyStackException when the
	 * stack is empty.
	 */
	public static void discardScreen() {
		screenStack.pop();
	}

	/**
	 * When the alert ends, the current top screen returns; with an empty stack the screen passed
	 * on is null.
	 */
	public static void showAlert(String title, String message, int timeout, AlertType type) {
		showAlertOn(title, message, timeout, type, currentScreen());
	}

	public static void showAlertOn(String title, String message, int timeout, AlertType type,
			SizeChangeListener nextScreen) {
		Alert alert = new Alert(title);
		alert.setTimeout(timeout);
		alert.setMessage(message);
		alert.setType(type);
		displayManager.show(alert, nextScreen);
	}

	/**
	 * Empties the history without changing what is displayed.
	 */
	public static void clearScreens() {
		screenStack.removeAllElements();
	}
}
