package unnamed;

/**
 * Applies the commission setting that CommissionSettingsScreen has just saved.
 */
public class SettingsStore {

    /**
     * Called after the own commission is switched off: the own percentages are dropped, so the
     * provider commission applies again.
     */
    public static void apply() {
        // Clears the own percentages of every provider, not just one.
        CommissionStore.clear();
    }
}
