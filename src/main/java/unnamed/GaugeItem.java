/*
 * Draws a horizontal gauge in one of three ways: a filled track, an icon clipped to the current
 * level, or, when animated, a sliding icon or painter strip. It can add a numeric label on the
 * left, on the right or centred. layout must run before paint, because it sizes the content area,
 * reserves the label width, places the icon vertically, derives maxValue for animated gauges and
 * creates a default painter. Keys, pointer presses and drags become setValue calls, which clamp
 * the level and repaint. Between onShow and onHide, ItemAnimator drives animated gauges in mode 2,
 * and each animate call moves iconOffset one pixel.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GaugeItem
		extends Container {
	private static int defaultStyleId = 1;
	/**
	 * For an animated gauge this holds a mode from 0 to 3 rather than a level; otherwise setValue
	 * keeps it within 0..maxValue.
	 */
	private int value;
	private String valueText;
	/**
	 * Upper bound of value; for animated gauges layout overwrites it with a travel distance or an
	 * icon count.
	 */
	private int maxValue;
	private boolean interactive;
	private int trackMode;
	private CodedValue fillTrack;
	private SizeValue fillSize;
	private CodedValue backTrack;
	private SizeValue backSize;
	private Image icon;
	private int iconY;
	private Painter background;
	private Painter painter;
	private int labelColor;
	/**
	 * Width reserved for the label, zero while hidden; paint and the pointer handlers subtract it
	 * from the track.
	 */
	private int labelWidth;
	private boolean labelVisible;
	private int labelAlign;
	private Font labelFont;
	/**
	 * Distance the animated strip travels before iconOffset wraps, and also how far left of x that
	 * strip starts.
	 */
	private int trackWidth;
	private boolean autoLayout;
	private int iconOffset;
	private boolean animated;
	/**
	 * Animated gauges accept only modes 0 to 3 and throw IllegalArgumentException for anything
	 * else; other gauges clamp, so 150 with maxValue 100 becomes 100 and -5 becomes 0.
	 */
	public void setValue(int value) {
		if (this.animated) {
			// Leaving mode 2 stops the animator; entering it starts the animator only while shown,
			// because onShow starts it otherwise.
			if ((this.value == 2) && (value != 2)) {
				ItemAnimator.stop(this);
			}
			if (value == 0) {
				this.iconOffset = 0;
			} else if (value == 2) {
				if ((this.shown) && (this.value != 2)) {
					ItemAnimator.start(this);
				}
			} else if (value == 1) {
				this.iconOffset = 0;
			} else if (value == 3) {
				// Mode 3 steps the offset by one per call and wraps to 0 once it passes maxValue.
				this.iconOffset += 1;
				if (this.iconOffset > this.maxValue) {
					this.iconOffset = 0;
				}
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			if (value < 0) {
				value = 0;
			} else if (value > this.maxValue) {
				value = this.maxValue;
			}
		}
		this.value = value;
		this.valueText = Integer.toString(value);
		if (shown) {
			repaint();
		}
	}
	public int getValue() {
		return this.value;
	}
	public int getMaxValue() {
		return this.maxValue;
	}
	public boolean isInteractive() {
		return this.interactive;
	}

	public void paint(int x, int y, int left, int right, Graphics g) {
		int w = this.contentWidth;
		int labelX = x;
		int labelAnchor = Graphics.BOTTOM | Graphics.LEFT;
		// Alignment 0 shifts the track right by labelWidth, 1 anchors the label at the right edge
		// and shortens the track, and 2 centres the label over an unshortened track.
		if (this.labelVisible) {
			if (this.labelAlign == 0) {
				x += this.labelWidth;
				w -= this.labelWidth;
			} else if (this.labelAlign == 1) {
				labelX = right;
				labelAnchor = Graphics.BOTTOM | Graphics.RIGHT;
				w -= this.labelWidth;
			} else if (this.labelAlign == 2) {
				// Centre of the row: left 0 and right 200 give labelX 100.
				labelX = left + (right - left) / 2;
				labelAnchor = Graphics.BOTTOM | Graphics.HCENTER;
			}
		}

		if (this.animated) {
			if (this.icon != null) {
				g.drawImage(this.icon, x + this.iconOffset, y + this.iconY, Graphics.TOP | Graphics.LEFT);
			} else {
				int savedClipX = g.getClipX();
				int savedClipY = g.getClipY();
				int savedClipWidth = g.getClipWidth();
				int savedClipHeight = g.getClipHeight();
				g.clipRect(x, y, this.contentWidth, this.contentHeight);

				// The strip starts trackWidth left of x and is widened by the same amount, so a
				// growing iconOffset slides it in; the clip set above hides the overflow, and the
				// saved clip is restored afterwards.
				this.painter.paint(x + this.iconOffset - this.trackWidth, y, this.contentWidth + this.trackWidth, this.contentHeight, g);

				g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
			}
		} else if (this.icon != null) {
			if (this.value != 0) {
				// Only the leading fraction of the icon shows: a 100-pixel icon with value 30 of
				// 60 is clipped to 50 pixels.
				int iconWidth = this.icon.getWidth() * this.value / this.maxValue;

				int savedClipX = g.getClipX();
				int savedClipY = g.getClipY();
				int savedClipWidth = g.getClipWidth();
				int savedClipHeight = g.getClipHeight();
				g.clipRect(x, savedClipY, iconWidth, savedClipHeight);

				g.drawImage(this.icon, x, y + this.iconY, Graphics.TOP | Graphics.LEFT);
				g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
			}
		} else {
			if (this.background != null) {
				this.background.paint(x, y, w, this.contentHeight, g);
			}
			// The fill is proportional to the level: w 120, value 25 and maxValue 100 give 30
			// pixels over the full-width background.
			int fillWidth = w * this.value / this.maxValue;
			this.painter.paint(x, y, fillWidth, this.contentHeight, g);
		}

		if (this.labelVisible) {
			g.setFont(this.labelFont);
			g.setColor(this.labelColor);
			// A bottom anchor at y plus the font height puts the label in the top line of the
			// content area.
			g.drawString(this.valueText, labelX, y + this.labelFont.getHeight(), labelAnchor);
		}
	}

	protected void layout(int targetWidth, int availableWidth, int availableHeight) {
		this.labelWidth = 0;
		int labelHeight = 0;
		if (this.animated) {
			this.labelVisible = false;
		}
		if (this.labelVisible) {
			if (this.labelFont == null) {
				this.labelFont = Font.getDefaultFont();
			}
			labelHeight = this.labelFont.getHeight();
			// The label is sized from the text of maxValue plus indent.
			this.labelWidth = (this.labelFont.stringWidth("" + this.maxValue) + this.indent);
		}
		if (this.preferredHeight > 0) {
			this.contentHeight = this.preferredHeight;
			if (this.icon != null) {
				int iH = this.icon.getHeight();
				// Flag bits 0x30 choose the icon's vertical alignment: 32 aligns it to the bottom
				// and 48 centres it, so preferredHeight 30 and a 20-pixel icon give iconY 10 or 5;
				// other values leave iconY unchanged.
				if ((this.flags & 0x30) == 32) {
					this.iconY = (this.preferredHeight - iH);
				} else if ((this.flags & 0x30) == 48) {
					this.iconY = ((this.preferredHeight - iH) / 2);
				}
			}
		} else if (this.icon != null) {
			this.contentHeight = this.icon.getHeight();
		} else {
			this.contentHeight = 10;
		}
		if (this.contentHeight < labelHeight) {
			this.contentHeight = labelHeight;
		}
		// Width priority is: icon width plus label, then preferred width plus label, then the full
		// available width when fixed, then a third of it (at least 10) under flag 0x400, and
		// otherwise targetWidth.
		if ((this.icon != null) && (!this.animated) && (this.preferredWidth == 0)) {
			this.contentWidth = (this.icon.getWidth() + this.labelWidth);
		} else if (this.preferredWidth > 0) {
			this.contentWidth = (this.preferredWidth + this.labelWidth);
		} else if (this.widthFixed) {
			this.contentWidth = availableWidth;
		} else if ((this.flags & 0x400) == 1024) {
			this.contentWidth = Math.max(availableWidth / 3, 10);
		} else {
			this.contentWidth = targetWidth;
		}
		if (this.animated) {
			if (this.icon != null) {
				// Modes 0 and 2 move the icon pixel by pixel across the width; other modes count
				// whole icons, so width 120 and a 16-pixel icon give maxValue 7.
				if ((this.value == 0) || (this.value == 2)) {
					this.maxValue = this.contentWidth;
				} else {
					this.maxValue = (this.contentWidth / this.icon.getWidth());
				}
			} else {
				// Without an icon the strip travels the full width, or the sum of both resolved
				// track sizes when a composite painter is used.
				this.maxValue = 20;
				this.trackWidth = this.contentWidth;
				if (this.autoLayout) {
					this.trackWidth = (this.backSize.resolve(this.contentWidth) + this.fillSize.resolve(this.contentWidth));
				}
			}
		}
		// Falls back to a single-track bar; applyAttributes builds its composite only while
		// painter is null, so it has to run before the first layout.
		if (this.painter == null) {
			this.painter = new BarRenderer(this.fillTrack);
		}
	}

	protected String getTypeName() {
		return "gauge";
	}

	public void applyAttributes(ItemStyle style) {
		super.applyAttributes(style);
		// Label font and colour come from the style unless maxValue is -1; a style without a font
		// keeps the current one.
		if (this.maxValue != -1) {
			if (style.getFont() != null) {
				this.labelFont = style.getFont();
			}
			this.labelColor = style.getColor();
		}
		// Track mode 1 combines the fill and back tracks into one composite painter, built only
		// once.
		if ((this.trackMode == 1) && (this.painter == null)) {
			this.autoLayout = true;
			CodedValue[] tracks = {
					this.fillTrack,
					this.backTrack
			};
			SizeValue[] sizes = {
					this.fillSize,
					this.backSize
			};
			this.painter = new CompositeRenderer(tracks, sizes);
		}
	}

	public void applyStyle(ItemStyle style, boolean restoreLayoutStyles) {
		super.applyStyle(style, restoreLayoutStyles);
	}

	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		if (!this.interactive) {
			return false;
		}
		if (gameAction == Canvas.RIGHT) {
			if (this.value < this.maxValue) {
				// The field is incremented first, then setValue stores and formats it; at either
				// limit the key is still consumed, with no change.
				setValue(++this.value);
				invalidate();
				return true;
			}
			return true;
		}
		if (gameAction == Canvas.LEFT) {
			if (this.value > 0) {
				setValue(--this.value);
				invalidate();
				return true;
			}
			return true;
		}
		return false;
	}

	protected boolean handlePointerPressed(int x, int y) {
		// Presses that are animated, non-interactive or outside the item go to the inherited
		// handling, and an attached view gets the next chance.
		if ((this.animated) || (!this.interactive) || (!containsPoint(x, y))) {
			return super.handlePointerPressed(x, y);
		}
		if (this.view != null) {
			if (this.view.handlePointerPressed(x, y)) {
				return true;
			}
		}
		int trackWidth = this.contentWidth;
		if ((this.labelVisible) && (this.labelAlign == 0)) {
			x -= this.labelWidth;
			trackWidth -= this.labelWidth;
		}
		// The half-step offset rounds to the nearest level: with contentX 0, a 100-pixel track and
		// maxValue 10, x 14 gives 1 and x 15 gives 2; setValue clamps results outside the range.
		int newValue = (x - (this.contentX - trackWidth / (this.maxValue * 2))) * this.maxValue / trackWidth;
		if (newValue != this.value) {
			setValue(newValue);
			invalidate();
		}
		return true;
	}

	protected boolean handlePointerDragged(int x, int y, ClipRegion clipRegion) {
		if ((this.animated) || (!this.interactive) || (!containsPoint(x, y))) {
			return super.handlePointerDragged(x, y, clipRegion);
		}
		if (this.view != null) {
			if (this.view.handlePointerDragged(x, y, clipRegion)) {
				return true;
			}
		}
		int trackWidth = this.contentWidth;
		if ((this.labelVisible) && (this.labelAlign == 0)) {
			x -= this.labelWidth;
			trackWidth -= this.labelWidth;
		}
		// Same mapping as a press; the item's whole area is also repainted through clipRegion.
		int newValue = (x - (this.contentX - trackWidth / (this.maxValue * 2))) * this.maxValue / trackWidth;
		if (newValue != this.value) {
			setValue(newValue);
			invalidate();
			repaint(clipRegion, 0, 0, this.itemWidth, this.itemHeight);
		}
		return true;
	}

	public boolean animate() {
		boolean needRepaint = super.animate();
		if (this.view != null) {
			return needRepaint;
		}
		// Only an animated, focused gauge in mode 2 steps its offset; an attached view takes over
		// animation.
		if ((!this.animated) || (this.value != 2) || (!this.focused)) {
			return needRepaint;
		}
		// Without an icon the strip wraps to 0 after trackWidth pixels; an icon wraps to minus its
		// width so it re-enters from the left. Returning true asks for a repaint on every step.
		this.iconOffset += 1;
		if (this.icon == null) {
			if (this.iconOffset > this.trackWidth) {
				this.iconOffset = 0;
			}
		} else if (this.iconOffset > this.maxValue) {
			this.iconOffset = (-this.icon.getWidth());
		}
		return true;
	}

	protected void onHide() {
		super.onHide();
		// Stopping here and restarting in onShow keeps mode 2 from animating while hidden; shown,
		// which setValue checks, is updated after the inherited call.
		if ((this.animated) && (this.value == 2)) {
			ItemAnimator.stop(this);
		}
		this.shown = false;
	}

	protected void onShow() {
		super.onShow();
		if ((this.animated) && (this.value == 2)) {
			ItemAnimator.start(this);
		}
		this.shown = true;
	}
}
