/*
 * Shows one choice of a ChoiceGroup at a time between left and right arrows, and keys or taps step
 * through the choices. initContent measures the selected choice and sizes the arrows. paintContent
 * draws the choice with an arrow on each side that has a further choice. navigate and
 * handlePointerPressed move currentIndex and currentItem and push the new index to the group with
 * setSelectedItem. The parent is cast both to MenuBar and to ChoiceGroup, and accepts admits only
 * ChoiceGroup containers.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PagedSelector extends ItemView {
	
	private int textColor;
	private Image leftArrowImage;
	private int leftArrowY;
	private Image rightArrowImage;
	private int rightArrowY;
	private boolean wrap;
	private int arrowWidth = 10;
	private int currentIndex;
	private transient CheckItem currentItem;
	private int leftX;
	private int rightX;
	private int rightOffset;
	private int width;
	
	
	public PagedSelector() {
		fillWidth = false;
	}

	
	protected void initContent(Container container, int width, int availableWidth, int height) {
		MenuBar menu = (MenuBar)container;
		
		int selectedIndex = ((ChoiceGroup)menu).getSelectedIndex();
		
		// With nothing selected the first choice is shown.
		if (selectedIndex == -1) {
			selectedIndex = 0;
		}
		
		menu.focusIndex = selectedIndex;

		int arrowImageWidth = 0;
		int arrowImageHeight = 0;
		
		if (leftArrowImage != null) {
			arrowImageWidth = leftArrowImage.getWidth();
			arrowImageHeight = leftArrowImage.getHeight();
		}
		
		if (rightArrowImage != null) {
			if (rightArrowImage.getWidth() > arrowImageWidth) {
				arrowImageWidth = rightArrowImage.getWidth();
			}
			if (rightArrowImage.getHeight() > arrowImageHeight) {
				arrowImageHeight = rightArrowImage.getHeight();
			}
		}
		
		// With both images the arrow is as wide as the wider image; otherwise the default 10 stays
		// unless one image is wider.
		if ((rightArrowImage != null) && (leftArrowImage != null)) {
			arrowWidth = arrowImageWidth;
		} else {
			if (arrowImageWidth > arrowWidth) {
				arrowWidth = arrowImageWidth;
			}
		}

		// Because + binds tighter than <<, this is twice arrowWidth plus padding, so 10 and 2 give
		// 24: one arrow and its padding on each side.
		int arrowOffset = arrowWidth + padding << 1;
		
		leftX = 0;
		rightX = arrowWidth;
		// The right arrow sits flush with the right edge of the full width.
		rightOffset = width - arrowWidth;
		this.width = width;
		
		width -= arrowOffset;
		int itemHeight = 0;
		
		// The choice is measured in the width left between the arrows, with its hasBox flag
		// cleared first.
		if (selectedIndex < menu.getItemCount()) {
			CheckItem item = (CheckItem)menu.getItem(selectedIndex);
			item.hasBox = false;
			itemHeight = item.measureHeight(width, width, height);
			contentWidth = item.measureWidth(width, width, height) + arrowOffset;
			mode = 3;
			currentItem = item;
			currentIndex = selectedIndex;
		}
		else {
			// No choice exists at that index, as in an empty group, so mode is 0 and the width is
			// the arrow room plus either the inner width or the padding.
			mode = 0;
			if (isFullWidth()) {
				contentWidth = width + arrowOffset;
			}
			else {
				contentWidth = padding + arrowOffset;
			}
		}
		
		// The height is the taller of the choice and the arrow images, and each image is centred
		// in it.
		if (itemHeight > arrowImageHeight) {
			contentHeight = itemHeight;
		}
		else {
			contentHeight = arrowImageHeight;
		}
		
		if (leftArrowImage != null) {
			leftArrowY = (contentHeight - leftArrowImage.getHeight()) / 2;
		}
		
		if (rightArrowImage != null) {
			rightArrowY = (contentHeight - rightArrowImage.getHeight()) / 2;
		}
		
	}
	
	protected void setStyle(ItemStyle style) {
		super.setStyle(style);
		
		String src = style.getString(57);
		
		// A source that fails to load leaves the image as it was, and a null image is drawn as a
		// triangle.
		if (src != null) {
			try {
				leftArrowImage = AppContext.loadImage(src, this, true);
			}
			catch (IOException e) {
			}
		}
		
		src = style.getString(56);
		
		if (src != null) {
			try {
				rightArrowImage = AppContext.loadImage(src, this, true);
			}
			catch (IOException e) {
			}
		}
	}
	
	
	protected void paintContent(Container container, int x, int y, int left, int right, Graphics g) {
		int itemX = x + (arrowWidth + padding);
		int itemLeft = left + (arrowWidth + padding);
		int itemRight = right - (arrowWidth + padding);
		
		if (currentItem != null) {
			currentItem.paintAt(itemX, y, itemLeft, itemRight, g);
		}

		g.setColor(textColor);
		
		// The left arrow appears only when an earlier choice exists, and the right one only when a
		// later one does.
		if (currentIndex > 0) {
			int leftCurrentX = x + leftX;
			
			// Keeps the left arrow from starting past the item's right bound.
			if (leftCurrentX >= itemRight) {
				leftCurrentX = itemRight - (arrowWidth << 1);
			}
			
			if (leftArrowImage != null) {
				g.drawImage(leftArrowImage, leftCurrentX, y + leftArrowY, Graphics.TOP | Graphics.LEFT);
			}
			else {
				g.fillTriangle(leftCurrentX, y + contentHeight / 2, leftCurrentX + arrowWidth, y, leftCurrentX + arrowWidth, y + contentHeight);
			}
		}
		
		if (currentIndex < ((MenuBar)parentItem).getItemCount() - 1) {
			int rightCurrentX = x + rightOffset;
			
			if (rightCurrentX >= itemRight) {
				rightCurrentX = itemRight;
			}
			
			if (rightArrowImage != null) {
				g.drawImage(rightArrowImage, rightCurrentX, y + rightArrowY, Graphics.TOP | Graphics.LEFT);
			}
			else {
				int endX = rightCurrentX + arrowWidth;
				g.fillTriangle(endX, y + contentHeight / 2, rightCurrentX, y, rightCurrentX, y + contentHeight);
			}
		}
	}
	
	
	protected Container navigate(int keyCode, int action) {
		ChoiceGroup currentGroup = (ChoiceGroup)parentItem;
		Container [] children = currentGroup.getChildren();
		
		// Without a current item, the group's selection is taken first.
		if (currentItem == null) {
			currentIndex = currentGroup.getSelectedIndex();
			currentItem = (CheckItem)children[currentIndex];
		}
		
		CheckItem prevItem = currentItem;
		
		// Keys move one step and stop at the ends; null tells the caller the key was not used.
		if ((action == Canvas.LEFT) && (currentIndex > 0)) {
			currentItem.setSelected(false);
			currentIndex -= 1;
			currentItem = (CheckItem)children[currentIndex];
			currentItem.copyFrom(prevItem);
			currentGroup.setSelectedItem(currentIndex, true);
			currentGroup.invalidate();
			return currentItem;
		}
		else if ((action == Canvas.RIGHT) && (currentIndex < children.length - 1)) {
			currentItem.setSelected(false);
			currentIndex += 1;
			currentItem = (CheckItem)children[currentIndex];
			currentItem.copyFrom(prevItem);
			currentGroup.setSelectedItem(currentIndex, true);
			currentGroup.invalidate();
			return currentItem;
		}
		else {
			return null;
		}
	}
	
	public boolean containsPoint(int x, int y) {
		if (!parentItem.containsPoint(x, y)) {
			return false;
		}
		return true;
	}
	
	public boolean handlePointerPressed(int x, int y) {
		if (!parentItem.containsPoint(x, y)) {
			return false;
		}
		
		final int scrollX = x - ((MenuBar)parentItem).getScrollX();
		Container [] children = ((MenuBar)parentItem).getChildren();

		currentItem.setSelected(false);
		
		int selectedIndex = currentIndex;
		
		// tap on the right half moves forward, on the left half backward; without wrap, a tap at
		// either end moves inward
		if ((selectedIndex <= 0) && (!wrap) || (scrollX >= contentWidth / 2) && (wrap || selectedIndex < children.length - 1)) {
			selectedIndex = (selectedIndex + 1) % children.length;
		}
		else {
			selectedIndex -= 1;
			if (selectedIndex < 0) {
				selectedIndex = children.length - 1;
			}
		}
		
		currentIndex = selectedIndex;
		currentItem = (CheckItem)children[selectedIndex];
		
		((ChoiceGroup)parentItem).setSelectedItem(currentIndex, true);
		((MenuBar)parentItem).selectItem(currentIndex, currentItem, 0, true);
		parentItem.invalidate();
		
		return true;
	}

	protected boolean accepts(Container container, ItemStyle style) {
		if (container instanceof ChoiceGroup) {
			return true;
		}
		return false;
	}

}
