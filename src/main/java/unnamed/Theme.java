package unnamed;

/**
 * Applies the look of the screens. The styles are fixed in AppContext, so there is nothing to
 * apply.
 */
public final class Theme {

    private Theme() {
    }

    /**
     * Does nothing, so calling it has no effect on any screen.
     */
    public static void apply() {
    }
}
