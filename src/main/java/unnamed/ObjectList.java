/*
 * Keeps objects in a backing array that grows on demand, with count marking how many leading slots
 * are in use. Insert and remove shift the tail to keep the elements contiguous. Lookups, contains
 * and remove(Object) all match by identity (==), so a null element is found by searching for null.
 */
package unnamed;

/**
 * Growable list of objects, kept in insertion order. Lookups compare identity, as the canvas does
 * with its commands: two equal commands of two screens are two soft keys.
 */
public class ObjectList {
    /**
     * Only slots below count hold elements; later slots are kept null, so removed objects are not
     * held reachable.
     */
    private Object[] elements;
    private int count;

    public ObjectList() {
        this.elements = new Object[10];
    }

    public void add(Object element) {
        ensureCapacity(this.count + 1);
        this.elements[this.count++] = element;
    }

    public void insert(int index, Object element) {
        if (index < 0 || index > this.count) {
            throw new IndexOutOfBoundsException();
        }
        ensureCapacity(this.count + 1);
        // Shifts the tail right by one; when index equals count nothing moves, so insert(size(),
        // x) works like add.
        System.arraycopy(this.elements, index, this.elements, index + 1, this.count - index);
        this.elements[index] = element;
        this.count++;
    }

    public Object remove(int index) {
        Object element = get(index);
        // Shifts the tail left over the removed slot, and the next line nulls the vacated last
        // slot.
        System.arraycopy(this.elements, index + 1, this.elements, index, this.count - index - 1);
        this.elements[--this.count] = null;
        return element;
    }

    /**
     * Only the first identical element is removed; any duplicates stay.
     */
    public boolean remove(Object element) {
        int index = indexOf(element);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    public Object get(int index) {
        if (index < 0 || index >= this.count) {
            throw new IndexOutOfBoundsException();
        }
        return this.elements[index];
    }

    public int indexOf(Object element) {
        for (int i = 0; i < this.count; i++) {
            if (element == this.elements[i]) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(Object element) {
        return indexOf(element) >= 0;
    }

    public int size() {
        return this.count;
    }

    public Object[] toArray() {
        Object[] result = new Object[this.count];
        System.arraycopy(this.elements, 0, result, 0, this.count);
        return result;
    }

    /**
     * Copies the elements into the given array, which must hold at least size() elements.
     */
    public Object[] toArray(Object[] target) {
        System.arraycopy(this.elements, 0, target, 0, this.count);
        return target;
    }

    public void clear() {
        for (int i = 0; i < this.count; i++) {
            this.elements[i] = null;
        }
        this.count = 0;
    }

    private void ensureCapacity(int needed) {
        if (needed > this.elements.length) {
            // Doubles the array, or grows to needed if that is larger; for example, adding an 11th
            // element to the initial 10 slots gives 20 slots.
            Object[] grown = new Object[Math.max(needed, this.elements.length * 2)];
            System.arraycopy(this.elements, 0, grown, 0, this.count);
            this.elements = grown;
        }
    }
}
