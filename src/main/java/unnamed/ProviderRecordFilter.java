package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

/**
 * Selects provider records (eleven UTF strings, see ProviderStore.saveProvider). With a product id
 * it matches that provider (field 1); with a null product id it matches the category (field 10).
 */
final class ProviderRecordFilter implements RecordFilter {
	private final int category;
	private final String productId;

	ProviderRecordFilter(int category, String productId) {
		this.category = category;
		this.productId = productId;
	}

	public boolean matches(byte[] record) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
		String[] fields = new String[11];
		try {
			// A record shorter than eleven strings, or a malformed one, throws here and is
			// rejected.
			for (int i = 0; i < fields.length; i++) {
				fields[i] = in.readUTF();
			}
		} catch (IOException io) {
			return false;
		}
		// A product id takes precedence; the category is then ignored.
		if (productId != null) {
			return fields[1].equals(productId);
		}
		// The category is compared as decimal text, so 3 matches "3".
		return fields[10].equals(String.valueOf(category));
	}
}
