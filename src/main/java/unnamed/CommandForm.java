/*
 * A Form whose command listener is wrapped in a CommandAdapter, so events reach a
 * ScreenEventListener with this form as their source; size changes are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Form;

public class CommandForm
	extends Form
	implements SizeChangeListener
{
	public CommandForm( String title )
	{
		super( title );
	}


	public void addFormCommand( Command command )
	{
		super.addCommand( command );
	}


	public void setEventListener( ScreenEventListener listener )
	{
		super.setCommandListener( new CommandAdapter( listener, this ) );
	}


	public void sizeChanged( int w, int h )
	{
	}
}
