/*
 * Shows a confirmation message before cancelling the payment chosen on the transaction detail
 * screen. Back shows ScreenNavigator.currentScreen() again without pushing anything. Any other
 * command builds a cancel request for TransactionDetailScreen.transactionId and shows a dialog
 * that carries a PaymentCancelHandler for that request.
 */
package unnamed;

public class CancelPaymentScreen
	extends BaseForm
	implements ScreenEventListener
{
	public Command submitCommand = new Command( StringTable.get( 125 ), Command.OK, 1 );
	public Command backCommand = new Command( StringTable.get( 100 ), Command.BACK, 5 );

	public CancelPaymentScreen()
	{
		super( StringTable.get( 128 ), AppContext.screenStyle );

		append( new InfoItem( null, StringTable.get( 127 ) ), AppContext.messageStyle );

		setListener( this );
		addCommand( backCommand );
		addCommand( submitCommand );
	}

	public void handleEvent( Command command, SizeChangeListener item )
	{
		if( command == backCommand )
		{
			ScreenNavigator.getDisplayManager().show( ScreenNavigator.currentScreen() );
		}
		else
		{
			PaymentCancelHandler handler = new PaymentCancelHandler( this, RequestBuilder.paymentCancelRequest( TransactionDetailScreen.transactionId ) );
			ScreenNavigator.getDisplayManager().show( new Dialog( StringTable.get( 293 ), StringTable.get( 291 ), handler ) );
		}
	}
}
