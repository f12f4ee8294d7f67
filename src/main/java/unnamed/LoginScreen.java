/*
 * Builds the login form: a logo image, numeric code, login and password fields, and a start button
 * whose listener is an EnterAction bound to this screen. handleEvent acts only on the exit
 * command, by asking the MIDlet to exit; the start button's work is left to EnterAction.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import zaldania.app.graphic.GTerm;

public class LoginScreen
	extends ProfileForm
	implements ScreenEventListener
{
	public String message;


	private void showSelf()
	{
		ScreenNavigator.getDisplayManager().show( this );
	}


	protected void buildCommands()
	{
		addCommand( exitCommand );
		InfoItem startItem = new InfoItem( null, StringTable.get( 110 ), Item.BUTTON, AppContext.actionStyle );
		startItem.setDefaultCommand( new Command( StringTable.get( 110 ), Command.OK, 1 ) );
		startItem.setListener( new EnterAction( this ) );
		append( startItem );
	}


	protected void buildFields()
	{
		try
		{
			// A missing or unreadable logo only prints a stack trace, and the input fields are
			// still added below it.
			Image image = Image.createImage( "/logo.png" );
			append( new ImageRenderer( null, image, 0, null, AppContext.logoStyle ) );
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}

		// The code field takes up to 10 digits. Login and password each take up to 20 characters,
		// and the password is masked.
		codeField = new TextInputField( StringTable.get( 99 ), "", 10, TextField.NUMERIC, AppContext.inputStyle );
		loginField = new TextInputField( StringTable.get( 96 ), "", 20, TextField.ANY, AppContext.inputStyle );
		passwordField = new TextInputField( StringTable.get( 97 ), "", 20, TextField.PASSWORD, AppContext.inputStyle );

		append( codeField );
		append( loginField );
		append( passwordField );
	}


	public void handleEvent( Command command, SizeChangeListener item )
	{
		if( command == exitCommand )
		{
			( (GTerm)ScreenNavigator.getMidlet() ).exitMIDlet();
		}
	}


	/**
	 * Static accessor gives helper classes in this package access to the private display call.
	 */
	static void display( LoginScreen screen )
	{
		screen.showSelf();
	}

}
