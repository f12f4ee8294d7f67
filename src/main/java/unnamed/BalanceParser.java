/*
 * Reads a balance response one pull-parser event at a time. At the end of the document it calls
 * BalanceStore.saveBalance and pushes a BalanceScreen. A resultCode tag whose text is not 0 throws
 * before anything is saved. Balance and isShortMessage tags write shared static fields as they
 * pass, and the short-message setting is saved straight away.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

class BalanceParser
	extends Task
{
	private final Object owner;


	BalanceParser( Object owner, String request )
	{
		super( request );
		this.owner = owner;
	}


	public void parseXml( XmlParser parser )
	{
		try
		{
			while( true )
			{
				int type = parser.next();
				String name = parser.getName();

				if( type == XmlPullParser.END_DOCUMENT )
				{
					BalanceStore.saveBalance();
					ScreenNavigator.pushScreen( new BalanceScreen() );
					break;
				}
				else if( type == XmlPullParser.START_TAG && name.equals( "resultCode" ) )
				{
					// A tag's text is the event after its start tag, so the parser is stepped once
					// before getText is read.
					parser.next();
					if( !parser.getText().equals( "0" ) )
					{
						throw new Exception( StringTable.get( 52 ) );
					}
				}
				if( type == XmlPullParser.START_TAG && name.equals( "balance" ) )
				{
					parser.next();
					BalanceStore.balance = parser.getText();
				}

				if( type == XmlPullParser.START_TAG && name.equals( "isShortMessage" ) )
				{
					parser.next();
					AppSettings.shortMessage = parser.getText();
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
