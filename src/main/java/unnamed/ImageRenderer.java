/*
 * Lays the text out in the width left after the image, then makes the content as tall as the
 * taller of the two and centres the shorter one vertically. Paint draws the image and shifts the
 * text by the offsets that layout stored, so layout must run before paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text item with an image to the left of the text; an item with an image and no text shows the
 * image alone (centred when its style centres).
 */
public class ImageRenderer extends InfoItem
{
    protected Image image;
    private int imageOffset;
    private int imageDy;
    private int textDy;

    public ImageRenderer(String text, Image image, ItemStyle style)
    {
        this(null, text, image, style);
    }

    public ImageRenderer(String label, String text, Image image, ItemStyle style)
    {
        super(label, text, style);
        this.image = image;
    }

    /**
     * The alternative text is shown when there is no image.
     */
    public ImageRenderer(String label, Image image, int layout, String altText, ItemStyle style)
    {
        // The label is kept either way, but the text is null whenever there is an image; paint
        // relies on that null text to decide whether to centre the image.
        super(label, image == null ? altText : null, style);
        this.image = image;
        flags = layout;
    }

    public void setImage(Image image)
    {
        this.image = image;
        invalidate();
    }

    protected void layout(int firstWidth, int width, int availHeight)
    {
        if (image == null) {
            imageOffset = 0;
            imageDy = 0;
            textDy = 0;
            super.layout(firstWidth, width, availHeight);
            return;
        }
        // The indent separates the image from the text only when there is text, so an image-only
        // item takes just the image width. For example, a 16-pixel image with an indent of 4 gives
        // the text 20 pixels less.
        int offset = image.getWidth();
        if (text != null) {
            offset += indent;
        }
        imageOffset = offset;
        super.layout(firstWidth - offset, width - offset, availHeight);
        contentWidth += offset;
        int imageHeight = image.getHeight();
        // With text 12 high beside a 20-high image, textDy is 4 and the content becomes 20 high.
        // With text 30 high, imageDy is 5 instead.
        if (contentHeight < imageHeight) {
            textDy = (imageHeight - contentHeight) / 2;
            imageDy = 0;
            contentHeight = imageHeight;
        } else {
            textDy = 0;
            imageDy = (contentHeight - imageHeight) / 2;
        }
    }

    public void paint(int x, int y, int left, int right, Graphics g)
    {
        if (image != null) {
            int imageX = x;
            // Centring applies only to an image without text whose style centres; otherwise the
            // image sits at x.
            if (text == null && centered) {
                imageX = left + (right - left - image.getWidth()) / 2;
            }
            g.drawImage(image, imageX, y + imageDy, Graphics.TOP | Graphics.LEFT);
            x += imageOffset;
            left += imageOffset;
            y += textDy;
        }
        super.paint(x, y, left, right, g);
    }
}
