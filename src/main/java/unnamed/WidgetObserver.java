package unnamed;

/**
 * Told when a widget is added or removed.
 */
public interface WidgetObserver
{

	public void widgetAdded( Widget widget );


	public void widgetRemoved( Widget widget );
}
