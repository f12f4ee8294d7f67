/*
 * Holds a length given as a pixel count, a percentage, or text that is parsed on first use.
 * resolve turns it into pixels against a base. resolve and isPercent both parse any pending text
 * first and then clear it, so the parsing happens once. Percent text keeps its decimals as an
 * integer amount over a power-of-ten divisor.
 */
package unnamed;

public class SizeValue
{

	private static final int UNIT_PIXEL = 0;
	private static final int UNIT_PERCENT = 1;
	private static final int UNIT_POINTS = 2;

	private int unit;
	private int amount;
	private int divisor;
	private boolean percent;
	private String text;


	public SizeValue( int amount )
	{
		this( amount, false );
	}


	public SizeValue( int amount, boolean percent )
	{
		this.amount = amount;
		this.percent = percent;
		this.divisor = 1;
	}


	public SizeValue( String text )
	{
		this.text = text;
	}


	public int resolve( int base )
	{
		if( text != null )
		{
			parseUnits();
		}
		if( percent )
		{
			// Example: "12.5%" gives amount 125 and divisor 10, so a base of 200 resolves to
			// 200*125/1000 = 25; integer division truncates the result.
			return ( base * amount / ( 100 * divisor ) );
		}
		return amount;
	}


	public boolean isPercent()
	{
		if( text != null )
		{
			parseUnits();
		}
		return percent;
	}


	private void parseUnits()
	{
		String value = text;
		int length = value.length();
		// Only the characters before the '%' are scanned, and a second dot or any other non-digit
		// ends the number at that point.
		if( value.charAt( length - 1 ) == '%' )
		{
			int divisor = 1;
			boolean hasSeenDot = false;
			StringBuffer digits = new StringBuffer( length );

			for( int i = 0; i < length - 1; i++ )
			{
				char current = value.charAt( i );
				if( current == '.' )
				{
					if( hasSeenDot )
					{
						break;
					}
					hasSeenDot = true;
				}
				else if( Character.isDigit( current ) )
				{
					digits.append( current );
					if( hasSeenDot )
					{
						divisor *= 10;
					}
				}
				else
				{
					break;
				}
			}
			this.percent = true;
			this.unit = UNIT_PERCENT;
			this.divisor = divisor;
			this.amount = Integer.parseInt( digits.toString() );
			this.text = null;
		}
		else if( value.endsWith( "pt" ) )
		{
			// Points text only sets the unit; resolve still returns the plain amount for it.
			if( parseNumber( value.substring( 0, length - 2 ).trim() ) )
			{
				this.unit = UNIT_POINTS;
			}
		}
		else
		{
			// assume values without unit to be pixel:
			if( value.endsWith( "px" ) )
			{
				value = value.substring( 0, length - 2 ).trim();
			}
			if( parseNumber( value ) )
			{
				this.unit = UNIT_PIXEL;
			}
		}
	}


	private boolean parseNumber( String digits )
	{
		try
		{
			this.amount = Integer.parseInt( digits );
		}
		catch( NumberFormatException nfe )
		{
			// fall back:
			int length = digits.length();
			StringBuffer buffer = new StringBuffer( length );
			for( int i = 0; i < length - 1; i++ )
			{
				char current = digits.charAt( i );
				if( !Character.isDigit( current ) )
				{
					break;
				}
				buffer.append( current );
			}
			this.amount = Integer.parseInt( buffer.toString() );
			return false;
		}
		this.percent = false;
		this.divisor = 1;
		this.text = null;
		return true;
	}
}
