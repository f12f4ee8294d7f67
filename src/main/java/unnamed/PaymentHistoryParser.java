package unnamed;

import java.util.Vector;

class PaymentHistoryParser
	extends Task
{
	private final PaymentHistoryScreen owner;


	PaymentHistoryParser( PaymentHistoryScreen owner, String id )
	{
		super( id );
		this.owner = owner;
	}


	/**
	 * Reads the whole response. Event 1 ends the document and event 2 starts a tag; a resultCode
	 * other than 0 aborts with an error.
	 */
	public void parse( XmlParser parser )
	{
		try
		{
			Vector vector = new Vector();
			String count = "0";
			String profit = "0";
			String load = "0";
			while( true )
			{
				int event = parser.next();
				String tag = parser.getName();

				// At the end, the payment list takes priority; the report totals are shown only
				// when the list is empty and count is not 0. Otherwise an alert is shown.
				if( event == 1 )
				{
					if( vector.size() != 0 )
					{
						ScreenNavigator.pushScreen( new PaymentReportScreen( vector, null, null, null ) );
					}
					else
					{
						if( !count.equals( "0" ) )
						{
							ScreenNavigator.pushScreen( new PaymentReportScreen( vector, count, profit, load ) );
						}
						else
						{
							ScreenNavigator.showAlert( Texts.get( 93 ), Texts.get( 76 ), 3000, AlertType.error );
						}
					}
					break;
				}
				else if( event == 2 && tag.equals( "resultCode" ) )
				{
					parser.next();
					String resultCode = parser.getText();
					// Any non-zero result stops parsing, and no screen is pushed.
					if( !resultCode.equals( "0" ) )
					{
						throw new Exception( Texts.get( 52 ) );
					}
				}
				if( event == 2 && tag.equals( "payment" ) )
				{
					String data[] = new String[4];
					data[0] = parser.getAttributeValue( "account" );
					data[1] = parser.getAttributeValue( "resultCode" );
					data[2] = parser.getAttributeValue( "payto" );
					data[3] = parser.getAttributeValue( "payfrom" );
					vector.addElement( data );
				}
				if( event == 2 && tag.equals( "rep" ) )
				{
					count = parser.getAttributeValue( "count" );
					profit = parser.getAttributeValue( "sum" );
					load = parser.getAttributeValue( "payfrom" );
				}

				if( event == 2 && tag.equals( "isShortMessage" ) )
				{
					parser.next();
					ShortMessageCounter.count = parser.getText();
					ShortMessageCounter.refresh();
				}

			}

		}
		catch( Throwable thrown )
		{
			// Any failure, including the checked result error, leaves this method unchecked and
			// unchanged.
			throw rethrow( thrown );
		}
	}


	// Passes a checked exception on without declaring it.
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		throw (T)thrown;
	}

}
