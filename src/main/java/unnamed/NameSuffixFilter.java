/*
 * Record filter that reads each record's leading UTF string with readUTF and accepts the record
 * when that string ends with the given suffix; unreadable records are rejected.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

final class NameSuffixFilter implements RecordFilter {
	private final String suffix;

	NameSuffixFilter(String suffix) {
		this.suffix = suffix;
	}

	public boolean matches(byte[] record) {
		String name;

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
		try {
			name = in.readUTF();
		} catch (IOException io) {
			return false;
		}

		if (name.endsWith(suffix))
			return true;

		return false;
	}
}
