package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

final class SuffixRecordFilter implements RecordFilter {
	/**
	 * Matches records whose leading UTF string ends with PayStore.orderId. Unreadable
	 * records do not match.
	 */
	public boolean matches(byte[] record) {
		DataInputStream in = new DataInputStream(
			new ByteArrayInputStream(record));
		String first;
		try {
    		first = in.readUTF();
		} catch (IOException ignored) {
            return false;
		}
        if (first.endsWith(PayStore.orderId)) {
			return true;
		}
		return false;
	}
}
