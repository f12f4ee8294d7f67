/*
 * Message records pass through static fields shared by every method. Callers either fill the
 * fields and call saveCurrent, or pass an id and let findRecordId reload the fields from the
 * matching record. Each public method opens the store, does its work and closes it again. Record
 * fields are stored in the order read flag, id, date, title, body, index. MessageIdStore tracks
 * read ids alongside the records: saveCurrent consults it, updateCurrent adds to it and
 * deleteMessage removes from it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Keeps received messages in a record store, one record of six strings per message.
public class MessageStore
{
	/**
	 * Working copy of one message; findRecordId overwrites these fields with the record it
	 * matches.
	 */
	public static String messageId;
	public static String messageDate;
	public static String messageTitle;
	public static String messageBody;
	public static String messageIndex;
	public static String readFlag;

	private static String[][] rows;
	private static RecordStore recordStore;
	/**
	 * findRecordId also uses recordId as its loop variable, so callers must take the id it returns
	 * rather than read this field after a scan.
	 */
	private static int recordId;

	public static void saveCurrent()
	{
		try
		{
			// The store is created if it is missing, so saving into an empty device works.
			recordStore = RecordStore.openRecordStore( "zaldania.dstore.MES", true );

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream( output );

			// A message whose id MessageIdStore already holds keeps its read state when it is
			// saved again.
			if( MessageIdStore.containsMessage( messageId ) )
			{
				readFlag = "1";
			}

			outputStream.writeUTF( readFlag );
			outputStream.writeUTF( messageId );
			outputStream.writeUTF( messageDate );
			outputStream.writeUTF( messageTitle );
			outputStream.writeUTF( messageBody );
			outputStream.writeUTF( messageIndex );

			outputStream.flush();

			byte[] buffer = output.toByteArray();
			// A message already stored under its id is written over, so a list fetched again adds
			// no copy. The lookup reloads the static fields, after they are written.
			recordId = findRecordId( messageId );
			// Record ids start at 1, so 0 from findRecordId means no match, and the message is
			// added as a new record.
			if( recordId > 0 )
			{
				recordStore.setRecord( recordId, buffer, 0, buffer.length );
			}
			else
			{
				recordStore.addRecord( buffer, 0, buffer.length );
			}
			recordStore.closeRecordStore();

			output.reset();
			output.close();
			outputStream.close();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		catch( RecordStoreException e )
		{
			e.printStackTrace();
		}

	}

	public static String[][] loadAll()
	{

		try
		{
			recordStore = RecordStore.openRecordStore( "zaldania.dstore.MES", true );
			if( recordStore.getNumRecords() > 0 )
			{
				try
				{
					RecordEnumeration enumeration = recordStore.enumerateRecords( null, null, false );

					DataInputStream inputStream = null;
					// The array is sized from the enumeration's count. Rows come back in
					// enumeration order, which a null comparator leaves unspecified.
					rows = new String[enumeration.numRecords()][6];
					int index = 0;

					while( enumeration.hasNextElement() )
					{
						int nextRecordId = enumeration.nextRecordId();
						inputStream = new DataInputStream( new ByteArrayInputStream( recordStore.getRecord( nextRecordId ) ) );

						rows[index][0] = inputStream.readUTF();
						rows[index][1] = inputStream.readUTF();
						rows[index][2] = inputStream.readUTF();
						rows[index][3] = inputStream.readUTF();
						rows[index][4] = inputStream.readUTF();
						rows[index][5] = inputStream.readUTF();
						index++;
					}
					enumeration.destroy();
					inputStream.close();
					recordStore.closeRecordStore();

					return rows;
				}
				catch( Exception exception )
				{

				}

			}
			recordStore.closeRecordStore();

		}
		catch( RecordStoreException e )
		{

		}

		// null covers an empty store as well as any failure to open or read it.
		return null;
	}

	/**
	 * Marks the message with the given id as read. findRecordId reloads the static fields from its
	 * record, the record is rewritten with readFlag "1", and the id is added to MessageIdStore.
	 * Nothing is written when the store is empty.
	 */
	public static void updateCurrent( String messageId )
	{

		try
		{
			recordStore = RecordStore.openRecordStore( "zaldania.dstore.MES", true );
			ByteArrayOutputStream output = new ByteArrayOutputStream();

			DataOutputStream outputStream = new DataOutputStream( output );

			if( recordStore.getNumRecords() > 0 )
			{
				recordId = findRecordId( messageId );
				readFlag = "1";

				outputStream.writeUTF( readFlag );
				outputStream.writeUTF( MessageStore.messageId );
				outputStream.writeUTF( MessageStore.messageDate );
				outputStream.writeUTF( MessageStore.messageTitle );
				outputStream.writeUTF( MessageStore.messageBody );
				outputStream.writeUTF( MessageStore.messageIndex );

				outputStream.flush();

				byte[] buffer = output.toByteArray();
				recordStore.setRecord( recordId, buffer, 0, buffer.length );

				MessageIdStore.saveMessage( messageId );

			}
			recordStore.closeRecordStore();
		}
		catch( RecordStoreException e )
		{
			e.printStackTrace();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
	}

	public static void clearAll()
	{

		try
		{
			// The store is opened without create, so when no message store exists the open throws
			// and the method just returns.
			recordStore = RecordStore.openRecordStore( "zaldania.dstore.MES", false );

			if( recordStore.getNumRecords() > 0 )
			{
				try
				{
					RecordEnumeration enumeration = recordStore.enumerateRecords( null, null, false );

					while( enumeration.hasNextElement() )
					{
						int nextRecordId = enumeration.nextRecordId();
						recordStore.deleteRecord( nextRecordId );
					}
					enumeration.destroy();
				}
				catch( RecordStoreException e )
				{

				}
			}
			recordStore.closeRecordStore();

		}
		catch( RecordStoreException e )
		{

		}
	}

	public static void deleteMessage( String messageId )
	{

		try
		{
			recordStore = RecordStore.openRecordStore( "zaldania.dstore.MES", true );
			if( recordStore.getNumRecords() > 0 )
			{
				MessageIdStore.removeMessage( messageId );
				recordId = findRecordId( messageId );
				recordStore.deleteRecord( recordId );
			}
			recordStore.closeRecordStore();
		}
		catch( RecordStoreException e )
		{
			e.printStackTrace();
		}

	}

	/**
	 * Scans every record and returns the id of the last one whose id field equals id, or 0 when
	 * none does. On a match it also copies the record into the static fields, except the read
	 * flag, so readFlag keeps its previous value.
	 */
	private static int findRecordId( String id )
	{
		int foundId = 0;

		try
		{
			DataInputStream inputStream = null;
			RecordEnumeration enumeration = recordStore.enumerateRecords( null, null, false );
			rows = new String[enumeration.numRecords()][6];
			int index = 0;
			while( enumeration.hasNextElement() )
			{
				recordId = enumeration.nextRecordId();
				inputStream = new DataInputStream( new ByteArrayInputStream( recordStore.getRecord( recordId ) ) );

				rows[index][0] = inputStream.readUTF();
				rows[index][1] = inputStream.readUTF();
				rows[index][2] = inputStream.readUTF();
				rows[index][3] = inputStream.readUTF();
				rows[index][4] = inputStream.readUTF();
				rows[index][5] = inputStream.readUTF();
				if( rows[index][1].equals( id ) )
				{
					foundId = recordId;
					messageId = rows[index][1];
					messageDate = rows[index][2];
					messageTitle = rows[index][3];
					messageBody = rows[index][4];
					messageIndex = rows[index][5];

				}
				index++;
			}

			enumeration.destroy();
			inputStream.close();
		}
		catch( Exception exception1 )
		{

		}

		return foundId;
	}

}
