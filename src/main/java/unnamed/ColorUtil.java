package unnamed;

public class ColorUtil {

    /**
     * The colour to draw with over a fill of the given colour.
     */
    public static int contrastColor(int color) {
        // Passes straight to Painter.contrastColor and adds nothing of its own.
        return Painter.contrastColor(color);
    }
}
