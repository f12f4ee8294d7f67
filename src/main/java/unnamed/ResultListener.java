/*
 * Callback that receives a MenuBar result, its source Container and an int.
 */
package unnamed;

public interface ResultListener {
    public void handle(MenuBar result, Container source, int extra);
}
