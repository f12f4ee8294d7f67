/*
 * Sends one form-encoded HTTP POST and returns the response body decoded as UTF-8, or null when
 * the post fails. Certificate and I/O failures return null quietly. Any other exception also shows
 * an error alert that stays until it is dismissed. The streams and the connection are closed in
 * the finally block however the post ends.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.pki.CertificateException;

public class HttpPoster
{

	private String postBody = "";
	private OutputStream output; // to write HTTP POST DATA
	private InputStream input; // To Read the HTTP Responce
	private InputStreamReader reader; // To Read The HTTP Responce
	public String response = ""; // The Responce

	private String url;
	public int code = 0;

	public HttpPoster( String postUrl, String postData )
	{
		postBody = postData;
		url = postUrl;
	}

	public String post()
	{
		HttpConnection connection = null;
		try
		{
			connection = (HttpConnection)Connector.open( url );
			connection.setRequestMethod( HttpConnection.POST );
			connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
			output = connection.openOutputStream();
			// getBytes() encodes the body with the platform's default charset, while the response
			// is read as UTF-8.
			output.write( postBody.getBytes() );
			input = connection.openInputStream();

			reader = new InputStreamReader( input, "UTF-8" );

			int length;
			length = (int)connection.getLength();

			int ch;

			while( ( ch = reader.read() ) != -1 )
			{
				// The body is built one character at a time in the public response field, which
				// post then returns.
				response = response + (char)ch;
			}
		}
		catch( CertificateException ce )
		{
			return null;
		}
		catch( IOException ioe )
		{
			return null;
		}
		catch( Exception e )
		{
			ScreenNavigator.showAlert( StringTable.get( 93 ), StringTable.get( 54 ), Alert.FOREVER, AlertType.ERROR );
			return null;
		}
		finally
		{
			// Closed on every path, so a post that fails part way releases its connection too.
			try
			{
				if( output != null ) output.close();
				if( input != null ) input.close();
				if( reader != null ) reader.close();
				if( connection != null ) connection.close();
			}
			catch( IOException ioe )
			{
			}
		}
		return response;
	}

}
