/*
 * Shows a label beside an optional radio or checkbox image. The box images are drawn in code and
 * cached in static fields. layout reserves the box width, lays out the text in the space left over
 * and aligns box and text vertically. paint then draws the box and shifts the text past it.
 * setSelected and layout pick which box image is shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckItem extends ImageRenderer
{
    /**
     * These images are static, so the first item that needs one draws it with its own markColor.
     * Every later item of that kind reuses that bitmap, whatever color it has.
     */
    private static Image checkIdleImage;
    private static Image checkSelectedImage;
    private static Image radioIdleImage;
    private static Image radioSelectedImage;
    /**
     * Public and writable. A direct write changes the shown box only at the next layout, while
     * setSelected also swaps currentImage at once.
     */
    public boolean selected;
    public boolean hasBox;
    private boolean isCheckbox;
    private Image selectedImage;
    private Image idleImage;
    private Image currentImage;
    private int markColor;
    private int boxOffset;
    private int textDy;
    private int boxDy;
    private boolean selectedTried;
    private boolean idleTried;
    private int itemType;

    /**
     * A kind of 1 means a radio box and 2 a checkbox, the only kinds that get a box. A kind of 3
     * or any other value gives a plain item tagged listitem or popup.
     */
    public CheckItem(String str, Image image, int kind, ItemStyle style)
    {
        super(str, image, style);
        itemType = kind;
        hasBox = kind == 1 || kind == 2;
        isCheckbox = kind == 2;
        this.mode = 3;
    }

    protected String getTagName()
    {
        if (itemType == 1) {
            return "radiobox";
        }
        if (itemType == 2) {
            return "checkbox";
        }
        if (itemType == 3) {
            return "listitem";
        }
        return "popup";
    }

    protected void layout(int firstWidth, int availWidth, int availHeight)
    {
        if (!hasBox) {
            layoutBase(firstWidth, availWidth, availHeight);
            return;
        }

        int boxWidth;
        if (selectedImage == null && !selectedTried) {
            selectedImage = createSelectedImage();
        }
        if (idleImage == null && !idleTried) {
            idleImage = createIdleImage();
        }

        // Example: both checkbox images are 12 wide, so with indent 4 the box takes 16 pixels and
        // the text is laid out in firstWidth - 16 and availWidth - 16.
        boxWidth = selectedImage == null ? 0 : selectedImage.getWidth();
        if (!idleTried && idleImage.getWidth() > boxWidth) {
            boxWidth = idleImage.getWidth();
        }
        boxWidth += indent;
        boxOffset = boxWidth;

        int boxHeight = selectedImage == null ? 0 : selectedImage.getHeight();
        if (!idleTried && idleImage.getHeight() > boxHeight) {
            boxHeight = idleImage.getHeight();
        }

        layoutBase(firstWidth - boxWidth, availWidth - boxWidth, availHeight);

        contentWidth += boxWidth;
        // With both 0x30 flag bits set the shorter part is centered, with 0x20 alone it is
        // bottom-aligned, and otherwise it is top-aligned. For example, a 12-pixel box beside
        // 8-pixel centered text gives textDy 2, while 20-pixel text gives boxDy 4.
        if (contentHeight < boxHeight) {
            boxDy = 0;
            if ((flags & 0x30) == 48) {
                textDy = (boxHeight - contentHeight) / 2;
            } else if ((flags & 0x20) == 32) {
                textDy = boxHeight - contentHeight;
            } else {
                textDy = 0;
            }
            contentHeight = boxHeight;
        } else {
            if ((flags & 0x30) == 48) {
                boxDy = (contentHeight - boxHeight) / 2;
            } else if ((flags & 0x20) == 32) {
                boxDy = contentHeight - boxHeight;
            } else {
                boxDy = 0;
            }
            textDy = 0;
        }

        // The images exist only after the first layout, so a setSelected call made earlier leaves
        // currentImage null and paint draws no box.
        if (selected) {
            currentImage = selectedImage;
        } else {
            currentImage = idleImage;
        }
    }

    protected void layoutBase(int firstWidth, int availWidth, int availHeight)
    {
        super.layout(firstWidth, availWidth, availHeight);
    }

    /**
     * The checkbox image is a 12x12 double-outlined square crossed by both diagonals. The radio
     * image is 11x11, filled with markColor, with a white disc and a markColor dot in the middle.
     */
    private Image createSelectedImage()
    {
        Graphics graphics;
        if (isCheckbox) {
            if (checkSelectedImage == null) {
                checkSelectedImage = Image.createImage(12, 12);
                graphics = checkSelectedImage.getGraphics();
                graphics.setColor(markColor);
                graphics.drawRect(0, 0, 11, 11);
                graphics.drawRect(1, 1, 9, 9);
                graphics.drawLine(0, 0, 11, 11);
                graphics.drawLine(11, 0, 0, 11);
            }
            return checkSelectedImage;
        }

        if (radioSelectedImage == null) {
            radioSelectedImage = Image.createImage(11, 11);
            graphics = radioSelectedImage.getGraphics();
            graphics.setColor(markColor);
            graphics.fillRect(0, 0, 12, 12);
            graphics.setColor(16777215);
            graphics.fillArc(1, 1, 9, 9, 0, 360);
            graphics.setColor(markColor);
            graphics.fillArc(3, 3, 5, 5, 0, 360);
        }
        return radioSelectedImage;
    }

    /**
     * Draws the same shapes as the selected images, without the cross or the center dot.
     */
    private Image createIdleImage()
    {
        Graphics graphics;
        if (isCheckbox) {
            if (checkIdleImage == null) {
                checkIdleImage = Image.createImage(12, 12);
                graphics = checkIdleImage.getGraphics();
                graphics.setColor(markColor);
                graphics.drawRect(0, 0, 11, 11);
                graphics.drawRect(1, 1, 9, 9);
            }
            return checkIdleImage;
        }

        if (radioIdleImage == null) {
            radioIdleImage = Image.createImage(11, 11);
            graphics = radioIdleImage.getGraphics();
            graphics.setColor(markColor);
            graphics.fillRect(0, 0, 12, 12);
            graphics.setColor(16777215);
            graphics.fillArc(1, 1, 9, 9, 0, 360);
        }
        return radioIdleImage;
    }

    /**
     * The box is drawn at the original x. Then x and left move right by boxOffset so later wrapped
     * lines also clear the box, and y moves down by textDy.
     */
    public void paint(int x, int y, int left, int right, Graphics graphics)
    {
        if (hasBox) {
            if (currentImage != null) {
                graphics.drawImage(currentImage, x, y + boxDy, Graphics.TOP | Graphics.LEFT);
            }
            x += boxOffset;
            left += boxOffset;
            y += textDy;
        }
        paintBase(x, y, left, right, graphics);
    }

    protected void paintBase(int x, int y, int left, int right, Graphics graphics)
    {
        super.paint(x, y, left, right, graphics);
    }

    /**
     * Boxed kinds only take markColor here. It affects the static images only if it is set before
     * the first layout draws them.
     */
    public void applyAttributes(ItemStyle style)
    {
        super.applyAttributes(style);
        if (hasBox) {
            markColor = style.getColor();
        }
    }

    public void setSelected(boolean state)
    {
        if (state == selected) {
            return;
        }
        selected = state;
        if (state) {
            currentImage = selectedImage;
        } else {
            currentImage = idleImage;
        }
    }

    public void copyFrom(Container container)
    {
        mode = container.mode;
    }
}
