/*
 * Builds a read-only form listing four amounts parsed from BalanceStore strings: balance, limit,
 * reserve balance and reserve limit, with dashed separator lines between them. Each amount gets
 * the negative style when it is zero or below and the positive style otherwise. The single OK
 * command discards this screen and refreshes the screen left beneath it.
 */
package unnamed;

public class BalanceScreen
	extends BaseForm
	implements ScreenEventListener
{
	public Command okCommand = new Command( StringTable.get( 100 ), Command.BACK, 5 );

	private String balanceText = "";

	public BalanceScreen()
	{
		super( StringTable.get( 290 ), AppContext.screenStyle );
		setListener( this );
		addCommand( okCommand );

		// Double.parseDouble throws on null or non-numeric text, so every BalanceStore field read
		// here must hold a number before the screen is built.
		double balance = Double.parseDouble( BalanceStore.balance );
		double limit = Double.parseDouble( BalanceStore.limit );
		double lastUpdate = Double.parseDouble( BalanceStore.lastUpdate );
		double currentBalance = ( balance - lastUpdate ) - limit;

		double reserveBalance = Double.parseDouble( BalanceStore.reserveBalance );
		double reserveLimit = Double.parseDouble( BalanceStore.reserveLimit );

		double tempCurrent = currentBalance + 0.00005;
		tempCurrent = ( (int)( tempCurrent * 100 ) ) / 100D;

		// Zero counts as negative: a balance of 0 is drawn in the negative style and 0.01 in the
		// positive one.
		if( balance <= 0 )
		{
			append( new InfoItem( StringTable.get( 268 ), "" + balance ), AppContext.negativeValueStyle );
		}
		else
		{
			append( new InfoItem( StringTable.get( 268 ), "" + balance ), AppContext.positiveValueStyle );
		}
		append( new InfoItem( null, "---------------------" ), AppContext.separatorStyle );

		if( limit <= 0 )
		{
			append( new InfoItem( StringTable.get( 277 ), "" + limit ), AppContext.negativeValueStyle );
		}
		else
		{
			append( new InfoItem( StringTable.get( 277 ), "" + limit ), AppContext.positiveValueStyle );
		}
		append( new InfoItem( null, "---------------------" ), AppContext.separatorStyle );

		if( reserveBalance <= 0 )
		{
			append( new InfoItem( StringTable.get( 363 ), "" + reserveBalance ), AppContext.negativeValueStyle );
		}
		else
		{
			append( new InfoItem( StringTable.get( 363 ), "" + reserveBalance ), AppContext.positiveValueStyle );
		}
		append( new InfoItem( null, "---------------------" ), AppContext.separatorStyle );

		if( reserveLimit <= 0 )
		{
			append( new InfoItem( StringTable.get( 362 ), "" + reserveLimit ), AppContext.negativeValueStyle );
		}
		else
		{
			append( new InfoItem( StringTable.get( 362 ), "" + reserveLimit ), AppContext.positiveValueStyle );
		}

	}


	public void handleEvent( Command command, SizeChangeListener item )
	{
		if( command == okCommand )
		{
			// After the discard, the screen beneath must be either a ReportsMenu, which is simply
			// shown again, or a MainMenu, which is cast and has its items refreshed.
			ScreenNavigator.discardScreen();
			if( ScreenNavigator.currentScreen() instanceof ReportsMenu )
			{
				ScreenNavigator.getDisplayManager().show( ScreenNavigator.currentScreen() );
			}
			else
			{
				( (MainMenu)ScreenNavigator.currentScreen() ).refreshItems();
			}
		}
	}
}
