/*
 * Receives a command together with the screen it was issued from.
 */
package unnamed;

public interface ScreenEventListener {
	public abstract void handleEvent(Command command, SizeChangeListener screen);
}
