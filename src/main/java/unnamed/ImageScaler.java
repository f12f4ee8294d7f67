package unnamed;

public final class ImageScaler {
	private ImageScaler() {
	}

	// zooms the source around its centre by numerator / 100
	public static void scaleImage(int numerator, int width, int height, int[] srcPixels, int[] destPixels) {
		int srcIndex;
		int destIndex;
		int destOffsetX;
		int destOffsetY;
		if (numerator < 100) {
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < destPixels.length; ++i) {
			destPixels[i] = 0;
		}
		int centerX = width >> 1;
		int centerY = height >> 1;
		int startY = (width - width * 100 / numerator) >> 1;
		int endX = width - startY;
		int startX = (height - height * 100 / numerator) >> 1;
		int endY = height - startX;

		for (int y = startX; y < endY; ++y) {
			for (int x = startY; x < endX; ++x) {
				destOffsetX = centerX - (centerX - x) * numerator / 100;
				if (destOffsetX < 0 || destOffsetX >= width) {
					continue;
				}
				destOffsetY = centerY - (centerY - y) * numerator / 100;
				if (destOffsetY < 0 || destOffsetY >= height) {
					continue;
				}
				srcIndex = y * width + x;
				destIndex = destOffsetY * width + destOffsetX;
				destPixels[destIndex] = srcPixels[srcIndex];
			}
		}
	}
}
