/*
 * A menu entry whose label is drawn by the inherited renderer. When its command holds child
 * commands, it owns a MenuBar sub menu shown as a popup beside it. The constructor builds children
 * recursively through addItem, and insertItem keeps them in priority order. While the expanded
 * flag is set, key and pointer events go to the popup first and fall back to the item. Otherwise a
 * key press only activates the item, and the release then expands a parent or executes a leaf's
 * command on the screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuItem extends ImageRenderer {
	
	/**
	 * Its priority decides the item's place among its siblings in insertItem.
	 */
	protected final Command command;
	/**
	 * Null until the first child is inserted; hasSubMenu becomes true at the same moment.
	 */
	protected MenuBar subMenu;
	protected boolean hasSubMenu;
	/**
	 * Width reserved right of the label for the arrow; style value 148 replaces it, and
	 * applyAttributes turns a zero into the font height.
	 */
	private int padding = 5;
	private int arrowOffsetY;
	private int arrowSize = 5;
	private int arrowColor = -1;
	
	private boolean expanded;
	
	
	public MenuItem(Command command, Container parent, ItemStyle preferredStyle) {
		super(null, command.getLabel(), null, (command.getStyle() != null) ? command.getStyle() : preferredStyle);
		mode = 3;
		this.command = command;
		this.parent = parent;
		
		if (command.hasItems()) {
			// The loop stops at the first null entry, so any slots after it are ignored.
			Object [] items = command.getItems();
			for (int i = 0; i < items.length; i++) {
				Command item = (Command)items[i];
				if (item == null) {
					break;
				}
				addItem(item, item.getStyle());
			}
		}
		
		// Type 100 items get mode 0, so the key handlers never activate or execute them, and
		// layout gives them zero height.
		if (command.getCommandType() == 100) {
			mode = 0;
		}
	}
	

	public void addItem(Command item, ItemStyle preferredStyle) {
		MenuItem menuItem = new MenuItem(item, this, preferredStyle);
		insertItem(menuItem);
	}
	
	public void insertItem(MenuItem menuItem) {
		
		boolean done = false;
		
		if (subMenu != null) {
			// Inserts before the first entry with a strictly higher priority, so equal priorities
			// keep insertion order; priorities 1, 3, 5 plus a new 3 put it at index 2, before the
			// 5.
			int priority = menuItem.command.getPriority();
			int count = subMenu.getItemCount();
			
			// keep the sub menu ordered by command priority
			for (int i = 0; i < count; i++) {
				MenuItem item = (MenuItem)subMenu.getItem(i);
				if (item.command.getPriority() > priority) {
					subMenu.insertItem(i, menuItem);
					done = true;
					break;
				}
			}
		}
		else {
			// Depths 0 to 2 build an unstyled bar and deeper items one with the parent's style;
			// either way a missing style then falls back to the parent's.
			int depth = getDepth();
			if (depth == 0) {
				subMenu = new MenuBar(true);
			}
			else if (depth == 1) {
				subMenu = new MenuBar(true);
			}
			else if (depth == 2) {
				subMenu = new MenuBar(true);
			}
			
			if (subMenu == null) {
				subMenu = new MenuBar(true, parent.style);
			}
			else if (subMenu.style == null) {
				subMenu.style = parent.style;
			}
			
			hasSubMenu = true;
			subMenu.parent = this;
		}
		
		if (!done) {
			subMenu.addItem(menuItem);
		}
	}
	
	// number of MenuItem ancestors above this item
	public int getDepth() {
		// Climbs the parent chain, skipping non-MenuItem containers and counting each MenuItem;
		// for item, MenuBar, MenuItem, MenuBar, null the count is 1.
		Container container = parent;
		int depth = 0;
		
		while (container != null) {
			while (!(container instanceof MenuItem)) {
				container = container.parent;
				if (container == null) {
					return depth;
				}
			}
			
			if (container != null) {
				container = container.parent;
			}
			else {
				return depth;
			}
			
			depth += 1;
		}
		
		return depth;
	}

	
	protected void layout(int firstWidth, int availWidth, int availHeight) {
		if (command.getCommandType() == 100) {
			contentWidth = availWidth;
			contentHeight = 0;
		}
		else {
			
			// The label is laid out without the padding and indent, which are then added back for
			// the arrow; the height rises to arrowSize or the arrow is centred, so height 15 and
			// arrow 5 give offset 5.
			if (hasSubMenu) {
				firstWidth -= padding + indent;
				availWidth -= padding + indent;
			}
			
			super.layout(firstWidth, availWidth, availHeight);
			
			if (hasSubMenu) {
				contentWidth += padding + indent;
				if (arrowSize > contentHeight) {
					contentHeight = arrowSize;
				}
				else {
					arrowOffsetY = (contentHeight - arrowSize) / 2;
				}
			}
		}
	}
	
	
	public void paint(int x, int y, int left, int right, Graphics g) {
		super.paint(x, y, left, right, g);
		
		if (hasSubMenu) {
			paintSubMenu(x, y, left, right, g);
		}
	}
	
	protected void paintSubMenu(int x, int y, int left, int right, Graphics g) {
		if (arrowColor != -1) {
			g.setColor(arrowColor);
		}
		
		int arrowX = right - padding;
		int arrowY = y + arrowOffsetY;
		// Right-pointing triangle in the last padding pixels, its tip at the right edge halfway
		// down.
		g.fillTriangle(arrowX, arrowY, right, arrowY + arrowSize / 2, arrowX, arrowY + arrowSize);
		
		if (expanded) {
			int cx = x;
			int cy = y;
			int clipX = g.getClipX();
			int clipWidth = g.getClipWidth();
			int clipTop = g.getClipY() - 1;
			int clipHeight = g.getClipHeight();
			int maxWidth = clipWidth * 2 / 3;
			int popupWidth = subMenu.measureWidth(maxWidth, maxWidth, availHeight);
			int popupHeight = subMenu.itemHeight;
			
			// place the popup right of the item, or shift it left to stay inside the clip
			if (right + indent + popupWidth < clipX + clipWidth) {
				cx = right + indent;
			}
			else if (clipX + clipWidth - popupWidth > left + 10) {
				cx = clipX + clipWidth - (popupWidth + 1);
			}
			else {
				cx = Math.max(left - popupWidth, clipX);
			}
			
			int clipBottom = clipTop + clipHeight;
			
			// A popup running past the clip bottom moves up by the overflow, but not above the
			// clip top.
			if (cy + popupHeight > clipBottom) {
				int overflow = cy + popupHeight - clipBottom;
				cy = cy - overflow;
				
				if (cy < clipTop) {
					cy = clipTop;
				}
			}
			
			// These offsets let the pointer handlers and containsPoint translate coordinates into
			// the popup's space.
			subMenu.offsetX = cx - left;
			subMenu.offsetY = cy - y;
			
			subMenu.setMaxHeight(clipHeight);
			subMenu.paintAt(cx, cy, cx, cx + popupWidth, g);
		}
		
	}
	
	protected boolean handleKeyPressed(int keyCode, int action) {
		
		boolean menuKey = getScreen().isFireKey(keyCode, action);
		
		if (expanded) {
			// While expanded, every key except a LEFT not coming from KEY_NUM4 goes to the sub
			// menu first; unconsumed digits pick the child at index key minus KEY_NUM1, so 1 picks
			// index 0.
			if ((action != Canvas.LEFT) || (keyCode == Canvas.KEY_NUM4)) {
				subMenu.selecting = true;
				
				if (!subMenu.handleKeyPressed(keyCode, action)) {
					if ((keyCode >= Canvas.KEY_NUM1) && (keyCode <= Canvas.KEY_NUM9)) {
						final int selectedIndex = keyCode - Canvas.KEY_NUM1;
						
						if (selectedIndex < subMenu.getItemCount()) {
							return ((MenuItem)subMenu.getItem(selectedIndex)).activate();
						}
					}
					
					// Other unconsumed keys activate this item, and the release then collapses it
					// unless the key is UP or DOWN.
					activate();
				}
			} else {
				activate();
			}
			return true;
		}
		else if ((!hasSubMenu) || (mode == 0)) {
			if (menuKey && (mode != 0)) {
				return activate();
			}
		}
		else if (menuKey || (action == Canvas.RIGHT) && (keyCode != Canvas.KEY_NUM6)) {
			return activate();
		}
		
		return super.handleKeyPressed(keyCode, action);
	}
	
	protected boolean handleKeyReleased(int keyCode, int action) {
		if ((active) || (expanded)) {
			
			if (expanded) {
				if ((action != Canvas.LEFT) || (keyCode == Canvas.KEY_NUM4)) {
					if (!subMenu.handleKeyReleased(keyCode, action)) {
						if ((keyCode >= Canvas.KEY_NUM1) && (keyCode <= Canvas.KEY_NUM9)) {
							final int selectedIndex = keyCode - Canvas.KEY_NUM1;
							
							if (selectedIndex < subMenu.getItemCount()) {
								MenuItem menuItem = (MenuItem)subMenu.getItem(selectedIndex);
								if (menuItem.mode != 0) {
									menuItem.deactivate();
									menuItem.handleKeyReleased(0, Canvas.FIRE);
									return true;
								}
							}
							
							return false;
						}
						
						if ((action == Canvas.UP) || (action == Canvas.DOWN)) {
							return false;
						}
						
						setExpanded(false);
						deactivate();
					}
				} else {
					setExpanded(false);
					deactivate();
				}
				return true;
			}
			
			boolean menuKey = getScreen().isFireKey(keyCode, action);

			// A leaf executes its command on release of the fire key, after the press only
			// activated it.
			if ((!hasSubMenu) || (mode == 0)) {
				if (menuKey && (mode != 0)) {
					deactivate();
					getScreen().executeCommand(command);
					return true;
				}
			}
			else if (menuKey || (action == Canvas.RIGHT) && (keyCode != Canvas.KEY_NUM6)) {
				deactivate();
				setExpanded(true);
				return true;
			}
		}
		
		return super.handleKeyReleased(keyCode, action);
	}
	
	
	protected boolean handlePointerPressed(int x, int y) {
		boolean result = false;
		if (expanded) {
			subMenu.handlePointerPressed(x - subMenu.offsetX, y - subMenu.offsetY);
			result = true;
		}
		return result || super.handlePointerPressed(x, y);
	}
	
	protected boolean handlePointerDragged(int x, int y) {
		boolean result = false;
		if (expanded) {
			int newX = x - subMenu.offsetX;
			int newY = y - subMenu.offsetY;
			result = subMenu.handlePointerDragged(newX, newY);
			
			// The popup collapses when it ignores the drag or the point leaves it.
			if ((!result) || (!subMenu.containsPoint(newX, newY))) {
				setExpanded(false);
				result = true;
			}
		}
		return result || super.handlePointerDragged(x, y);
	}
	
	protected boolean handlePointerDragged(int x, int y, ClipRegion clipRegion) {
		boolean result = false;
		if (expanded) {
			result = subMenu.handlePointerDragged(x - subMenu.offsetX, y - subMenu.offsetY, clipRegion);
		}
		return result || super.handlePointerDragged(x, y, clipRegion);
	}
	
	
	/**
	 * Expanding needs an existing sub menu and starts at its first entry; collapsing hides it,
	 * clears the selection and scrolls back to the top.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		if (expanded) {
			subMenu.invalidate();
			subMenu.gainFocus(getStyle(), 0);
			subMenu.setSelected(0);
		}
		else if (subMenu != null){
			subMenu.onHide();
			subMenu.setSelected(-1);
			subMenu.scrollTo(0, false);
		}
	}
	
	public void applyAttributes(ItemStyle style) {
		super.applyAttributes(style);
		
		if (font == null) {
			font = Font.getDefaultFont();
		}
		
		if (padding == 0) {
			int h = font.getHeight();
			padding = h;
			arrowSize = h;
		}
	}
	
	public void applyStyle(ItemStyle style, boolean enabled) {
		super.applyStyle(style, enabled);
		
		Integer val = style.getInt(147);
		if (val != null) {
			arrowColor = val.intValue();
		}
		
		val = style.getInt(148);
		if (val != null) {
			padding = val.intValue();
		}

		val = style.getInt(149);
		if (val != null) {
			arrowSize = val.intValue();
		}
	}
	
	public void updateSize(int width, int height) {
		super.updateSize(width, height);
		
		if (subMenu != null) {
			subMenu.updateSize(width, height);
		}
	}
	
	
	public void onFrame(long currentTime, ClipRegion clipRegion) {
		super.onFrame(currentTime, clipRegion);
		
		if (expanded) {
			if (focused) {
				subMenu.onFrame(currentTime, clipRegion);
			}
		}
	}
	
	protected void onHide() {
		if (hasSubMenu) {
			subMenu.onHide();
			
			if (expanded) {
				setExpanded(false);
			}
		}
		super.onHide();
	}
	
	
	public boolean containsPoint(int x, int y) {
		if (expanded) {
			int newX = x - subMenu.offsetX;
			int newY = y - subMenu.offsetY;
			
			if (subMenu.containsPoint(newX, newY)) {
				return true;
			}
		}
		
		return super.containsPoint(x, y);
	}
	
	
	/**
	 * Selects the child if it sits directly in the sub menu, otherwise passes the call to the
	 * focused entry, so nested menus are searched down the focused path.
	 */
	public void notifyChildSelected(Container child) {
		if (hasSubMenu) {
			int index = subMenu.indexOf(child);
			
			if (index != -1) {
				subMenu.setSelected(index);
			} else if (subMenu.focusedItem != null) {
				((MenuItem)subMenu.focusedItem).notifyChildSelected(child);
			}
		}
	}
	
	protected void loseFocus(ItemStyle style) {
		if (expanded) {
			setExpanded(false);
		}
		super.loseFocus(style);
	}

}
