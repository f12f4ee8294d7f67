package unnamed;

public final class ImageScaler {
	private ImageScaler() {
	}

	// zooms the source around its centre by numerator / 100
	public static void scaleImage(int numerator, int width, int height, int[] srcPixels, int[] destPixels) {
		int srcIndex;
		int destIndex;
		int srcX;
		int srcY;
		// Only zoom-in is allowed; 100 maps every pixel to itself.
		if (numerator < 100) {
			throw new IllegalArgumentException();
		}
		// Destination pixels whose source falls outside the image stay 0.
		for (int i = 0; i < destPixels.length; ++i) {
			destPixels[i] = 0;
		}
		int centerX = width >> 1;
		int centerY = height >> 1;

		// each destination pixel takes the source pixel it comes from, so a zoom leaves no gaps
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				// With numerator 200 and width 100, x = 0 reads srcX = 50 - 50 * 100 / 200 = 25.
				srcX = centerX - (centerX - x) * 100 / numerator;
				if (srcX < 0 || srcX >= width) {
					continue;
				}
				srcY = centerY - (centerY - y) * 100 / numerator;
				if (srcY < 0 || srcY >= height) {
					continue;
				}
				srcIndex = srcY * width + srcX;
				destIndex = y * width + x;
				destPixels[destIndex] = srcPixels[srcIndex];
			}
		}
	}
}
