/*
 * Callback that receives a new width and height in one call.
 */
package unnamed;

public abstract interface SizeChangeListener
{
	void sizeChanged( int width, int height );
}
