package unnamed;

import javax.microedition.rms.RecordFilter;

/**
 * Accepts every record, so MessageQueueStore.clearRecords empties the store.
 */
final class QueueClearFilter implements RecordFilter {
	public boolean matches(byte[] record) {
		// The record's bytes are never read.
		return true;
	}
}
