/*
 * Parses a daily report response and picks one of three outcomes at the end of the document: a
 * TotalsForm over per-payment rows, a TotalsForm over summary totals, or an error alert when there
 * is neither. Each payment tag becomes a four-string row of account, resultCode, payto and
 * payfrom. A rep tag overwrites the count, sum and payfrom totals. A resultCode other than 0
 * throws.
 */
package unnamed;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

class DailyReportParser
	extends Task
{
	private final DailyReportForm owner;


	DailyReportParser( DailyReportForm owner, String request )
	{
		super( request );
		this.owner = owner;
	}


	/**
	 * Reads the whole response; a resultCode other than 0 aborts with an error.
	 */
	public void parseXml( XmlParser parser )
	{
		try
		{
			Vector payments = new Vector();
			// Totals start as "0", so a response with no rep tag and no payment tags ends in the
			// alert.
			String count = "0";
			String sum = "0";
			String payFrom = "0";
			while( true )
			{
				int event = parser.next();
				String tag = parser.getName();

				if( event == XmlPullParser.END_DOCUMENT )
				{
					// Rows win over totals: with even one payment row, the totals are not passed
					// on. With no rows, a rep count of 5 shows the totals form and a count of 0
					// shows the alert.
					if( payments.size() != 0 )
					{
						ScreenNavigator.pushScreen( new TotalsForm( payments, null, null, null ) );
					}
					else
					{
						if( !count.equals( "0" ) )
						{
							ScreenNavigator.pushScreen( new TotalsForm( payments, count, sum, payFrom ) );
						}
						else
						{
							ScreenNavigator.showAlert( StringTable.get( 93 ), StringTable.get( 76 ), 3000, AlertType.ERROR );
						}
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
				if( event == XmlPullParser.START_TAG && tag.equals( "payment" ) )
				{
					String data[] = new String[4];
					data[0] = parser.getAttribute( "account" );
					data[1] = parser.getAttribute( "resultCode" );
					data[2] = parser.getAttribute( "payto" );
					data[3] = parser.getAttribute( "payfrom" );
					payments.addElement( data );
				}
				if( event == XmlPullParser.START_TAG && tag.equals( "rep" ) )
				{
					count = parser.getAttribute( "count" );
					sum = parser.getAttribute( "sum" );
					payFrom = parser.getAttribute( "payfrom" );
				}

				if( event == XmlPullParser.START_TAG && tag.equals( "isShortMessage" ) )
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
