package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A single scroll bar within a scroll area.
 */
public class ScrollBar extends Container
{
  /** The color of the scroll bar. */
  protected int scrollColor;

  /** The width of the scroll bar. */

  protected SizeValue extent;

  /** How the thumb is placed: 1 sizes the thumb by steps, 0 follows
    * a root view, any other value follows the scroll offset. */
  protected int thumbMode = 2;

  /** Affects which presses left of the bar are accepted; see handlePointerPressed. */
  protected boolean keepInBounds = true;

  /** The beginning coordinate of the scroll bar. */
  protected int offset;

  /** The length of the scroll bar. */
  protected int length;

  /** The minimum length of the scroll bar, in pixels. */
  protected int minLength = 1;

  /** The visible size the bar was last laid out for. */
  protected int lastViewSize;

  private int alpha = 0xFF;

  /** The alpha the bar is faded to now, and its pixels at that alpha. */
  private int currentAlpha;
  private int[] cachedPixels;

  /** Denotes whether the scroll bar is shown: the content does not fit. */
  protected boolean visible;

  /** Denotes whether the scroll bar fades out when scrolling stops. */
  protected boolean fading;

  private int visibleSize;
  private int totalSize;

  /** Denotes whether the scroll bar is in drag mode. */
  private boolean dragging;

  /** Denotes that the mouse was over the bar when the
    * mouse-pressed event occurred. */
  protected boolean pointerOnBar;

  /** Creates a scroll bar with an empty style. */
  public ScrollBar()
  {
  }

  /** Creates a scroll bar with the given style. */
  public ScrollBar(ItemStyle style)
  {
    super(style);
  }

  /** Updates the scroll bar to display the proper size.
    * @param availWidth  The width passed on to the layout of the bar
    * @param viewSize    The visible size of the scroll area
    * @param contentSize The total size of the scrollable content
    * @param scrollPos   The current scroll offset
    * @param rootPos     The offset of the root view (thumbMode 0)
    * @param rootSize    The size of the root view (thumbMode 0)
    * @param stepValue   The current step, or -1 (thumbMode 1)
    * @param steps       The total number of steps (thumbMode 1)
    * @return The scroll range, or 0 if the bar is inactive. */
  public int updateThumb(int availWidth, int viewSize, int contentSize,
                         int scrollPos, int rootPos,
                         int rootSize, int stepValue, int steps)
  {
    this.totalSize = contentSize;
    this.visibleSize = viewSize;

    // If the content fits or is empty, the bar is hidden and 0 is returned; lastViewSize is left
    // unchanged.
    if ((viewSize >= contentSize) || (contentSize == 0))
    {
      visible = false;
      return 0;
    }
    else
    {
      int lastOffset = offset,lastLength = length;
      int newOffset, newLength;
      visible = true;
      lastViewSize = viewSize;

      if ((thumbMode == 1) && (stepValue != -1))
      {
        // Mode 1 uses 8-bit fixed point so fractional step sizes are kept, and steps must be
        // positive. With viewSize 100 and 3 steps, stepSize is 8533, so step 2 gives offset 66 and
        // length 33.
        int stepSize = (viewSize << 8) / steps;
        newOffset = (stepSize * stepValue) >>> 8;
        newLength = stepSize >>> 8;
      }
      else
      if ((thumbMode == 0) && (rootSize != 0))
      {
        newOffset = ((rootPos - scrollPos) * viewSize) / contentSize;
        newLength = (rootSize * viewSize) / contentSize;
      }
      else
      {
        // Content scrolled down has a negative scrollPos. With view 100, content 400 and scrollPos
        // -200, the offset is 50 and the length 25.
        newOffset = ((-scrollPos) * viewSize) / contentSize;
        newLength = (viewSize * viewSize) / contentSize;
      }
      // A thumb that starts above the track is shortened by the overhang instead of being moved.
      if (newOffset < 0)
      {
        newLength += newOffset;
        newOffset = 0;
      }
      offset = newOffset;
      // Children are laid out only on the first update or when the visible size changes.
      if (!initialized || lastViewSize != availHeight)
      {
        layoutChildren(availWidth, availWidth, viewSize);
      }
      availHeight = lastViewSize;

      // A change in geometry drops the cached pixels and restores full alpha, so the bar shows
      // again before it fades. The length is compared as it is stored, with the minimum below.
      if ((lastOffset != newOffset) || (lastLength != Math.max(newLength, minLength)))
      {
        cachedPixels = null;
        currentAlpha = alpha;
      }

      // The minimum length is applied after the change check above, so clamping alone does not
      // invalidate the cache.
      if (newLength < minLength)
      {
        newLength = minLength;
      }
      else
      if (newLength < 0) // If we accidentally overflow...
      {
        newLength = 0;
      }
      length = newLength;
      return itemWidth;
    }
  }

  /** Resets the alpha channel on the scroll bar to its configured value. */
  public void resetAlpha()
  {
    currentAlpha = alpha;
  }

  /** Fades the scroll bar out unless the fading state is turned off
    * or the bar is inactive. */
  public boolean animate()
  {
    boolean changed = false;
    int[] pixels = cachedPixels;
    if (visible && fading && (pixels != null) && (currentAlpha > 0))
    {
      // Alpha drops by 10 per call. Starting from 254 it reaches 0 on the 26th call, and at 0 the
      // pixel array is left as it is.
      currentAlpha -= 10;
      if (currentAlpha <= 0) // If we accidentally overflow...
      {
        currentAlpha = 0;
      }
      else
      {
        int newAlpha = currentAlpha << 24;
        for (int i=0; i < pixels.length; i++)
        {
          // Only the alpha byte is replaced; the RGB part is kept.
          pixels[i] = (pixels[i] & 0x00FFFFFF) | newAlpha;
        }
      }
      changed = true;
    }
    // The non-short-circuit OR makes the container's animate run on every call.
    return changed | super.animate();
  }

  protected void layout(int firstWidth, int availWidth, int availHeight)
  {
    if (extent != null)
    {
      contentWidth = extent.resolve(availWidth);
    }
    else
    {
      // Without an extent the bar is 2 px wide.
      contentWidth = 2;
    }
    // The track height is the visible size minus the vertical padding and borders.
    contentHeight = lastViewSize -
                   (spacingTop + spacingBottom + borderTop + borderBottom);
  }

  public void paintAt(int x, int y, int left, int right, Graphics g)
  {
    if (!visible)
    {
      return;
    }
    super.paintAt(x, y, left, right, g);
  }

  protected void paint(int x, int y, int left, int right, Graphics g)
  {
    boolean clipped = false;
    int oldX = 0, oldY = 0, oldW = 0, oldH = 0;

    // Set the clip rect so that we don't bleed over our boundaries.
    //
    if (offset + length > contentHeight)
    {
      clipped = true;
      oldX = g.getClipX();
      oldY = g.getClipY();
      oldW = g.getClipWidth();
      oldH = g.getClipHeight();
      g.clipRect(oldX, y, oldW, contentHeight);
    }

    g.setColor(scrollColor);
    g.fillRect(x, y + offset, contentWidth, length);

    if (clipped)
    {
      g.setClip(oldX, oldY, oldW, oldH);
    }
  }

  protected String getTypeName()
  {
    return "scrollbar";
  }

  public void applyAttributes(ItemStyle style)
  {
    super.applyAttributes(style);

    SizeValue extentValue = (SizeValue)style.getObject(119);
    if (extentValue != null)
    {
      extent = extentValue;
    }

    Integer colorValue = style.getInt(120);
    if (colorValue != null)
    {
      scrollColor = colorValue.intValue();
    }

    Integer modeValue = style.getInt(123);
    if (modeValue != null)
    {
      thumbMode = modeValue.intValue();
    }

    // Load the alpha value and keep it just below full opacity.
    SizeValue alphaValue = (SizeValue)style.getObject(31);
    if (alphaValue != null)
    {
      alpha = alphaValue.resolve(255);
    }
    if (alpha == 255)
    {
      alpha = currentAlpha = 254;
    }

    // Denotes whether the scroll bar ever fades in or out.
    Boolean fadingValue = style.getBoolean(303);
    if (fadingValue != null)
    {
      fading = fadingValue.booleanValue();
    }
  }

  protected boolean handlePointerPressed(int x, int y)
  {
    pointerOnBar = false;
    dragging = false;

    // A press counts only when content overflows and y lies within the visible track.
    if ((visibleSize < totalSize) && (y >= 0) && (y <= visibleSize))
    {
      // A press left of the bar is refused when keepInBounds is off and the bar is visible, or when
      // it lies farther left than itemWidth.
      if ((x < 0) &&
          ((!keepInBounds && visible) || (x < -itemWidth)))
      {
        return false;
      }
      pointerOnBar = true;
      return true;
    }
    return false;
  }

  protected boolean handlePointerDragged(int x, int y)
  {
    if (visibleSize < totalSize)
    {
      int scrollAmount = 0;
      if (pointerOnBar)
      {
        // While dragging, drag events are consumed without paging.
        if (dragging)
        {
          return true;
        }
        else if (y < this.offset)
        {
          // A drag above the thumb scrolls by half a step one way and a drag below it scrolls the
          // other way; a drag on the thumb does nothing.
          scrollAmount = ((MenuBar) parent).scrollStep / 2;
        }
        else if (y > this.offset + this.length)
        {
          scrollAmount = -(((MenuBar) parent).scrollStep / 2);
        }
        if (scrollAmount != 0)
        {
          ((MenuBar) parent).scrollBy(scrollAmount);
          return true;
        }
      }
    }
    return false;
  }

  protected boolean handlePointerReleased(int x, int y)
  {
    dragging = false;
    if (visibleSize < totalSize)
    {
      if (pointerOnBar)
      {
        // Maps a track position to a content position, clamped to 0..totalSize - visibleSize. With
        // view 100 and total 400, y 50 becomes 200, and the most it can be is 300.
        y = (y * totalSize) / visibleSize;

          if (y < 0)
          {
            y = 0;
          }
          else
          if (y > totalSize - visibleSize)
          {
            y = totalSize - visibleSize;
          }
          ((MenuBar) parent).scrollTo(-y, false);
          dragging = true;

          return true;
      }
    }
    return false;
  }


}
