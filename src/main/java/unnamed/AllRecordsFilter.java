/*
 * Record store filter that accepts each record, so none are skipped.
 */
package unnamed;

import javax.microedition.rms.RecordFilter;

/**
 * Accepts every record.
 */
final class AllRecordsFilter implements RecordFilter {
	public boolean matches(byte[] record) {
		return true;
	}
}
