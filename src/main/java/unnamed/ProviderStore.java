/*
 * Keeps the provider list in a record store, one record per provider. parseAccountResponse wipes
 * the store, then copies each prv element's attributes into the public static fields and calls
 * saveProvider. saveProvider derives category from productId and writes the eleven fields as UTF
 * strings, and loadRecords reads matching records back in that same order. The same response also
 * sets the balance, the agent name and id, and the short-message setting. The static fields and
 * recordStore are shared by every call.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.xmlpull.v1.XmlPullParser;

public class ProviderStore {
	/**
	 * Shared handle that each method reopens and, on its normal path, closes before returning.
	 */
	private static RecordStore recordStore = null;
	public static String productId;
	public static String productName;
	public static String terminalId;
	public static String cmsCode;
	public static String channel;
	public static String minSum;
	public static String maxSum;
	public static String sorting;
	public static String formatFlag;
	public static String listType;
	public static String category;

	/**
	 * Returns one row per record the filter accepts, with columns 0 to 10 in write order (terminal
	 * id, product id, name, cms code, channel, min, max, sorting, format flag, list type,
	 * category) and column 11 left null; an empty store, a read failure or a store error gives
	 * null.
	 */
	public static String[][] loadRecords(int category, String productId) {
		String[][] rows = null;
		try {
			// Opening with create set turns an absent store into an empty one rather than an
			// error.
			recordStore = RecordStore.openRecordStore("zaldania.dstore.conf", true);
			if (recordStore.getNumRecords() <= 0) {
				recordStore.closeRecordStore();
				return rows;
			}
			try {
				DataInputStream dis = null;
				ProviderRecordFilter filter = new ProviderRecordFilter(category, productId);
				RecordEnumeration re = recordStore.enumerateRecords(filter, null, false);
				rows = new String[re.numRecords()][12];
				int row = 0;
				while (re.hasNextElement()) {
					int recordId = re.nextRecordId();
					dis = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(recordId)));
					rows[row][0] = dis.readUTF();
					rows[row][1] = dis.readUTF();
					rows[row][2] = dis.readUTF();
					rows[row][3] = dis.readUTF();
					rows[row][4] = dis.readUTF();
					rows[row][5] = dis.readUTF();
					rows[row][6] = dis.readUTF();
					rows[row][7] = dis.readUTF();
					rows[row][8] = dis.readUTF();
					rows[row][9] = dis.readUTF();
					rows[row][10] = dis.readUTF();
					row++;
				}
				re.destroy();
				recordStore.closeRecordStore();
				dis.close();
				return rows;
			} catch (Exception e) {
				return null;
			}
		} catch (RecordStoreException rse) {
		}
		return null;
	}

	public static void clearRecords() {
		try {
			// Deletes every record but keeps the store; opening without create makes a missing
			// store raise an exception, which is ignored.
			recordStore = RecordStore.openRecordStore("zaldania.dstore.conf", false);
			if (recordStore.getNumRecords() > 0) {
				RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
				while (re.hasNextElement()) {
					int recordId = re.nextRecordId();
					recordStore.deleteRecord(recordId);
				}
				re.destroy();
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreException rse) {
		}
	}

	public static void saveProvider() {
		try {
			recordStore = RecordStore.openRecordStore("zaldania.dstore.conf", true);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream daos = new DataOutputStream(baos);

			// productId must be numeric; a NumberFormatException is not caught here and reaches
			// the caller.
			int providerId = Integer.parseInt(productId);
			// map the provider id to its category
			switch (providerId) {
				case 416:
				case 417:
				case 424:
				case 438:
				case 451:
				case 452:
				case 455:
				case 474:
				case 509:
				case 600:
				case 601:
				case 602:
				case 684:
				case 768:
				case 810:
				case 1202:
				case 3000:
				case 3001:
				case 3002:
				case 3004:
				case 3005:
				case 3006:
				case 3007:
				case 3008:
				case 3010:
				case 3011:
				case 3012: {
					category = "0";
					break;
				}
				case 418:
				case 1200: {
					category = "1";
					break;
				}
				case 739:
				case 740:
				case 3013:
				case 3014: {
					category = "3";
					break;
				}
				case 741: {
					category = "4";
					break;
				}
				case 742:
				case 750:
				case 755: {
					category = "5";
					break;
				}
				case 760: {
					category = "6";
					break;
				}
				case 770:
				case 771:
				case 1201:
				case 3016:
				case 3017: {
					category = "2";
					break;
				}
				case 800:
				case 3015: {
					category = "7";
					break;
				}
				case 3003: {
					category = "8";
					break;
				}
				case 3009: {
					category = "9";
					break;
				}
				// Any id not listed gets category 0, the same as the first group.
				default: {
					category = "0";
					break;
				}
			}

			// This write order is the read order loadRecords relies on; writeUTF throws
			// NullPointerException for any field still null.
			daos.writeUTF(terminalId);
			daos.writeUTF(productId);
			daos.writeUTF(productName);
			daos.writeUTF(cmsCode);
			daos.writeUTF(channel);
			daos.writeUTF(minSum);
			daos.writeUTF(maxSum);
			daos.writeUTF(sorting);
			daos.writeUTF(formatFlag);
			daos.writeUTF(listType);
			daos.writeUTF(category);

			daos.flush();
			byte[] buffer = baos.toByteArray();

			// Each call appends a new record, so saving one provider twice stores it twice;
			// parseAccountResponse clears the store first.
			recordStore.addRecord(buffer, 0, buffer.length);
			recordStore.closeRecordStore();

			baos.reset();
			baos.close();
			daos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true once the whole document is read and the balance saved, and false on an
	 * IOException; a non-zero resultCode or any other failure is rethrown unchecked, possibly
	 * after the store has already been cleared.
	 */
	public static boolean parseAccountResponse(InputStreamReader isr) {
		try {
			XmlParser parser;
			try {
				parser = new XmlParser(isr);

				// Clearing before parsing leaves the store holding only the providers of this
				// response.
				ProviderStore.clearRecords();
				while (true) {
					int type = parser.next();
					String name = parser.getName();
					if (type == XmlPullParser.END_DOCUMENT) {
						break;
					}
					if ((type == XmlPullParser.START_TAG) && (name.equals("resultCode"))) {
						parser.next();
						String result = parser.getText();
						if (!result.equals("0")) {
							throw new Exception(StringTable.get(52));
						}
					}
					if ((type == XmlPullParser.START_TAG) && (name.equals("prv"))) {
						parser.next();
						ProviderStore.productId = parser.getAttribute("pid");
						ProviderStore.productName = parser.getAttribute("pname");
						ProviderStore.terminalId = parser.getAttribute("tid");
						ProviderStore.cmsCode = parser.getAttribute("cms");
						ProviderStore.channel = parser.getAttribute("cnl");
						ProviderStore.minSum = parser.getAttribute("minsum");
						ProviderStore.maxSum = parser.getAttribute("maxsum");
						ProviderStore.sorting = parser.getAttribute("sorting");
						ProviderStore.formatFlag = parser.getAttribute("lf");
						ProviderStore.listType = parser.getAttribute("lt");
						saveProvider();
					}
					if ((type == XmlPullParser.START_TAG) && (name.equals("currency_usd"))) {
						parser.next();
					}
					if ((type == XmlPullParser.START_TAG) && (name.equals("balance"))) {
						parser.next();
						// The balance is only held in memory here and saved once after the loop,
						// whereas the agent name is saved as soon as it is read.
						BalanceStore.balance = parser.getText();
					}
					if ((type == XmlPullParser.START_TAG) && (name.equals("name"))) {
						parser.next();
						AgentInfo.name = parser.getText();
						AgentInfo.save();
					}
					if ((type == XmlPullParser.START_TAG) && (name.equals("id_agent"))) {
						parser.next();
						// The agent id is set but not persisted here.
						AgentInfo.agentId = parser.getText();
					}
					if ((type == XmlPullParser.START_TAG) && (name.equals("isShortMessage"))) {
						parser.next();
						AppSettings.shortMessage = parser.getText();
						AppSettings.save();
					}
				}
				BalanceStore.saveBalance();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows any exception unchecked, without wrapping it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
