package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuItem extends ImageRenderer {
	
	protected final Command command;
	protected MenuBar subMenu;
	protected boolean hasSubMenu;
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
			Object [] items = command.getItems();
			for (int i = 0; i < items.length; i++) {
				Command item = (Command)items[i];
				if (item == null) {
					break;
				}
				addItem(item, item.getStyle());
			}
		}
		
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
			int priority = menuItem.command.getPriority();
			int count = subMenu.getItemCount();
			
			// keep the sub menu ordered by command priority
			for (int i = 0; i < count; i++) {
				MenuItem item = (MenuItem)((MenuBar)subMenu).getItem(i);
				if (item.command.getPriority() > priority) {
					subMenu.insertItem(i, menuItem);
					done = true;
					break;
				}
			}
		}
		else {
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

	
	protected void layout(int maxWidth, int maxHeight, int fontColor) {
		if (command.getCommandType() == 100) {
			contentWidth = maxHeight;
			contentHeight = 0;
		}
		else {
			
			if (hasSubMenu) {
				maxWidth -= padding + indent;
				maxHeight -= padding + indent;
			}
			
			super.layout(maxWidth, maxHeight, fontColor);
			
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
	
	
	public void paint(int x, int y, int containerWidth, int containerWidth2, Graphics g) {
		super.paint(x, y, containerWidth, containerWidth2, g);
		
		if (hasSubMenu) {
			paintSubMenu(x, y, containerWidth, containerWidth2, g);
		}
	}
	
	protected void paintSubMenu(int x, int y, int containerWidth, int containerWidth2, Graphics g) {
		if (arrowColor != -1) {
			g.setColor(arrowColor);
		}
		
		int arrowX = containerWidth2 - padding;
		int arrowY = y + arrowOffsetY;
		g.fillTriangle(arrowX, arrowY, containerWidth2, arrowY + arrowSize / 2, arrowX, arrowY + arrowSize);
		
		if (expanded) {
			int cx = x;
			int cy = y;
			int cw = g.getClipX();
			int ch = g.getClipWidth();
			int clipX = g.getClipY() - 1;
			int clipY = g.getClipHeight();
			int maxWidth = ch * 2 / 3;
			int itemSpacing = availHeight;
			int popupWidth = subMenu.measureWidth(maxWidth, maxWidth, itemSpacing);
			int maxHeight = ((MenuBar)subMenu).itemHeight;
			
			// place the popup right of the item, or shift it left to stay inside the clip
			if (containerWidth2 + indent + popupWidth < cw + ch) {
				cx = containerWidth2 + indent;
			}
			else if (cw + ch - popupWidth > containerWidth + 10) {
				cx = cw + ch - (popupWidth + 1);
			}
			else {
				cx = Math.max(containerWidth - popupWidth, cw);
			}
			
			int clipBottom = clipX + clipY;
			
			if (cy + maxHeight > clipBottom) {
				int offsetY = cy + maxHeight - clipBottom;
				cy = cy - offsetY;
				
				if (cy < clipX) {
					cy = clipX;
				}
			}
			
			((MenuBar)subMenu).offsetX = cx - containerWidth;
			((MenuBar)subMenu).offsetY = cy - y;
			
			subMenu.setMaxHeight(clipY);
			subMenu.paintAt(cx, cy, cx, cx + popupWidth, g);
		}
		
	}
	
	protected boolean handleKeyPressed(int keyCode, int action) {
		
		boolean menuKey = ((Container)this).getScreen().isFireKey(keyCode, action);
		
		if (expanded) {
			if ((action != Canvas.LEFT) || (keyCode == Canvas.KEY_NUM4)) {
				subMenu.selecting = true;
				
				if (!subMenu.handleKeyPressed(keyCode, action)) {
					if ((keyCode >= Canvas.KEY_NUM1) && (keyCode <= Canvas.KEY_NUM9)) {
						final int selectedIndex = keyCode - Canvas.KEY_NUM1;
						
						if (selectedIndex < subMenu.getItemCount()) {
							return ((MenuItem)subMenu.getItem(selectedIndex)).activate();
						}
					}
					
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
			
			boolean menuKey = ((Container)this).getScreen().isFireKey(keyCode, action);

			if ((!hasSubMenu) || (mode == 0)) {
				if (menuKey && (mode != 0)) {
					deactivate();
					((Container)this).getScreen().executeCommand(command);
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
	
	
	protected boolean handlePointerPressed(int containerWidth, int containerWidth2) {
		boolean result = false;
		if (expanded) {
			subMenu.handlePointerPressed(containerWidth - ((MenuBar)subMenu).offsetX, containerWidth2 - ((MenuBar)subMenu).offsetY);
			result = true;
		}
		return result || super.handlePointerPressed(containerWidth, containerWidth2);
	}
	
	protected boolean handlePointerDragged(int containerWidth, int containerWidth2) {
		boolean result = false;
		if (expanded) {
			int newX = containerWidth - ((MenuBar)subMenu).offsetX;
			int newY = containerWidth2 - ((MenuBar)subMenu).offsetY;
			result = subMenu.handlePointerDragged(newX, newY);
			
			if ((!result) || (!subMenu.containsPoint(newX, newY))) {
				setExpanded(false);
				result = true;
			}
		}
		return result || super.handlePointerDragged(containerWidth, containerWidth2);
	}
	
	protected boolean handlePointerDragged(int containerWidth, int containerWidth2, ClipRegion clipRegion) {
		boolean result = false;
		if (expanded) {
			result = subMenu.handlePointerDragged(containerWidth - ((MenuBar)subMenu).offsetX, containerWidth2 - ((MenuBar)subMenu).offsetY, clipRegion);
		}
		return result || super.handlePointerDragged(containerWidth, containerWidth2, clipRegion);
	}
	
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		if (expanded) {
			subMenu.invalidate();
			subMenu.resolveTraversal(getStyle(), 0);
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
	
	public void updateSize(int clipX, int clipY) {
		super.updateSize(clipX, clipY);
		
		if (subMenu != null) {
			subMenu.updateSize(clipX, clipY);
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
	
	
	public boolean containsPoint(int containerWidth, int containerWidth2) {
		if (expanded) {
			int newX = containerWidth - ((MenuBar)subMenu).offsetX;
			int newY = containerWidth2 - ((MenuBar)subMenu).offsetY;
			
			if (subMenu.containsPoint(newX, newY)) {
				return true;
			}
		}
		
		return super.containsPoint(containerWidth, containerWidth2);
	}
	
	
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
	
	protected void detachStyle(ItemStyle style) {
		if (expanded) {
			setExpanded(false);
		}
		super.detachStyle(style);
	}

}
