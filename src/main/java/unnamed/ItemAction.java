/*
 * One-method callback that is handed a selected Container item.
 */
package unnamed;

public abstract interface ItemAction
{
	void onItemSelected( Container item );
}
