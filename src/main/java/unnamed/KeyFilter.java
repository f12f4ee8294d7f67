/*
 * Decides, for a given Container and key code, whether the key press is accepted.
 */
package unnamed;

public interface KeyFilter
{

	public boolean accept( Container element, int keyCode );
}
