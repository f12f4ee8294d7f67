/*
 * Hash map keyed by identity: keys are hashed with System.identityHashCode and matched with ==, so
 * two equal but distinct keys are separate entries. Each bucket holds a singly linked chain of
 * HashNode, and the table stays at 16 buckets, so chains lengthen as entries are added. count
 * tracks the entries for size and values.
 */
package unnamed;

/**
 * Map from a key object to a value, compared by identity (==), kept in HashNode chains.
 */
final class CommandMap {
    private HashNode[] buckets = new HashNode[16];
    private int count;

    public Object put(Object key, Object value) {
        int hash = System.identityHashCode(key);
        // Masking the sign bit keeps the index in 0..15 for a negative hash: -5 becomes
        // 0x7FFFFFFB, which modulo 16 is 11.
        int index = (hash & 0x7FFFFFFF) % buckets.length;
        for (HashNode node = buckets[index]; node != null; node = node.next) {
            if (node.key == key) {
                Object old = node.value;
                node.value = value;
                return old;
            }
        }
        // A new key goes at the head of its chain; a null key hashes to 0 and lands in bucket 0.
        HashNode node = new HashNode(hash, key, value);
        node.next = buckets[index];
        buckets[index] = node;
        count++;
        return null;
    }

    public Object get(Object key) {
        int index = (System.identityHashCode(key) & 0x7FFFFFFF) % buckets.length;
        for (HashNode node = buckets[index]; node != null; node = node.next) {
            if (node.key == key) {
                return node.value;
            }
        }
        return null;
    }

    public Object remove(Object key) {
        int index = (System.identityHashCode(key) & 0x7FFFFFFF) % buckets.length;
        HashNode previous = null;
        for (HashNode node = buckets[index]; node != null; node = node.next) {
            if (node.key == key) {
                if (previous == null) {
                    buckets[index] = node.next;
                } else {
                    previous.next = node.next;
                }
                count--;
                return node.value;
            }
            previous = node;
        }
        return null;
    }

    public int size() {
        return count;
    }

    public Object[] values() {
        // Sized from count and filled bucket by bucket, so values come in bucket order, not
        // insertion order.
        Object[] result = new Object[count];
        int i = 0;
        for (int b = 0; b < buckets.length; b++) {
            for (HashNode node = buckets[b]; node != null; node = node.next) {
                result[i++] = node.value;
            }
        }
        return result;
    }
}
