/*
 * Receives a dispatched command together with the item that holds it.
 */
package unnamed;

public interface CommandListener {
    void route(Command command, Container item);
}
