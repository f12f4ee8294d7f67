/*
 * Declares one callback that takes a frame time and a clip region.
 */
package unnamed;

public interface FrameListener {

    void onFrame(long frameTime, ClipRegion clip);
}
