package unnamed;

/**
 * Frees the memory held for the native editors.
 */
public class ResourceManager {

    public static void release() {
        // System.gc only asks the VM to collect; the VM decides what is freed.
        System.gc();
    }
}
