package unnamed;

import java.util.Vector;

class PaymentHistoryParser
	extends Task
{
	private final DailyReportForm owner;


	PaymentHistoryParser( DailyReportForm owner, String id )
	{
		super( id );
		this.owner = owner;
	}


	/**
	 * Reads the whole response. Event 1 ends the document and event 2 starts a tag; a resultCode
	 * other than 0 aborts with an error.
	 */
	public void parseXml( XmlParser parser )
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
						ScreenNavigator.pushScreen( new TotalsForm( vector, null, null, null ) );
					}
					else
					{
						if( !count.equals( "0" ) )
						{
							ScreenNavigator.pushScreen( new TotalsForm( vector, count, profit, load ) );
						}
						else
						{
							ScreenNavigator.showAlert( StringTable.get( 93 ), StringTable.get( 76 ), 3000, AlertType.ERROR );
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
						throw new Exception( StringTable.get( 52 ) );
					}
				}
				if( event == 2 && tag.equals( "payment" ) )
				{
					String data[] = new String[4];
					data[0] = parser.getAttribute( "account" );
					data[1] = parser.getAttribute( "resultCode" );
					data[2] = parser.getAttribute( "payto" );
					data[3] = parser.getAttribute( "payfrom" );
					vector.addElement( data );
				}
				if( event == 2 && tag.equals( "rep" ) )
				{
					count = parser.getAttribute( "count" );
					profit = parser.getAttribute( "sum" );
					load = parser.getAttribute( "payfrom" );
				}

				if( event == 2 && tag.equals( "isShortMessage" ) )
				{
					parser.next();
					ShortMessageState.shortMessage = parser.getText();
					ShortMessageState.save();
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
