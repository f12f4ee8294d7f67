/*
 * Draws a gauge item as a ring of dots: a run of consecutive dots in the highlight colour, the
 * rest in the base colour. For an indeterminate gauge (max -1 and value 2), animate marks a tick
 * once per interval and the next paint moves the run on by one dot. Otherwise each paint places
 * the run from the gauge value's share of its maximum. An optional accent run, placed relative to
 * the highlight start, takes precedence over the highlight colour within it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpinnerWidget
	extends ItemView
{
	private int dotCount = 8;
	private int baseColor = 16777215;
	private int highlightLength = 3;
	private int highlightColor = 11184810;
	private int accentColor = 0;
	private int position = 0;
	/**
	 * An accentOffset of -1, its starting value here, turns the accent run off.
	 */
	private int accentOffset = -1;
	private int accentLength = -1;
	private int dotSize = 10;
	private long interval = 0L;
	private boolean indeterminate;
	private int step;
	private transient GaugeItem gauge;
	private long lastFrameTime;
	private boolean tickPending = false;

	protected void initContent( Container element, int firstWidth, int availableWidth, int availableHeight )
	{
		gauge = (GaugeItem)element;
		indeterminate = gauge.getMaxValue() == -1 && gauge.getValue() == 2;
		if( !indeterminate )
		{
			// step is the last start position at which the whole run still fits: 8 dots with a run
			// of 3 give 5.
			step = dotCount - highlightLength;
		}
		// The spinner is square: a quarter of the available width, but at least 24 pixels.
		contentWidth = Math.max( availableWidth / 4, 24 );
		contentHeight = contentWidth;
	}


	protected void setStyle( ItemStyle style )
	{
		super.setStyle( style );
	}


	public void animate( long time, ClipRegion clipping )
	{
		if( indeterminate && ( time - lastFrameTime ) > interval )
		{
			tickPending = true;
			position = position % dotCount;
			lastFrameTime = time;
			addRepaintArea( parentItem, clipping );
		}
	}


	protected void paintContent( Container container, int xOff, int yOff, int left, int right, Graphics g )
	{
		if( tickPending )
		{
			position++;
			tickPending = false;
		}
		if( !indeterminate )
		{
			int currentValue = gauge.getValue();
			int maxValue = gauge.getMaxValue();
			// Example: value 50 of 100 with step 5 gives 5000/100 = 50, then 50*5/100 = 2, so the
			// run starts at dot 2.
			position = ( currentValue * 100 ) / maxValue * step / 100;
		}
		int centerX = ( ( contentWidth - dotSize ) / 2 ) + xOff;
		int centerY = ( ( contentWidth - dotSize ) / 2 ) + yOff;

		double circleAngle = 0.0;
		int x;
		int y;

		double radius = ( contentWidth - dotSize ) / 2.0;

		for( int dot = 0; dot < dotCount; dot++ )
		{
			setDotColor( g, dot );

			// Dots are placed clockwise from the three o'clock position, 45 degrees apart when
			// there are 8. y subtracts the sine because screen y grows downward.
			circleAngle = ( 360.0 - 360.0 / dotCount * dot ) / 180.0 * Math.PI;
			x = (int)( centerX + radius * Math.cos( circleAngle ) );
			y = (int)( centerY - radius * Math.sin( circleAngle ) );

			g.fillArc( x, y, dotSize, dotSize, 0, 360 );
		}
	}

	private void setDotColor( Graphics g, int dot )
	{

		int highlightStart = position;
		// The run may wrap past the last dot: with 8 dots, position 7 and length 3 give start 7
		// and end 1, so the else branch highlights dots 7, 0 and 1.
		int highlightEnd = ( position + highlightLength - 1 ) % dotCount;

		if( highlightStart <= highlightEnd )
		{
			if( dot >= highlightStart && dot <= highlightEnd )
			{
				if( accentOffset != -1 )
				{
					if( setAccentColor( highlightStart, g, dot ) )
					{
						return;
					}
				}
				g.setColor( highlightColor );
			}
			else
			{
				g.setColor( baseColor );
			}
		}
		else
		{
			if( dot < highlightStart && dot > highlightEnd )
			{
				g.setColor( baseColor );
			}
			else
			{
				if( accentOffset != -1 )
				{
					if( setAccentColor( highlightStart, g, dot ) )
					{
						return;
					}
				}
				g.setColor( highlightColor );
			}
		}
	}


	public boolean setAccentColor( int onsetDot, Graphics g, int currentDot )
	{

		int accentStart = ( onsetDot + accentOffset ) % dotCount;
		int accentEnd = ( onsetDot + accentOffset + ( accentLength - 1 ) ) % dotCount;

		if( accentStart <= accentEnd )
		{
			if( currentDot >= accentStart && currentDot <= accentEnd )
			{
				g.setColor( accentColor );
				return true;
			}
		}
		else
		{
			if( currentDot >= accentStart || currentDot <= accentEnd )
			{
				g.setColor( accentColor );
				return true;
			}
		}
		return false;
	}


	/**
	 * Only gauge items are handled by this view.
	 */
	protected boolean accepts( Container item, ItemStyle style )
	{
		return ( item instanceof GaugeItem );
	}
}
