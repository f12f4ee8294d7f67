package unnamed;

import javax.microedition.lcdui.Image;

public class Platform
{
    /** If true, then the platform is not able to properly decode
     * ARGB. */
    private static boolean imageBroken;
    private static boolean imageTested;

    /** The detected platform code; -2 means not yet detected. */
    private static int platform = -2;

    private Platform()
    { }

    public static int getPlatform()
    {
        // Detection runs only once. An unrecognized platform is cached as -1.
        if (platform == -2)
        {
            platform = detectPlatform();
        }
        return platform;
    }

    private static int detectPlatform()
    {
      String sysPlatform = System.getProperty("microedition.platform");
      if (sysPlatform == null)
      {
        sysPlatform = "";
      }
      else
      {
        sysPlatform = sysPlatform.toLowerCase();
      }
      // The "j2me" check with device.model comes before the vendor prefixes.
      if ("j2me".equals(sysPlatform)
              && (System.getProperty("device.model") != null))
      {
          return 5;
      }
      else
      if (sysPlatform.startsWith("nokia"))
      {
          return 1;
      }
      else
      if (sysPlatform.startsWith("sonyericsson"))
      {
          return 4;
      }
      else
      if (sysPlatform.startsWith("samsung"))
      {
          return 2;
      }
      else
      if (sysPlatform.startsWith("lg"))
      {
          return 3;
      }
      else
      if (sysPlatform.startsWith("zte"))
      {
          return 6;
      }
      else
      if (sysPlatform.startsWith("blackberry")
              || sysPlatform.startsWith("rim"))
      {
          return 9;
      }
        else
        if (System.getProperty("device.model") != null)
        {
            return 2;
        }
      return -1;
    }

    public static int getTopPadding()
    {
        int top = 35,
            current = getPlatform();
        // Codes 4 and 2 get 42 px at the top and 35 px at the bottom; all others get 35 and 48.
        if ((current == 4) || (current == 2))
        {
            top = 42;
        }
        return top;
    }

    public static int getBottomPadding()
    {
        int bottom = 48,
            current = getPlatform();
        if ((current == 4) || (current == 2))
        {
            bottom = 35;
        }
        return bottom;
    }

    /** Checks whether the image decoding routines for this platform are broken.
      * Runs a quick diagnostic test on the first call.
      * @return <tt>true</tt> if ARGB decoding does not work and
      *         the RGB values must be converted. */
    public static boolean isRgbBroken()
    {
      // The test runs on the first call only, and its result is cached.
      if (!imageTested)
      {
        // Draw translucent pixels into a 10x10 image and read a row back.
        int[] pixels = new int[10];
        for (int i=0; i < pixels.length; i++)
        {
          pixels[i] = 0x99000000;
        }

        try
        {
          Image img = Image.createImage(10, 10);
          // A scan length of 0 repeats the same ten pixels on every row of the 10x10 image.
          img.getGraphics().drawRGB(pixels, 0, 0, 0, 0, 10, 10, true);
          img.getRGB(pixels, 0, 10, 0, 7, 10, 1);
          // A new mutable image starts white, so a white pixel on row 7 means the translucent draw
          // had no effect.
          if (pixels[4] == 0xFFFFFFFF)
          {
            imageBroken = true;
          }
        }
        catch (Exception ex)
        {
          // Any failure during the test also counts as broken.
          imageBroken = true;
        }
        imageTested = true;
      }
      return imageBroken;
    }
}
