/*
 * Small helpers for forms and containers; snapshotInto paints a container offscreen and copies its
 * pixels into a larger ARGB array.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RenderUtil {

	private RenderUtil() {
	}

	public static void applyAndRefresh(BaseForm target, ItemStyle style) {
		target.apply(style);
		target.refresh();
	}

	public static void snapshotInto(Container container, int[] dest, int offsetX, int offsetY, int stride) {
		int width = container.itemWidth;
		int height = container.itemHeight;
		Image image = Image.createImage(width, height);
		// Pixels that still match this fill after painting, including any the container paints in
		// the same colour, come out as 0.
		int targetColor = 0x12345678;
		Graphics g = image.getGraphics();
		g.setColor(targetColor);
		g.fillRect(0, 0, width, height);

		// read back the fill colour as the device stores it
		int[] tempArr = new int[1];
		image.getRGB(tempArr, 0, 1, 0, 0, 1, 1);
		int bgColor = tempArr[0];

		container.paintAt(0, 0, 0, width, g);

		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);

		// pixels still holding the fill colour become transparent
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				int px = pixels[y * width + x];
				if (px == bgColor)
					px = 0;
				// dest is row-major and stride wide; with stride 240, offset (10, 5) and pixel (2,
				// 3), the pixel lands at (5 + 3) * 240 + 10 + 2 = 1932.
				dest[offsetY * stride + y * stride + offsetX + x] = px;
			}
		}
	}

	public static Container asWidget(Container container) {
		return container;
	}

	public static void layoutAt(Container container, int firstWidth, int availWidth, int availHeight) {
		container.layoutChildren(firstWidth, availWidth, availHeight);
	}
}
