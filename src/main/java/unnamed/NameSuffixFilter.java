package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

final class NameSuffixFilter implements RecordFilter {
	private final String suffix;

	NameSuffixFilter(String n) {
		suffix = n;
	}

	public boolean matches(byte[] record) {
		String pattern;

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
		try {
			String name = in.readUTF();
			pattern = name;
		} catch (IOException io) {
			return false;
		}

		if (pattern.endsWith(suffix))
			return true;

		return false;
	}
}
