/*
 * Holds an int that is either used as is or, when indirect, looked up as a key through
 * DisplayManager.getColor on each resolve, with -1 passed through unchanged. equals, hashCode and
 * the hex toString all work on the resolved value, so for indirect values they need a
 * DisplayManager instance to exist.
 */
package unnamed;

public class CodedValue {

    private int value;
    private boolean isIndirect;
    private transient Integer cachedValue;

    public CodedValue(int value, boolean isIndirect) {
        this.value = value;
        this.isIndirect = isIndirect;
    }

    public Integer getBoxed() {
        if (cachedValue == null) {
            // The first resolved value is kept, and later calls return it even if an indirect
            // lookup would now give another result.
            cachedValue = new Integer(resolveValue());
        }
        return cachedValue;
    }

    public int resolveValue() {
        if (!this.isIndirect) {
            return this.value;
        }
        if (this.value == -1) {
            return -1;
        }
        DisplayManager displayManager = DisplayManager.getInstance();
        if (displayManager == null) {
            // An indirect value cannot resolve without a manager; toString catches this and falls
            // back to the default Object text.
            throw new IllegalStateException();
        }
        return displayManager.getColor(this.value);
    }

    public String toString() {
        try {
            return Integer.toHexString(resolveValue());
        } catch (IllegalStateException ex) {
            return super.toString();
        }
    }

    /**
     * Equality compares resolved values, so a direct and an indirect value can be equal. hashCode
     * is the resolved value to match.
     */
    public boolean equals(Object o) {
        if (o instanceof CodedValue) {
            CodedValue other = (CodedValue) o;
            return resolveValue() == other.resolveValue();
        }
        return false;
    }

    public int hashCode() {
        return resolveValue();
    }

    public CodedValue() {}
}
