/*
 * Accumulates the bounding rectangle of every area passed to include, and reset returns it to the
 * empty state. The getters turn the empty state into a zero rectangle, and
 * BaseScreen.repaintRegion reads them to repaint just that box.
 */
package unnamed;

public class ClipRegion {

    /**
     * The min fields start at Integer.MAX_VALUE and the max fields at Integer.MIN_VALUE, so the
     * first include replaces all four edges.
     */
    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;
    private boolean regionSet;

    public void reset() {
        this.minX = Integer.MAX_VALUE;
        this.minY = Integer.MAX_VALUE;
        this.maxX = Integer.MIN_VALUE;
        this.maxY = Integer.MIN_VALUE;
        this.regionSet = false;
    }

    /**
     * The right and bottom edges are stored as exclusive. include(10, 20, 30, 5) followed by
     * include(5, 22, 10, 10) leaves minX 5, minY 20, maxX 40 and maxY 32, so getWidth returns 35
     * and getHeight returns 12.
     */
    public void include(int x, int y, int width, int height) {
        if(x < this.minX) {
            this.minX = x;
        }

        if(y < this.minY) {
            this.minY = y;
        }

        if(x + width > this.maxX) {
            this.maxX = x + width;
        }

        if(y + height > this.maxY) {
            this.maxY = y + height;
        }

        this.regionSet = true;
    }

    public boolean isRegionSet() {
        return this.regionSet;
    }

    public int getX() {
        return this.minX == Integer.MAX_VALUE?0:this.minX;
    }

    public int getY() {
        return this.minY == Integer.MAX_VALUE?0:this.minY;
    }

    /**
     * Width and height are measured from the stored min edge, and both read 0 while nothing has
     * been included.
     */
    public int getWidth() {
        return this.maxX == Integer.MIN_VALUE?0:this.maxX - this.minX;
    }

    public int getHeight() {
        return this.maxY == Integer.MIN_VALUE?0:this.maxY - this.minY;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("ClipReg.").append("( ").append(this.minX).append(", ").append(this.minY).append(", ").append(this.maxX).append(", ").append(this.maxY).append(" ); ").append("containsRegion=").append(this.regionSet).append("] ").append(super.toString());
        return stringbuffer.toString();
    }
}
