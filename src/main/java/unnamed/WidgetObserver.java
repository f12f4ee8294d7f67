/*
 * Receives a call when a Container widget is added and another when one is removed.
 */
package unnamed;

public interface WidgetObserver
{

	public void widgetAdded( Container widget );


	public void widgetRemoved( Container widget );
}
