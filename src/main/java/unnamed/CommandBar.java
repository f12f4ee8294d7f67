/*
 * Runs a two-slot soft-key bar with a pop-up menu for the commands that do not fit in the slots.
 * addCommand stores each command in commandMap with its own MenuItem. BACK, CANCEL or EXIT can
 * take the right slot (primaryCommand). The first other command sits alone in the left slot
 * (pendingCommand), and when another arrives both move into commandList and the menu, sorted by
 * priority. layout, layoutChildren and paint place the two slot items side by side and draw the
 * open menu above the bar. The key and pointer handlers activate a slot on press and, on release,
 * run its command through the owning screen or open and close the menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CommandBar extends Container {
	/**
	 * Commands shown in the pop-up menu; addItemSorted and removeCommand change this list and the
	 * menu at the same index together, so an index into one names the same command in the other.
	 */
	protected final ObjectList commandList;
	/**
	 * Command bound to the right slot; chosen from BACK, CANCEL or EXIT when added, and refilled
	 * on removal from the menu's BACK, CANCEL, STOP or EXIT commands.
	 */
	protected Command primaryCommand;
	protected Image pendingImage;
	/**
	 * Command shown directly in the left slot while it is the only non-primary command; it is null
	 * whenever commandList holds more than one entry.
	 */
	protected Command pendingCommand;
	protected boolean showLabels;
	protected Image primaryImage;
	protected Command secondaryCommand;
	protected Image secondaryImage;
	protected final MenuItem primaryItem;
	protected final MenuItem pendingItem;

	protected Painter scrim;
	/**
	 * Maps every registered command, whether in a slot or in the menu, to its MenuItem; the shared
	 * placeholder command is never put here.
	 */
	protected final CommandMap commandMap;
	protected ItemStyle itemStyle;

	protected final MenuBar menu;

	// Height given by updateSize
	private int height;

	/**
	 * Top edge of the clip used to paint the open menu; layout sets it to the title height so the
	 * menu never draws over the title.
	 */
	private int scrollOffset;


	protected boolean menuOpen;
	protected boolean overflow;
	protected boolean hasMore;
	protected boolean showScroll;
	protected boolean pressed;

	// Constants
	private static String selectLabel = "Select";
	private static String cancelLabel = "Cancel";
	private static String optionsLabel = "Options";

	public void addCommand(final Command newCommand) {
		if (itemStyle != null) {
			addCommandToScreen(newCommand, itemStyle);
		} else {
			addCommandToScreen(newCommand, AppContext.defaultStyle);
		}
	} // end method addCommand(Command)

	/**
	 * Duplicates are ignored. A lower priority value wins the right slot: with a BACK of priority
	 * 5 already there, a CANCEL of priority 2 takes over and the displaced BACK continues through
	 * the menu path with its own item and priority.
	 */
	public void addCommandToScreen(Command command, final ItemStyle screen) {
		if (command == pendingCommand || command == primaryCommand
				|| command == secondaryCommand || commandList.contains(command)) {
			return;
		}

		MenuItem item = new MenuItem(command, this, screen);
		commandMap.put(command, item);

		final int type = command.getCommandType();
		int priority = command.getPriority();

		// these command types go to the primary slot
		if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT) {
			if (primaryCommand == null) {
				primaryCommand = command;
				primaryItem.setImage(null);
				primaryItem.setText(command.getLabel());
				if (initialized) {
					invalidate();
					repaint();
				}
				return;
			}

			if (primaryCommand.getPriority() > priority) {
				// swap items
				Command displaced = primaryCommand;
				primaryCommand = command;
				primaryItem.setText(command.getLabel());
				command = displaced;

				item = (MenuItem) commandMap.get(command);
				priority = command.getPriority();
			}
		}

		// A second non-primary command moves the pending one into the menu with a plain append,
		// then the incoming command goes in by priority; the very first one stays alone in the
		// left slot.
		if (pendingCommand != null) {
			// move it to the menu
			MenuItem pi = (MenuItem) commandMap.get(pendingCommand);
			commandList.add(pendingCommand);
			menu.addItem(pi);
			pendingCommand = null;
		} else if (commandList.size() == 0) {
			pendingCommand = command;
			pendingItem.setText(command.getLabel());
			if (initialized) {
				invalidate();
				repaint();
			}
			return;
		}

		addItemSorted(item);
		if (initialized) {
			invalidate();
			repaint();
		}
	} // end method addCommandToScreen(Command, ItemStyle)

	/**
	 * Removes the specified <code>Command</code> from this <code>Menubar</code>
	 * , and automatically reorder the leftCommand and Menu.
	 * 
	 * @param command
	 *            the <code>Command</code> to be removed
	 */
	public void removeCommand(final Command command) {
		// Removing the primary command first tries to promote a pending BACK or CANCEL, then the
		// menu's best BACK, CANCEL, STOP or EXIT. Afterwards a single remaining menu entry whose
		// item is not interactive is moved back to the left slot.
		commandMap.remove(command);

		if (command == pendingCommand) {
			pendingCommand = null;
			if (initialized) {
				invalidate();
				repaint();
			}
		}

		if (command == primaryCommand) {
			primaryCommand = null;
			if (pendingCommand != null) {
				if ((pendingCommand.getCommandType() == Command.BACK)
						|| (pendingCommand.getCommandType() == Command.CANCEL)) {
					primaryCommand = pendingCommand;
					primaryItem.setText(pendingCommand.getLabel());
					pendingCommand = null;
				}
				if (initialized) {
					invalidate();
					repaint();
				}
				// The early return is only reached after the primary slot was cleared, so the
				// removed command was not in commandList.
				return;
			}

			// find the new primary command
			int index = indexOfPrimary(true);
			if (index != -1) {
				// The selection is cleared before removal so the menu is not left pointing at an
				// index that shifts or disappears.
				if (index == menu.getSelected())
					menu.setSelected(-1);

				primaryCommand = (Command) commandList.remove(index);
				menu.removeItem(index);
				primaryItem.setText(primaryCommand.getLabel());
			}
		} // end if (command == primaryCommand)

		// Now remove the command from the commandList
		int cmdIdx = commandList.indexOf(command);
		if (cmdIdx != -1) {
			if (cmdIdx == menu.getSelected()) {
				menu.setSelected(-1);
			}
			commandList.remove(cmdIdx);
			menu.removeItem(cmdIdx);
		}

		// Adjust the pending command
		if (commandList.size() == 1
				&& !((MenuItem) menu.getItem(0)).isInteractive()) {
			Command pc = (Command) commandList.remove(0);
			menu.setSelected(-1);
			menu.removeItem(0);
			pendingCommand = pc;
			pendingItem.setText(pc.getLabel());
		}

		if (initialized) {
			invalidate();
			repaint();
		}
	} // end method removeCommand(Command)

	/**
	 * Returns the index of the command with the lowest priority value among
	 * the command types accepted for the primary slot (or, if
	 * <code>findNextPrimary</code> is false, for the other slot), or -1.
	 */
	private int indexOfPrimary(final boolean findNextPrimary) {
		// lowestPriority starts at 1000, so commands with priority 1000 or more are never picked;
		// the strict comparison keeps the earliest index on a tie.
		Object[] tmpList = commandList.toArray();
		int index = -1;
		int lowestPriority = 1000;
		for (int i = 0; i < tmpList.length; i++) {
			Command cmd = (Command) tmpList[i];
			if (cmd == null)
				break;
			int type = cmd.getCommandType();

			if (findNextPrimary) {
				if ((type == Command.BACK) || (type == Command.CANCEL)
						|| (type == Command.STOP) || (type == Command.EXIT)) {
					if (cmd.getPriority() < lowestPriority) {
						index = i;
						lowestPriority = cmd.getPriority();
					}
				}
			} // end if (findNextPrimary)
			else if ((type == Command.OK) || (type == Command.ITEM)
					|| (type == Command.SCREEN)) {

				if (cmd.getPriority() < lowestPriority) {
					index = i;
					lowestPriority = cmd.getPriority();

				} // end if (cmd.getPriority() < lowestPriority)
			}
		} // end for (i = 0; i < tmpList.length; i++)

		return index;
	} // end method indexOfPrimary(final boolean)

	/**
	 * We override updateSize to store the height.
	 * 
	 * @param w
	 *            the width
	 * @param h
	 *            the height
	 */
	@Override
	public void updateSize(final int w, final int h) {
		// Kept for layoutChildren, paint and paintScrim, which size the open menu and scrim from
		// the full height rather than the bar's own height.
		height = h;
		super.updateSize(w, h);
	}

	public void layoutChildren(final int leftX, final int rightX,
			final int parentContentWidth) {
		super.layoutChildren(leftX, rightX, parentContentWidth);

		if (menuOpen) {
			MenuBar m = this.menu;

			// Menu grows upward from the bar: offsetY is the negative of its height. When less
			// than the title height remains above it, the height is cut by the shortfall so the
			// menu stays below the title; e.g. height 300, itemHeight 4, h 290 leaves space 5, so with
			// title 30 h becomes 265.
			int h = m.measureHeight(leftX, leftX, parentContentWidth
					- itemHeight);
			int space = height - itemHeight - h - 1;

			int titleHeight = screen.getTitleHeight();

			if (space < titleHeight) {
				h -= (titleHeight - space);
			}

			int maxMenuHeight = height - titleHeight - itemHeight;

			m.setMaxHeight(maxMenuHeight);
			m.offsetY = -h;
			// Overflow means the scrolled menu extends past its maximum height while the focus is
			// not on the last entry; together with hasMore from layout it decides whether scroll
			// hints show.
			overflow = (m.scrollShift + h > maxMenuHeight)
					&& (m.focusIndex != commandList.size() - 1);

			showScroll = hasMore || overflow;
		}
	}

	protected void layout(final int leftX, int rightX, final int contentWidth) {
		MenuBar m = this.menu;

		if (menuOpen) {
			// While open, the left slot shows the menu label and the right slot the secondary
			// label, replacing the command labels shown while closed.
			this.scrollOffset = screen.getTitleHeight();

			m.offsetX = 0;

			hasMore = (m.scrollShift != 0) && (m.focusIndex != 0);

			setItemContent(pendingItem, getMenuLabel(), primaryImage);
			setItemContent(primaryItem, getSecondaryLabel(), secondaryImage);
		} else {
			// With no command anywhere the bar takes no space at all.
			if ((pendingCommand == null) && (primaryCommand == null)
					&& (commandList.size() == 0)) {
				contentHeight = this.contentWidth = 0;
				return;
			}

			showScroll = false;
			primaryItem.initialized = false;
			MenuItem commandItem = null;

			if (primaryCommand != null) {
				commandItem = (MenuItem) commandMap.get(primaryCommand);
				if (commandItem != null) {
					// The right slot text is taken from the primary command's own MenuItem, so a
					// label changed on that item shows here on the next layout.
					primaryItem.setText(commandItem.getText());
				}
			} else {
				primaryItem.setText((String) null);
			}
			primaryItem.setImage(null);

			// With menu entries present, the left slot shows the fixed primary label instead of a
			// command label; otherwise it keeps the pending command's text.
			if (commandList.size() > 0) {
				setItemContent(this.pendingItem, getPrimaryLabel(), pendingImage);
			}
		} // end else

		// Each slot gets half the width. For rightX 240, halfWidth is 120, and a right item 80
		// wide sits at 140 when centered or 160 when right-aligned.
		int halfWidth = rightX >> 1;
		int h = Math.max(pendingItem.measureHeight(halfWidth, halfWidth,
				contentWidth), primaryItem.measureHeight(halfWidth, halfWidth,
				contentWidth));
		contentHeight = h;

		// layout right item
		Container rightItem = primaryItem;
		rightItem.offsetX = halfWidth;
		int width = rightItem.contentWidth;
		if (width < halfWidth) {
			if (rightItem.centered) {
				rightItem.offsetX = halfWidth + (halfWidth - width) / 2;
			} else if (rightItem.rightAligned) {
				rightItem.offsetX = halfWidth + (halfWidth - width);
			}
		}

		// layout left item
		Container leftItem = pendingItem;
		leftItem.offsetX = 0;
		width = leftItem.contentWidth;
		if (width < halfWidth) {
			if (leftItem.centered) {
				leftItem.offsetX = (halfWidth - width) / 2;
			} else if (leftItem.rightAligned) {
				leftItem.offsetX = halfWidth - width;
			}
		}

		// The alignment flags also set the right item's vertical place: contentHeight 30 and
		// itemHeight 20 give offset 5 when centered.
		if (primaryItem.centered) {
			primaryItem.offsetY = (contentHeight - primaryItem.itemHeight) >> 1;
		} else if (primaryItem.rightAligned) {
			primaryItem.offsetY = (contentHeight - primaryItem.itemHeight);
		} else {
			primaryItem.offsetY = 0;
		}

		this.contentWidth = rightX;
	}

	protected void setItemContent(final ImageRenderer item, final String label,
			final Image img) {
		// Both image and text are cleared first so nothing from the previous state survives; text
		// is set only when labels are enabled or there is no image, so an item without an image
		// still shows its label.
		item.initialized = false;

		item.setImage(null);
		item.setText(null);

		if (img != null) {
			item.setImage(img);
		}

		if (showLabels || img == null) {
			item.setText(label);
		}
	}

	/** Gets the label of the left item while the menu is closed. */
	public String getPrimaryLabel() {
		return StringTable.get(304);
	}

	/** Gets the label of the left item while the menu is open. */
	public String getMenuLabel() {
		return StringTable.get(305);
	}

	/** Gets the label of the right item while the menu is open. */
	public String getSecondaryLabel() {
		return StringTable.get(296);
	}

	protected void paintScrim(final int x, final int y, final int w, final int h,
			final Graphics g) {
		// Darkens everything from below the title down to the bar's full height, across the screen
		// width, and only while the menu is open.
		if (menuOpen && (scrim != null)) {
			int titleHeight = screen.getTitleHeight();
			scrim.paint(0, titleHeight, screen.width, height - titleHeight, g);
		}

	}

	protected void paint(final int x, final int y, final int rightX,
			final int contentWidth, final Graphics g) {
		boolean paintLeftItem = false;
		boolean paintRightItem = false;

		MenuBar m = this.menu;

		if (menuOpen) {
			paintLeftItem = paintRightItem = true;

			// The caller's clip is saved and restored around the menu so the two slot items
			// afterwards paint without the menu clip.
			final int clipX = g.getClipX();
			final int clipY = g.getClipY();
			final int clipW = g.getClipWidth();
			final int clipH = g.getClipHeight();
			int clipHeight = height - itemHeight;
			// The clip begins at scrollOffset, so the menu, painted at its negative offsetY above
			// the bar, is cut off below the title.
			clipHeight = Math.max(offsetY - scrollOffset, clipHeight - scrollOffset);
			g.setClip(0, scrollOffset, screen.width, clipHeight);

			m.paintAt(x + m.offsetX, y + m.offsetY, x + m.offsetX, x + m.offsetX
					+ m.contentWidth, g);
			g.setClip(clipX, clipY, clipW, clipH);

		} // end if (menuOpen)
		else {
			// While closed, the left slot is drawn when there is a pending command or any menu
			// entry, and the right slot only when a primary command exists.
			paintLeftItem = (pendingCommand != null)
					|| (menu.getItemCount() > 0);
			paintRightItem = primaryCommand != null;
		} // end else

		if (paintLeftItem) {
			MenuItem item = pendingItem;
			int x0 = x + item.offsetX;
			item.paintAt(x0, y + item.offsetY, x0, x0
					+ item.contentWidth, g);
		}

		if (paintRightItem) {
			MenuItem item = primaryItem;
			int x0 = x + item.offsetX;
			item.paintAt(x0, y + item.offsetY, x0, x0
					+ item.contentWidth, g);
		}
	}

	protected String getTypeName() {
		return "menubar";
	}

	protected void setMenuOpen(final boolean open) {
		if (!open && menuOpen) {
			menu.onHide();
			// Evaluated before menuOpen changes, this is always false in both branches, which
			// forces a fresh layout after opening or closing.
			initialized = (open == menuOpen);
			menuOpen = open;
		} else if (open && !menuOpen) {
			// Opening an empty menu does nothing; opening focuses the first entry before notifying
			// the menu.
			if (menu.getItemCount() == 0) {
				return;
			}

			initialized = (open == menuOpen);
			menuOpen = open;

			menu.setSelected(0);
			menu.onShow();
		}
	}

	protected boolean handleKeyPressed(final int keyCode, final int gameAction) {
		// While the menu is open every key is consumed so none reaches the screen; while closed,
		// only soft keys are consumed.
		pressed = false;
		if (menuOpen) {
			if (isInOptionsKeyArea(keyCode, gameAction)) {
				pressed = true;
				doNothing();
				((MenuItem) menu.getFocusedItem()).handleKeyPressed(0, Canvas.FIRE);

				return true;
			} else if (isInRightKeyArea(keyCode, gameAction)) {
				MenuItem item = getPrimaryItem();
				if (item != null) {
					item.activate();
				}

				pressed = true;
				doNothing();
				menu.handleKeyPressed(0, Canvas.LEFT);

				return true;
			} else {
				// relayout if the menu's content changed
				if (menu.handleKeyPressed(keyCode, gameAction)) {
					invalidate();
					return true;
				}

				// number keys '1' to '9' pick a menu entry
				if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
					// The number keys are consecutive codes, so KEY_NUM3 gives index 2; only
					// entries with a non-zero mode respond, and they are focused first.
					int phoneKeyMenu = keyCode - Canvas.KEY_NUM1;
					if (phoneKeyMenu < menu.getItemCount()) {
						MenuItem mi = (MenuItem) menu.getItem(phoneKeyMenu);
						if (mi.mode != 0) {
							if (!mi.focused) {
								menu.setSelected(phoneKeyMenu);
							}
							return mi.handleKeyPressed(0, Canvas.FIRE);
						}
					}
				}

				return true;
			}
		} // end if (menuOpen)
		else {
			// Press only activates a slot for visual feedback; handleKeyReleased runs the command
			// or opens the menu.
			if (pendingCommand != null && isInLeftKeyArea(keyCode, gameAction) && pendingItem.mode != 0) {
				doNothing();
				pressed = true;
				pendingItem.activate();

				return true;
			} else if (primaryCommand != null && isInRightKeyArea(keyCode, gameAction) && primaryItem.mode != 0) {
				doNothing();
				pressed = true;
				primaryItem.activate();
				return true;
			} else if (isInLeftKeyArea(keyCode, gameAction)) {
				pressed = true;
				MenuItem item = getPendingItem();
				if (item != null) {
					item.activate();
				}

				return true;
			}
		} // end else

		return false;
	}

	private MenuItem getPendingItem() {
		return this.pendingItem;
	}


	private MenuItem getPrimaryItem() {
		return this.primaryItem;
	}

	private boolean isInLeftKeyArea(final int keyCode, final int gameAction) {
		return screen.isInLeftKeyArea(keyCode, gameAction);
	}
	
	private boolean isInRightKeyArea(final int keyCode, final int gameAction) {
		return screen.isInRightKeyArea(keyCode, gameAction);
	}

	private boolean isInOptionsKeyArea(final int keyCode, final int gameAction) {
		return screen.isInLeftKeyArea(keyCode, gameAction);
	}

	public static void doNothing() {

	}

	protected boolean handleKeyReleased(final int keyCode, final int gameAction) {

		if (menuOpen) {
			if (isInOptionsKeyArea(keyCode, gameAction)) {
				pressed = true;
				// Release of the left soft key completes the FIRE started on press and returns the
				// focused entry's own result.
				return ((MenuItem) menu.getFocusedItem()).handleKeyReleased(0, Canvas.FIRE);
			} else if (isInRightKeyArea(keyCode, gameAction)) {
				pressed = true;
				int selected = menu.getSelected();
				// The menu is closed when it did not consume the LEFT release or the release moved
				// its selection.
				if (!menu.handleKeyReleased(0, Canvas.LEFT)
						|| selected != menu.getSelected()) {
					MenuItem item = getPrimaryItem();
					if (item != null) {
						item.deactivate();
					}
					setMenuOpen(false);
				}
				return true;
			} else {
				if (menu.handleKeyReleased(keyCode, gameAction)) {
					invalidate();
					return true;
				}

				// number keys '1' to '9' pick a menu entry
				if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
					int index = keyCode - Canvas.KEY_NUM1;
					if (index < menu.getItemCount()) {
						MenuItem item = (MenuItem) menu.getItem(index);
						if (item.mode != 0) {
							if (!item.focused) {
								menu.setSelected(index);
							}
							return item.handleKeyReleased(0, Canvas.FIRE);
						}
					}
				}
				return true;
			}
		} // end if (menuOpen)
		else {
			if (pendingCommand != null && isInLeftKeyArea(keyCode, gameAction) && pendingItem.mode != 0) {
				pressed = true;
				pendingItem.deactivate();
				// The slot is deactivated before the command runs, so its pressed look is cleared
				// even if the command changes screens.
				screen.executeCommand(pendingCommand);
				return true;
			} else if (primaryCommand != null && isInRightKeyArea(keyCode, gameAction) && primaryItem.mode != 0) {
				pressed = true;
				primaryItem.deactivate();
				screen.executeCommand(primaryCommand);
				return true;
			} else if (isInLeftKeyArea(keyCode, gameAction)) {
				pressed = true;
				Container item = getPendingItem();
				if (item != null) {
					item.deactivate();
				}
				// A bare left key opens the menu only when it has entries; otherwise the key falls
				// through to the superclass.
				if (commandList.size() > 0) {
					setMenuOpen(true);
					return true;
				}
			}
		} // end else

		return super.handleKeyReleased(keyCode, gameAction);
	}

	protected boolean isDragHandled(final int x, final int y) {
		return false;
	}

	protected boolean isUpward(final int y) {
		// The open menu lies at negative offsets above the bar, so positive y is treated as a
		// touch on the bar itself and other values as a touch on the menu.
		return (y > 0);
	}

	protected boolean handlePointerPressed(final int x, final int y) {
		// Touches right of the midpoint go to the right slot and the rest, including the midpoint,
		// to the left slot.
		int halfWidth = contentWidth / 2;
		if (isUpward(y)) {
			MenuItem target = null;
			if (x > halfWidth) {
				target = primaryItem;
			} else {
				target = pendingItem;
			}
			if (target != null) {
				target.activate();
			}
			return true;
		}
		// if the menu is selected then pass on the event
		if (menuOpen) {
			// Coordinates are shifted into the menu's frame, which includes its negative offsetY.
			int relY = y - menu.offsetY;
			int relX = x - menu.offsetX;
			menu.handlePointerPressed( relX, relY);
			return true;
		}
		return false;
	}

	protected boolean handlePointerReleased(final int x, final int y) {
		int halfWidth = contentWidth / 2;
		if (isUpward(y)) {
			MenuItem target = null;
			if (x > halfWidth) {
				target = primaryItem;
			} else {
				target = pendingItem;
			}

			if (target != null) {
				// A release is ignored unless the press activated the same slot; dragging away
				// above the bar deactivates the slot, so no command runs.
				if (!target.active) {
					return false;
				}
				target.deactivate();
			}
			boolean left = x < halfWidth;
			boolean right = !left;
			boolean middle = left;

			if (menuOpen) {
				if (middle) {
					setMenuOpen(false);
					// A left release while open closes the menu and runs the command at the menu's
					// focus index; a right release only closes it.
					Command cmd = (Command) commandList.get(menu.focusIndex);
					screen.executeCommand(cmd);
				} else if (right) {
					setMenuOpen(false);
				}
			} else {
				if (target != null
						&& target.mode != 0) {
					// pending
					if (target == pendingItem && pendingCommand != null) {
						screen.executeCommand(pendingCommand);
						// primary item
					} else if (target == primaryItem
							&& primaryCommand != null) {
						screen.executeCommand(primaryCommand);
					} else if (left) {
						if (commandList.size() > 0) {
							setMenuOpen(true);
						}
					}
				}

			}
			return true;
		}
		// if the menu is selected then pass on the event
		if (menuOpen) {
			int relY = y - menu.offsetY;
			int relX = x - menu.offsetX;
			boolean rc = menu.handlePointerReleased( relX, relY);
			// A release the menu does not consume closes the menu.
			if (!rc) {
				setMenuOpen(false);
			}
			return true;
		}
		return false;
	}

	protected boolean handlePointerDragged(final int x, final int y, final ClipRegion region) {
		if (menuOpen) {
			int relY = y - menu.offsetY;
			int relX = x - menu.offsetX;
			menu.handlePointerDragged(relX, relY, region);
			return true;
		} else {
			// Dragging above the bar while closed cancels the active slot, the left one first, so
			// the later release does nothing.
			if (y < 0) {
				if (pendingItem.active) {
					pendingItem.deactivate();
					return true;
				} else if (primaryItem.active) {
					primaryItem.deactivate();
					return true;
				}
			}
		}

		return super.handlePointerDragged(x, y, region);
	}

	public void applyAttributes(final ItemStyle style) {
		if ( scrim == null) {
			// A default scrim is created only when none is set, and before the superclass applies
			// the style.
			scrim = new PixelBuffer( 0x88000000);
		}
		super.applyAttributes( style);
	}

	public void onFrame(final long currentTime, final ClipRegion clip) {
		super.onFrame( currentTime, clip);
		if (menuOpen) {
			// The menu gets frame ticks only while open; both slot items get them every frame.
			menu.onFrame( currentTime, clip);
		}
		if (pendingItem != null) {
			pendingItem.onFrame( currentTime, clip);
		}
		if (primaryItem != null) {
			primaryItem.onFrame( currentTime, clip);
		}
	}

	/**
	 * Inserts before the first command with a strictly greater priority value, so equal priorities
	 * keep their order of arrival: priorities 1, 3, 5 plus a new 3 give 1, 3, 3, 5. A command
	 * already in the list is skipped.
	 */
	private void addItemSorted(final MenuItem mi) {
		if (mi == null) {
			return;
		}
		Command cmd = mi.command;
		int priority = cmd.getPriority();
		if (commandList.size() == 0) {
			commandList.add(cmd);
			menu.addItem(mi);
		} else {
			Command[] cm = (Command[]) commandList
					.toArray(new Command[commandList.size()]);
			boolean added = false;
			for (int j = 0; j < cm.length; j++) {
				Command tmpC = cm[j];
				if (cmd == tmpC) {
					return;
				}
				if (tmpC.getPriority() > priority) {
					commandList.insert(j, cmd);
					menu.insertItem(j, mi);
					added = true;
					break;
				}
			}

			if (!added) {
				commandList.add(cmd);
				menu.addItem(mi);
			}
		}
	}

	public int computeHeight(final int w, final int h) {
		return measureHeight(w, w, h);
	}

	public int getCommandCount() {
		// Counts the commands in both slots and in the menu, since all of them are in commandMap.
		return commandMap.size();
	}

	public ItemStyle getItemStyle() {
		return itemStyle;
	}

	public boolean hasCommand(final Command cmd) {
		return commandMap != null && commandMap.get(cmd) != null;
	}

	public void itemChanged(final Container item) {
		if (menuOpen) {
			// find the corresponding item if it is the same
			int idx = menu.indexOf(item);
			if (idx != -1) {
				menu.setSelected(idx);
			} else {
				MenuItem focused = (MenuItem) menu.focusedItem;
				if (focused != null) {
					focused.notifyChildSelected(item);
				}
			}
		}
	}

	protected void onHide() {
		super.onHide();

		// The menu is closed first so it is not still open when the bar is shown again.
		if (menuOpen) {
			setMenuOpen(false);
		}

		if (pendingItem != null) {
			pendingItem.onHide();
		}

		if (primaryItem != null) {
			primaryItem.onHide();
		}
	}

	protected void onShow() {
		super.onShow();

		if (pendingItem != null) {
			pendingItem.onShow();
		}

		if (primaryItem != null) {
			primaryItem.onShow();
		}
	}


	public Object[] getCommands() {
		// Returns every registered command, including those in the slots.
		return commandMap.values();
	}

	/**
	 * Both soft-key items start with a shared placeholder command of empty label, type ITEM and
	 * priority 10000, which is never put in commandMap.
	 */
	public CommandBar(BaseForm owner, ItemStyle style) {
		super(style);
		this.screen = owner;
		commandList = new ObjectList();
		commandMap = new CommandMap();

        this.menu = new MenuBar(true, AppContext.MENU);
		menu.parentBar = this;
		menu.screen = owner;


        // This initial item goes into the menu only, with no matching entry in commandList.
        if(menu.initialItem != null)
            menu.addItem(menu.initialItem);


		menu.flags |= 0x400;

		Command cmd = new Command("", Command.ITEM, 10000);

        this.primaryItem = new MenuItem(cmd, this, AppContext.PRIMARY_STYLE);
		primaryItem.mode = 4;

		this.pendingItem = new MenuItem(cmd, this, AppContext.PENDING_STYLE);
		pendingItem.mode = 4;


	}
}
