package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Represents an image that can be used as a component in a container
  * view. The image is placed according to its alignment anchor; an
  * alignment of HCENTER | VCENTER draws it centered in the area. */
public class ImageWidget extends Painter
{
  private Image         image;
  private int           backgroundColor;
  private boolean       imageLoaded;
  private String        imageUrl;
  private int           alignment;
  private boolean       centered;
  private SizeValue     xOffset, yOffset;
  
  public ImageWidget(int _backgroundColor, String _imageUrl, int _alignment,
                     int xOffset, int yOffset)
  {
    this(_backgroundColor, _imageUrl, _alignment,
         new SizeValue(xOffset), new SizeValue(yOffset));
  }
  public ImageWidget(int _backgroundColor, String _imageUrl, int _alignment,
                     SizeValue xOffset, SizeValue yOffset)
  {
    this.backgroundColor = _backgroundColor;
    this.imageUrl = _imageUrl;
    this.alignment = _alignment;
    this.xOffset = xOffset;
    this.yOffset = yOffset;
    
    // Allow images to be align centered.
    this.centered = (_alignment == (Graphics.VCENTER | Graphics.HCENTER));
    
    // Mark the image as being "loaded" if a null URL was provided, since
    // the load process is valid (but did nothing.)
    imageLoaded = (_imageUrl == null);
  }
  
  public void paint(int x, int y, int width, int height, Graphics g)
  {
    if (!imageLoaded)
    {
      try
      {
        // Loading is tried once per show. A failed load leaves image null and is not retried until
        // onShow.
        image = AppContext.loadImage(imageUrl, this, false);
      }
      catch (IOException ex)
      {
      }
      imageLoaded = true;
    }
    
    // A background color of -1 means the area is not filled.
    if (backgroundColor != -1)
    {
      g.setColor(backgroundColor);
      g.fillRect(x, y, width, height);
    }

    // The offsets are resolved against the size of the area.
    int actualX = x + xOffset.resolve(width),
        actualY = y + yOffset.resolve(height);
    if (image != null)
    {
      if (centered)
      {
        // A centered image is anchored at the midpoint of the area, shifted by the offsets.
        int newX = actualX + width / 2,
            newY = actualY + height / 2;
        g.drawImage(image, newX, newY, Graphics.HCENTER | Graphics.VCENTER);
      }
      else
      {
        // The anchor point moves so it matches the alignment. With RIGHT and width 100, the anchor
        // is x + 100, so the image's right edge meets the area's right edge. LEFT and TOP stay at
        // the area's origin.
        if ((alignment & Graphics.HCENTER) == Graphics.HCENTER)
        {
          actualX += width / 2;
        }
        else if ((alignment & Graphics.RIGHT) == Graphics.RIGHT)
        {
          actualX += width;
        }
        if ((alignment & Graphics.VCENTER) == Graphics.VCENTER)
        {
          actualY += height / 2;
        }
        else if ((alignment & Graphics.BOTTOM) == Graphics.BOTTOM)
        {
          actualY += height;
        }
        g.drawImage(image, actualX, actualY, alignment);
      }
    }
  }
  
  /**
   * Forces a reload on the next paint. Widgets without a URL keep their loaded state.
   */
  public void onShow()
  {
    if (imageUrl != null)
    {
      imageLoaded = false;
      image = null;
    }
  }

  public ImageWidget()
  {
  }

}
