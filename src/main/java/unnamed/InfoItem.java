/*
 * A text item that either wraps its text into TextLines or keeps it as one line. A single line
 * wider than its width scrolls back and forth one pixel per onFrame call. layout reuses its last
 * size until setText, applyStyle or a width change marks it dirty. paint draws with left, centered
 * or right alignment and skips lines above or below the clip when there are more than two.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class InfoItem extends Container
{
    protected String text;
    protected final TextLines lines;
    protected int color;
    protected Font font;
    protected boolean singleLine;
    /**
     * layout sets scrolling when single-line text is wider than the width. scrollOffset then runs
     * from 0 down to negative values and back again.
     */
    protected boolean scrolling;
    protected int scrollOffset;
    protected int textWidth;
    protected boolean scrollBack;
    protected boolean scrollEnabled;
    protected int maxWidth;
    protected int maxLines;
    protected String ellipsis;
    protected int fitMode;
    protected int align;
    protected boolean dirty;

    private int lastWidth;
    private int lastFirstWidth;
    private int cachedWidth;
    private int cachedHeight;

    public InfoItem(String label, String text)
    {
        this(label, text, 0);
    }

    public InfoItem(String label, String text, ItemStyle style)
    {
        this(label, text, 0, style);
    }

    public InfoItem(String label, String text, int kind)
    {
        this(label, text, kind, null);
    }

    public InfoItem(String label, String text, int kind, ItemStyle style)
    {
        super(label, 0, kind, style);
        scrollEnabled = true;
        maxLines = Integer.MAX_VALUE;
        ellipsis = "...";
        fitMode = 0;
        this.text = text;
        lines = new TextLines();
    }

    /**
     * Example with textWidth 150 and maxWidth 100: the offset falls by one each frame until -51,
     * where -51 + 150 < 100 flips the direction. It then climbs back to 0, where it flips again.
     */
    public void onFrame(long time, ClipRegion region)
    {
        super.onFrame(time, region);
        if (!scrollEnabled || !singleLine || !scrolling) {
            return;
        }
        int delta = 1;
        if (scrollBack) {
            scrollOffset += delta;
            if (scrollOffset >= 0) {
                scrollBack = false;
            }
        } else {
            scrollOffset -= delta;
            if (scrollOffset + textWidth < maxWidth) {
                scrollBack = true;
            }
        }
        repaint(region, 0, 0, contentWidth, contentHeight);
    }

    /**
     * Only the offset is reset, so the next paint shows the text from its start. The direction
     * flag keeps its value.
     */
    protected void loseFocus(ItemStyle style)
    {
        super.loseFocus(style);
        if (scrolling) {
            scrollOffset = 0;
        }
    }

    public String getText()
    {
        return text;
    }

    public void setText(String str)
    {
        setText(str, null);
    }

    /**
     * Texts are compared by reference, so an equal string in a new object still marks the layout
     * dirty. setValue runs on every call, even when nothing changed.
     */
    public void setText(String str, ItemStyle style)
    {
        if (style != null) {
            applyAttributes(style);
        }
        if (str != text) {
            text = str;
            if (str == null) {
                lines.clear();
            }
            dirty = true;
            invalidate();
        }
        setValue(str);
    }

    /**
     * Resolved on first use and then kept: the style's font if it has one, otherwise the platform
     * default.
     */
    public Font getFont()
    {
        if (font == null) {
            if (style != null) {
                font = style.getFont();
            }
            if (font == null) {
                font = Font.getDefaultFont();
            }
        }
        return font;
    }

    /**
     * For a scrolling single line, the clip is saved, narrowed to maxWidth and restored at the
     * end, so the shifted text stays inside the item.
     */
    public void paint(int x, int y, int left, int right, Graphics g)
    {
        TextLines lines = this.lines;
        if (lines.size() == 0) {
            return;
        }
        int prevX = 0;
        int prevY = 0;
        int prevW = 0;
        int prevH = 0;
        if (singleLine && scrolling) {
            prevX = g.getClipX();
            prevY = g.getClipY();
            prevW = g.getClipWidth();
            prevH = g.getClipHeight();
            g.clipRect(x, y, maxWidth, contentHeight);
        }
        // Lines are bottom-anchored, so the first baseline is y plus one font height and each next
        // line is lineHeight lower.
        int bottom = y + getFontHeight();
        g.setFont(font);
        g.setColor(color);
        int lineHeight = getLineHeight();
        int centerX = 0;
        int align = this.align;
        // The low two bits of align choose the mode: 3 centers each line on the middle of left to
        // right, 2 ends it at right, and any other value starts it at textX.
        boolean center = (align & 3) == 3;
        boolean alignRight = (align & 3) == 2;
        if (center) {
            centerX = left + (right - left) / 2;
        }
        int textX = x;
        int baseY = bottom;
        int textFlags = Graphics.LEFT;
        if (scrolling) {
            textFlags = Graphics.LEFT;
            textX = x + scrollOffset;
            center = false;
            alignRight = false;
        }
        textFlags |= Graphics.BOTTOM;

        // Only draw the lines that intersect the clip area
        int firstLine = 0;
        int lineCount = lines.size();
        if (lineCount > 2) {
            int clipTop = g.getClipY();
            int clipBottom = clipTop + g.getClipHeight();
            if (baseY + lineCount * lineHeight > clipBottom) {
                lineCount -= (baseY + lineCount * lineHeight - clipBottom) / lineHeight;
            }
            if (baseY < clipTop) {
                firstLine = (clipTop - baseY) / lineHeight;
                baseY += firstLine * lineHeight;
                if (firstLine > 0) {
                    textX = left;
                    if (hasIcon && icon != null) {
                        textX -= icon.itemWidth;
                    }
                }
            }
            lineCount += 1;
            if (lineCount > lines.size()) {
                lineCount = lines.size();
            }
        }

        Object[] items = lines.toArray();
        for (int n = firstLine; n < lineCount; n++) {
            String line = (String) items[n];
            if (center || alignRight) {
                int w = lines.getLineWidth(n);
                if (center) {
                    textX = centerX - w / 2;
                } else {
                    textX = right - w;
                }
            }
            drawText(line, textX, baseY, textFlags, g);
            baseY += lineHeight;
            // Only the first line starts at x, which can lie past left. Later lines start at left,
            // pulled back by the icon width when there is an icon.
            if (n == 0) {
                if (x > left) {
                    textX = left;
                }
                if (hasIcon && icon != null) {
                    textX -= icon.itemWidth;
                }
            }
        }

        if (singleLine && scrolling) {
            g.setClip(prevX, prevY, prevW, prevH);
        }
    }

    public void drawText(String text, int x, int y, int anchor, Graphics graphics)
    {
        graphics.drawString(text, x, y, anchor);
    }

    public int getLineHeight()
    {
        return getFontHeight() + lineGap;
    }

    public int getStringWidth(String text)
    {
        return getFont().stringWidth(text);
    }

    /**
     * Reads the font field directly, so getFont or layout must have set it first.
     */
    public int getCharWidth(char c)
    {
        return font.charWidth(c);
    }

    public int getFontHeight()
    {
        return getFont().getHeight();
    }

    protected void layout(int firstWidth, int width, int availHeight)
    {
        String text = this.text;
        if (text != null && font == null) {
            font = Font.getDefaultFont();
        }
        if (text == null) {
            contentWidth = 0;
            contentHeight = 0;
            lines.clear();
            return;
        }
        // Reuses the last size when neither the text nor the widths changed since the previous
        // layout.
        if (!dirty && width == lastWidth && firstWidth == lastFirstWidth) {
            contentWidth = cachedWidth;
            contentHeight = cachedHeight;
            return;
        }
        dirty = false;

        lastWidth = width;
        lastFirstWidth = firstWidth;
        lines.clear();

        // The text stays as one unwrapped line. When it is wider than width it becomes a scrolling
        // line whose width is clamped, so 150-pixel text in 100 gives contentWidth 100.
        if (singleLine) {
            maxWidth = width;
            int textWidth = getStringWidth(text);
            lines.add(text, textWidth);
            if (textWidth <= width) {
                scrolling = false;
                contentWidth = textWidth;
            } else {
                scrolling = true;
                this.textWidth = textWidth;
                scrollBack = false;
                contentWidth = width;
            }
            contentHeight = getFontHeight();
        } else {
            wrapText(text, firstWidth, width);
            TextLines lines = this.lines;
            contentHeight = computeHeight(lines, getLineHeight());
            contentWidth = lines.width();
        }
        cachedWidth = contentWidth;
        cachedHeight = contentHeight;
    }

    protected void wrapText(String str, int firstWidth, int width)
    {
        TextWrapper.wrapText(str, font, firstWidth, width, maxLines, ellipsis, fitMode, lines);
    }

    /**
     * The gap after the last line is not counted: 3 lines with font height 14 and lineGap 2 give 3
     * * 16 - 2 = 46. The caller passes the line height, not the font height.
     */
    protected int computeHeight(TextLines lines, int fontHeight)
    {
        return lines.size() * fontHeight - lineGap;
    }

    /**
     * Lays out again only when the given width is narrower than the current content.
     */
    protected void fitWidth(int width)
    {
        if (width < contentWidth) {
            layout(width, width, availHeight);
        }
        super.fitWidth(width);
    }

    /**
     * Alignment comes from attribute 388, or else the style's default, and is stored before the
     * superclass applies its own part.
     */
    public void applyAttributes(ItemStyle style)
    {
        Integer alignValue = style.getInt(388);
        if (alignValue != null) {
            align = alignValue;
        } else {
            align = style.defaultAlign;
        }
        super.applyAttributes(style);
    }

    public void applyStyle(ItemStyle style, boolean reset)
    {
        super.applyStyle(style, reset);
        if (reset) {
            color = style.getColor();
            // On reset, the color and font are reloaded, and the layout is marked dirty only if
            // the font actually changed.
            Font oldFont = font;
            font = style.getFont();
            dirty = dirty || (oldFont == null && font != null) || (oldFont != null && !oldFont.equals(font));
        }

        // A coded value under key -17 overrides the color whether or not reset is set.
        CodedValue codedValue = style.getCodedValue(-17);
        if (codedValue != null) {
            color = codedValue.resolveValue();
        }

        Boolean singleLineValue = style.getBoolean(150);
        if (singleLineValue != null) {
            // Attribute 150 set to true turns singleLine off and false turns it on; layout is marked
            // dirty only when the value actually changes.
            if (singleLineValue == singleLine) {
                singleLine = !singleLineValue;
                dirty = true;
            }
        } else if (reset && singleLine) {
            singleLine = false;
            dirty = true;
        }

        // A line limit of zero or less means no limit, so maxLines becomes Integer.MAX_VALUE.
        Integer lineLimit = style.getInt(369);
        if (lineLimit != null && lineLimit != maxLines) {
            maxLines = lineLimit;
            if (maxLines <= 0) {
                maxLines = Integer.MAX_VALUE;
            }
            dirty = true;
        }
    }

    protected String getTagName()
    {
        if (mode == 2) {
            return "button";
        }
        if (mode == 1) {
            return "a";
        }
        return "p";
    }
}
