/*
 * Saves each message of a list response to MessageStore as it is read. At the end of the document
 * it shows every stored message in a MessageListScreen, or, when the store is empty, an alert that
 * stays until dismissed. A resultCode other than 0 throws, and messages saved before that tag stay
 * stored. A shortMessage tag's count attribute is saved as a setting.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

class MessageListParser
	extends Task
{
	private final MainMenu owner;


	MessageListParser( MainMenu owner, String request )
	{
		super( request );
		this.owner = owner;
	}


	public void parseXml( XmlParser parser )
	{
		String[][] messages;
		try
		{
			int index = 0;
			while( true )
			{
				int event = parser.next();
				String tag = parser.getName();

				if( event == XmlPullParser.END_DOCUMENT )
				{
					if( ( messages = MessageStore.loadAll() ) == null )
					{
						ScreenNavigator.showAlert( StringTable.get( 193 ), StringTable.get( 67 ), Alert.FOREVER, AlertType.ERROR );
					}
					else
					{
						ScreenNavigator.pushScreen( new MessageListScreen( messages ) );
					}
					break;
				}
				else if( event == XmlPullParser.START_TAG && tag.equals( "resultCode" ) )
				{
					parser.next();
					if( !parser.getText().equals( "0" ) )
					{
						throw new Exception( StringTable.get( 52 ) );
					}
				}
				if( event == XmlPullParser.START_TAG && tag.equals( "message" ) )
				{
					// Each message fills MessageStore's static fields and is saved at once.
					// readFlag starts at "0", and saveCurrent raises it to "1" for ids
					// MessageIdStore already holds. The index numbers messages in document order
					// from 0.
					MessageStore.readFlag = "0";
					MessageStore.messageId = parser.getAttribute( "nid" );
					MessageStore.messageDate = parser.getAttribute( "dt" );
					MessageStore.messageTitle = parser.getAttribute( "title" );
					MessageStore.messageBody = parser.getAttribute( "body" );
					MessageStore.messageIndex = String.valueOf( index++ );
					MessageStore.saveCurrent();
				}

				if( event == XmlPullParser.START_TAG && tag.equals( "shortMessage" ) )
				{
					AppSettings.shortMessage = parser.getAttribute( "count" );
					AppSettings.save();
				}

			}

		}
		catch( Throwable thrown )
		{
			throw rethrow( thrown );
		}
	}


	// Passes a checked exception on without declaring it.
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		throw (T)thrown;
	}

}
