package unnamed;

class MessageListParser
	extends Task
{
	private final MainMenu owner;


	MessageListParser( MainMenu owner, String id )
	{
		super( id );
		this.owner = owner;
	}


	public void parse( XmlParser parser )
	{
		String[][] messages;
		try
		{
			int index = 0;
			while( true )
			{
				int event = parser.next();
				String tag = parser.getName();

				if( event == 1 )
				{
					// At the end the list comes from the store, not from the parse, so it also
					// holds messages saved by earlier parses.
					if( ( messages = MessageStore.loadAll() ) == null )
					{
						ScreenNavigator.showAlert( Texts.get( 193 ), Texts.get( 67 ), -2, AlertType.error );
					}
					else
					{
						ScreenNavigator.pushScreen( new ProviderListScreen( messages ) );
					}
					break;
				}
				else if( event == 2 && tag.equals( "resultCode" ) )
				{
					parser.next();
					if( !parser.getText().equals( "0" ) )
					{
						throw new Exception( Texts.get( 52 ) );
					}
				}
				if( event == 2 && tag.equals( "message" ) )
				{
					// Each message is saved as unread with a running index from 0; a saved id
					// already known as read has its flag set back to 1.
					MessageStore.readFlag = "0";
					MessageStore.messageId = parser.getAttributeValue( "nid" );
					MessageStore.messageDate = parser.getAttributeValue( "dt" );
					MessageStore.messageTitle = parser.getAttributeValue( "title" );
					MessageStore.messageBody = parser.getAttributeValue( "body" );
					MessageStore.messageIndex = String.valueOf( index++ );
					MessageStore.saveCurrent();
				}

				if( event == 2 && tag.equals( "shortMessage" ) )
				{
					ShortMessageCounter.count = parser.getAttributeValue( "count" );
					ShortMessageCounter.refresh();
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
