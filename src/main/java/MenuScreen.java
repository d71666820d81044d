/*
 * Draws and drives a paged menu from static per-page tables: pageTexts holds each page's
 * description lines, items holds its rows (String or char[]), and disabled marks rows to skip.
 * init sizes the tables, handleKey moves cursor over the current page, and paint draws top bar,
 * text box, scrollbar, background, rows and bottom bar in that order. All drawing methods share
 * yOffset, each advancing it so the next part starts below the previous one. Touch zones are
 * registered on the canvas as parts are drawn, and scrollable, set by drawScrollbar, changes how
 * drawItems lays out rows and makes paint redraw the header over scrolled rows.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
	/** Текущая страница */
	static int pageIndex;
	/** Текущий пункт */
	static int cursor;
	/**
	 * When the value is 1, the row under the cursor uses the third band of rowImage (cursorState
	 * 2) instead of the second.
	 */
	static int cursorMode;
	/**
	 * Indexed by page; paint draws these lines in a text box above the rows, or as plain centered
	 * lines when the page has no rows.
	 */
	static String[][] pageTexts;
	/**
	 * Indexed [page][row]; an entry is a String label or a char[] text, and a null entry takes no
	 * row and is skipped by the cursor.
	 */
	static Object[][] items;
	/**
	 * Indexed [page][row]; a null page entry means no row on that page is disabled.
	 */
	static boolean[][] disabled;
	/**
	 * init allocates one slot per page and reset zeroes them.
	 */
	private static int[] pageScrolls = null;
	private static int[] pageCursors = null;
	private static int colorWhite = 16777215;
	static int colorDim = -2237184;
	private static int colorYellow = 16776960;
	public static boolean labelsVisible = true;
	public static boolean ready = true;
	public static Image rowImage;
	public static Image textBoxImage;
	public static Image backgroundTile;
	public static Image rightEdgeImage;
	public static Image bottomBarImage;
	public static Image topBarImage;
	public static Image scrollThumbImage;
	public static Image unusedImageH;
	public static Image unusedImageI;
	/** Смещение прокрутки списка */
	public static int scrollPos;
	public static boolean scrollable;
	/** текущая координата y при рисовании */
	public static int yOffset;
	/**
	 * количество кадров, в которые рисуются фоновые картинки
	 */
	public static int transitionFrames;
	/**
	 * высота текстового поля
	 **/
	public static int textBlockHeight;
	/**
	 * размеры сегментов фона строки
	 **/
	private static int insetX = 16;
	/**
	 * Width of one repeated middle segment of rowImage in drawRowIcon.
	 */
	private static int cellWidth = 32;
	private static int cellPad = 16;

	/**
	 * pages must be at least 1, because slot 0 of pageTexts is created here; all other pages stay
	 * null until filled.
	 */
	public static void init(int pages) {
		pageTexts = new String[pages][];
		items = new Object[pages][];
		disabled = new boolean[pages][];
		pageScrolls = new int[pages];
		pageCursors = new int[pages];
		pageTexts[0] = new String[1];
	}

	/**
	 * Обработка ввода, возвращает true, если пункт выбран
	 */
	public static boolean handleKey(int keyCode) {
		boolean selected = false;
		// A page with no rows returns false and leaves cursor unchanged.
		if (items[pageIndex] != null && items[pageIndex].length > 0) {
			// маски состояния клавиш: 0x100 - огонь, 0x2 - вверх, 0x40 - вниз
			if ((keyCode & 0x100) != 0) {
				GameCore.canvas.selectItem();
				selected = true;
			} else if ((keyCode & 2) != 0) {
				// Moves up with wrap-around past disabled or null rows; e.g. 4 rows, cursor 0, row
				// 3 disabled: 0 -> 3 (skipped) -> 2. The page must hold at least one non-null
				// enabled row for the loop to stop.
				do {
					if (cursor > 0) {
						cursor--;
					} else {
						cursor = items[pageIndex].length - 1;
					}
				} while (items[pageIndex][cursor] == null
						|| disabled[pageIndex] != null
						&& disabled[pageIndex][cursor]);
			} else if ((keyCode & 0x40) != 0) {
				do {
					if (cursor < items[pageIndex].length - 1) {
						cursor++;
					} else {
						cursor = 0;
					}
				} while (items[pageIndex][cursor] == null
						|| disabled[pageIndex] != null
						&& disabled[pageIndex][cursor]);
			}
		}
		return selected;
	}

	/**
	 * Сбрасывает массивы по страницам
	 */
	public static void reset() {
		// Null checks let reset run before init has allocated the arrays.
		if (pageScrolls != null) {
			for (int i = 0; i < pageScrolls.length; i++) {
				pageScrolls[i] = 0;
			}
		}
		if (pageCursors != null) {
			for (int i = 0; i < pageCursors.length; i++) {
				pageCursors[i] = 0;
			}
		}
	}

	/**
	 * Переносит тексты страниц по ширине 412
	 */
	public static void updatePages(Font font, int width, int height) {
		// Each non-null page is rewrapped to 412 px, the row width used for the list's touch
		// zones, and a paint is forced after each page.
		for (int page = pageTexts.length - 1; page >= 0; --page) {
			if (pageTexts[page] != null) {
				pageTexts[page] = Strings.wrap(pageTexts[page], 412);
				GameCore.canvas.repaint();
				GameCore.canvas.serviceRepaints();
			}
		}
	}

	/**
	 * Возвращает позицию пункта текущей страницы, равного строке с данным
	 * индексом в таблице строк, или -1
	 */
	public static int indexOf(final int valueIndex) {
		final int len = items[pageIndex].length;
		int index;
		final String s = Strings.table[valueIndex];
		for (index = 0; index < len; ++index) {
			// equals on a char[] row never matches the table String, so only String rows can be
			// found.
			if (items[pageIndex][index].equals(s)) {
				break;
			}
		}
		if (index == len) {
			return -1;
		}
		return index;
	}

	public static void drawTopBar(Graphics g) {
		if (transitionFrames != 0) {
			g.setClip(0, 0, 480, 696);
			g.drawImage(topBarImage, 0, 0, 0);
		}
		// yOffset advances even when the bar is not drawn, so the layout below stays in place.
		yOffset += topBarImage.getHeight();
	}

	/**
	 * Рисует текстовый блок
	 * 
	 * @param g
	 *            контекст рисования
	 * @param text
	 *            массив строк, которые нужно нарисовать в блоке
	 */
	public static void drawTextBlock(Graphics g, String[] text) {
		// высота края текстового поля
		int height = textBoxImage.getHeight() - 8;
		// halfHeight is the height of the box's top and bottom edge; e.g. textBoxImage 40 px high
		// gives height 32 and halfHeight 16.
		int halfHeight = height >> 1;
		int fontHeight = FontManager.font.getHeight((byte) 1);
		int lineCount = (text != null ? text.length : 0);
		if (lineCount == 0) {
			return;
		}
		// A single null or empty-literal line draws nothing and leaves yOffset and textBlockHeight
		// unchanged.
		if (text.length == 1 && (text[0] == null || text[0] == "")) {
			return;
		}
		// Example: 3 lines, font height 20, halfHeight 16: 3*22-2+18 = 82, rounded down to a
		// multiple of 16 gives 80; textY = yOffset+16+((80-66)>>1) = yOffset+23, and
		// textBlockHeight = 80+32-8 = 104.
		int blockHeight = lineCount * (fontHeight + 2) - 2 + 18;
		blockHeight = (blockHeight / halfHeight) * halfHeight;
		int textY = yOffset + halfHeight + (blockHeight - (fontHeight + 2) * lineCount >> 1);
		// drawScrollbar uses textBlockHeight to center the scroll thumb against this box.
		textBlockHeight = blockHeight + (halfHeight << 1) - (halfHeight >> 1);
		// нарисовать верхний край текстового поля
		if (transitionFrames != 0) {
			g.setClip(0, yOffset, 480, halfHeight);
			g.drawImage(textBoxImage, 0, yOffset, 0);
		}
		yOffset += halfHeight;
		// нарисовать основное тело текстового поля
		if (transitionFrames != 0) {
			int h = 0;
			// The body is painted in 8 px strips taken from the rows just below the top edge of
			// textBoxImage; the last strip is shortened so it ends exactly at blockHeight.
			for (int y = 0; y < blockHeight; y += 8) {
				// h goes negative only on the last strip; e.g. blockHeight 20: strips at 0 and 8
				// are 8 px, the strip at 16 gets h = -4 and is 4 px.
				if (y > blockHeight - 8) {
					h = blockHeight - y - 8;
				}
				g.setClip(0, yOffset + y, 480, 8 + h);
				g.drawImage(textBoxImage, 0, ((yOffset + y) - halfHeight), 0);
			}
		}
		yOffset += blockHeight;
		// нарисовать нижний край текстового поля
		if (transitionFrames != 0) {
			g.setClip(0, yOffset, 480, halfHeight);
			// Drawn 8 px higher than the top edge, so the clip shows image rows from halfHeight+8
			// down, the part below the body strip.
			g.drawImage(textBoxImage, 0, ((yOffset - 8 - halfHeight)), 0);
		}
		yOffset += halfHeight;
		// нарисовать текст на поле
		if (transitionFrames != 0) {
			g.setColor(colorWhite);
			for (int line = 0; line < lineCount; line++) {
				// x 240 is half of the 480 px screen width.
				FontManager.font.drawString(g, text[line], 240, textY, Graphics.TOP | Graphics.HCENTER);
				textY += fontHeight + 2;
			}
		}
	}

	/**
	 * Рисует боковой фон от текущей позиции до нижнего бара
	 */
	public static void drawBackground(Graphics g) {
		// Background is tiled only while transitionFrames is nonzero; the tiles step 16 px from
		// yOffset until reaching the bottom bar's top.
		if (transitionFrames == 0) {
			return;
		}
		int barHeight = bottomBarImage.getHeight();
		int maxY = 696 - barHeight;
		int edgeWidth = rightEdgeImage.getWidth();
		int rightEdgeX = 480 - edgeWidth;
		g.setClip(0, 0, 480, 696);
		for (int y = yOffset; y < maxY; y += 16) {
			g.drawImage(backgroundTile, 0, y, 0);
			g.drawImage(rightEdgeImage, rightEdgeX, y, 0);
		}
	}

	/**
	 * Рисует фон строки и иконку пункта
	 */
	private static void drawRowIcon(Graphics g, int y, int cursorState, int iconIndex) {
		// левый край
		int rowHeight = rowImage.getHeight() / 3;
		g.setClip(34, y, insetX, rowHeight);
		g.drawImage(rowImage, 34, y - cursorState * rowHeight, 0);
		// середина
		int w = 0;
		// maxX = 413-16-16 = 381; x runs 16, 48, ... 368, and at 368 (> 365) w = -3, so the middle
		// ends at 34+368+29 = 431, where the 16 px right edge starts; the row spans x 34 to 447.
		int maxX = 413 - insetX - cellPad;
		for (int x = insetX; x < maxX + cellPad; x += cellWidth) {
			if (x > maxX - cellPad) {
				w = maxX - cellPad - x;
			}
			g.setClip(34 + x, y, cellWidth + w, rowHeight);
			// The clip is filled with the current Graphics color first, so transparent pixels of
			// rowImage show that color.
			g.fillRect(34 + x - cellPad, y - cursorState * rowHeight, cellWidth + w, rowHeight);
			g.drawImage(rowImage, 34 + x - cellPad, y - cursorState * rowHeight, 0);
		}
		// правый край
		g.setClip(34 + maxX + cellPad, y, cellPad, rowHeight);
		// Image origin at 383 puts rowImage columns 48-63 in the clip 431-447; the left edge used
		// columns 0-15 and each middle segment columns 16-47.
		g.drawImage(rowImage, 34 + maxX + cellPad - cellWidth - cellPad, y - cursorState * rowHeight, 0);
		// иконка пункта
		int iconWidth = GameData.frameRects[iconIndex * 4 + 2];
		int iconHeight = GameData.frameRects[iconIndex * 4 + 3];
		g.setClip(0, 0, 480, 696);
		GameCore.canvas.drawFrame(g, iconIndex, 34 + 2 + iconWidth / 2, y + (rowHeight - iconHeight) / 2);
	}

	/**
	 * Рисует строки из массива items
	 */
	private static void drawItems(Graphics g, Object[] items) {
		// listTop is the list's top after a 4 px gap; rows above it have scrolled out of view.
		int listTop = yOffset += 4;
		int rowHeight = rowImage.getHeight() / 3;
		int fontHeight = FontManager.font.getHeight((byte) 1);
		int itemCount = (items != null ? items.length : 0);
		int viewHeight = 696 - bottomBarImage.getHeight() - yOffset;
		int rowSpacing = rowHeight + 4;
		// Count of whole rows that fit between listTop and the bottom bar.
		int fullyVisibleRows = viewHeight / rowSpacing;
		if (scrollable) {
			GameCore.canvas.addTouchZone(34, yOffset, 412, viewHeight, 6, 0);
			// Null and disabled items are drawn as no row, so both are left out of the cursor's row;
			// disabled ones, as in drawScrollbar, also out of the scroll range.
			int disabledRows = 0;
			int skippedAboveCursor = 0;
			for (int i = 0; i < itemCount; i++) {
				boolean isDisabled = (disabled[pageIndex] != null && disabled[pageIndex][i]);
				if (isDisabled) {
					disabledRows++;
				}
				if (i < cursor && (isDisabled || items[i] == null)) {
					skippedAboveCursor++;
				}
			}
			// Zero or negative: with 10 enabled items, 6 fully visible rows and rowSpacing 60,
			// scrolling stops at -240.
			int scrollMax = -rowSpacing * (itemCount - disabledRows - fullyVisibleRows);
			if (!GameCore.canvas.dragging) {
				// Snaps to a row boundary, rounding half a row or more away from zero; with
				// rowSpacing 60, scrollPos -130 gives -120 and -100 gives -120 (remainder -40 <
				// -30).
				int targetScroll = (scrollPos / rowSpacing) * rowSpacing;
				if (scrollPos % rowSpacing < -rowSpacing / 2) {
					targetScroll -= rowSpacing;
				}
				if (targetScroll > 0) {
					targetScroll = 0;
				}
				if (targetScroll < scrollMax) {
					targetScroll = scrollMax;
				}
				// The two loops then shift the target a row at a time until the cursor's row lies
				// wholly inside the view.
				int itemTop = yOffset + (cursor - skippedAboveCursor) * (rowHeight + 4);
				while (itemTop + targetScroll < yOffset) {
					targetScroll += rowSpacing;
				}
				while (itemTop + targetScroll + rowHeight > yOffset + viewHeight) {
					targetScroll -= rowSpacing;
				}
				if (scrollPos != targetScroll) {
					// Eases toward the target by a fifth of the distance per paint, at least 1 px;
					// from 0 to -120 the first step is -24.
					int step = (targetScroll - scrollPos) / 5;
					if (step == 0) {
						step = (targetScroll > scrollPos ? 1 : -1);
					}
					scrollPos += step;
				}
			}
			// Clamps also apply while dragging, when the snapping above is skipped.
			if (scrollPos > 0) {
				scrollPos = 0;
			}
			if (scrollPos < scrollMax) {
				scrollPos = scrollMax;
			}
			yOffset += scrollPos;
		}
		if (itemCount == 0) {
			// With no rows, only the text Y for an empty list is stored for ScreenLayout.
			ScreenLayout.emptyListTextY = yOffset + (rowHeight - fontHeight >> 1);
			return;
		}
		for (int index = 0; index < itemCount; ++index) {
			boolean isDisabled = (disabled[pageIndex] != null && disabled[pageIndex][index]);
			if (!isDisabled && items[index] != null) {
				// Rows above listTop only advance yOffset; the loop stops at the first row
				// starting below the last whole-row slot.
				if (yOffset + rowHeight < listTop) {
					yOffset += rowHeight + 4;
				} else if (yOffset >= listTop + fullyVisibleRows * rowSpacing) {
					break;
				} else {
					char[] text = null;
					String label = null;
					if (items[index] instanceof char[]) {
						text = (char[]) items[index];
					} else {
						label = (String) items[index];
					}
					// The default icon cycles through frames 75-82 by row index; the table labels
					// below pick fixed frames instead.
					int iconIndex = 75 + index % 8;
					if (labelsVisible && label != null) {
						if (Strings.table != null) {
							if (label.equals(Strings.table[118])) {
								iconIndex = 4;
							} else if (label.equals(Strings.table[101])) {
								iconIndex = 82;
							} else if (label.equals(Strings.table[104]) || label.equals(Strings.table[105])) {
								iconIndex = 99;
							} else if (label.equals(Strings.table[91])) {
								iconIndex = 81;
							} else if (label.equals(Strings.table[99])) {
								iconIndex = 73;
							} else if (label.equals(Strings.table[100])) {
								iconIndex = 71;
							}
						}
						int cursorState = 0;
						if (cursor == index) {
							cursorState = 1;
							if (cursorMode == 1) {
								cursorState = 2;
							}
						}
						drawRowIcon(g, yOffset, cursorState, iconIndex);
					}
					// Vertically centers the text in the row, 2 px lower.
					int textY = yOffset + (rowHeight - fontHeight >> 1) + 2;
					if (label != null) {
						if (labelsVisible) {
							g.setColor(colorYellow);
							if (Strings.table != null && label.equals(Strings.table[117])) {
								g.setColor(0xff0000);
							}
							FontManager.font.drawString(g, label, 84, textY, Graphics.TOP | Graphics.LEFT);
						} else {
							g.setColor(colorWhite);
							FontManager.font.drawString(g, label, 240, textY, Graphics.TOP | Graphics.HCENTER);
						}
					} else if (GameData.stateInfo[3] != 23 && text != null) {
						int cursorState2 = 0;
						if (cursor == index) {
							cursorState2 = 1;
							if (cursorMode == 1) {
								cursorState2 = 2;
							}
						}
						drawRowIcon(g, yOffset, cursorState2, iconIndex);
						g.setColor(colorYellow);
						FontManager.font.drawChars(g, text, 0, text.length, 84, textY, Graphics.TOP | Graphics.LEFT);
					}
					int rowTop = yOffset;
					// The first row's touch zone starts 2 px higher, and the first and last rows'
					// zones are 2 px taller.
					int topExt = (index == 0 ? -2 : 0);
					int bottomExt = (index == 0 || index == itemCount - 1 ? 2 : 0);
					if (!isDisabled) {
						if (GameData.stateInfo[3] == 38) {
							if (cursor == index) {
								GameCore.canvas.addTouchZone(34, rowTop - 2 + topExt, 412, rowHeight + 2 + bottomExt, 4, -5);
							} else {
								GameCore.canvas.addTouchZone(34, rowTop - 2 + topExt, 412, rowHeight + 2 + bottomExt, 4, -2);
							}
						} else {
							// The zone carries the row's index plus 2 to identify the row touched.
							GameCore.canvas.addTouchZone(34, rowTop - 2 + topExt, 412, rowHeight + 2 + bottomExt, 0, index + 2);
						}
					}
					if (labelsVisible) {
						yOffset += rowHeight + 4;
					} else {
						// Plain page text advances by font height plus 4 instead of a full row.
						yOffset += fontHeight + 4;
					}
				}
			}
		}
	}

	/**
	 * Определяет, нужна ли прокрутка, и рисует скроллбар, если нужно
	 */
	private static void drawScrollbar(Graphics g) {
		// lastItem becomes the last non-disabled index (stopping at 0), used to dim the down
		// arrow; itemCount becomes the enabled row count.
		int itemCount = (items[pageIndex] != null ? items[pageIndex].length : 0);
		int lastItem = itemCount - 1;
		if (disabled[pageIndex] != null) {
			while (lastItem > 0 && disabled[pageIndex][lastItem]) {
				lastItem--;
			}
			int disabledCount = 0;
			for (int i = 0; i < itemCount; i++) {
				if (disabled[pageIndex][i]) {
					disabledCount++;
				}
			}
			itemCount -= disabledCount;
		}
		int totalHeight = bottomBarImage.getHeight();
		int freeHeight = 696 - totalHeight - yOffset - 4;
		int rowHeight = rowImage.getHeight() / 3;
		// Example: freeHeight 300, rowHeight 56: 6 enabled rows need 360 px, so the list scrolls;
		// without labels it never does.
		scrollable = freeHeight < itemCount * (rowHeight + 4) && labelsVisible;
		if (scrollable) {
			int thumbWidth = scrollThumbImage.getWidth();
			int thumbHeight = scrollThumbImage.getHeight();
			int barHeight = textBoxImage.getHeight() - 8;
			int halfBar = barHeight >> 1;
			int xPos = 434 - thumbWidth;
			// yOffset is the text box's end here, so yPos centers the thumb within the box drawn
			// just above.
			int yPos = yOffset - (halfBar >> 1) - textBlockHeight + (textBlockHeight - thumbHeight >> 1);
			g.setClip(xPos, yPos, thumbWidth, thumbHeight);
			// top half
			g.setColor(cursor == 0 ? 8947712 : colorYellow);
			g.fillRect(xPos, yPos, thumbWidth, thumbHeight >> 1);
			// bottom half
			g.setColor(cursor == lastItem ? 8947712 : colorYellow);
			g.fillRect(xPos, yPos + (thumbHeight >> 1) + 1, thumbWidth, thumbHeight >> 1);
			g.drawImage(scrollThumbImage, xPos, yPos, 0);
			// button up
			GameCore.canvas.addTouchZone(xPos - 15, yPos - 15, thumbWidth + 30, (thumbHeight >> 1) + 15, 4, -1);
			// button down
			GameCore.canvas.addTouchZone(xPos - 15, yPos + (thumbHeight >> 1) + 1, thumbWidth + 30, (thumbHeight >> 1) + 15, 4, -2);
		}
	}

	/**
	 * Рисует нижний бар
	 */
	public static void drawBottomBar(Graphics g) {
		int barHeight = bottomBarImage.getHeight();
		int barY = 696 - barHeight;
		if (transitionFrames != 0) {
			g.setClip(0, 0, 480, 696);
			g.drawImage(bottomBarImage, 0, barY, 0);
			g.setColor(colorWhite);
			// A first or last command whose label is the " " literal counts as absent: no label is
			// drawn and, outside state 38, no touch zone is added.
			if (((Command) GameCore.canvas.commands.firstElement()).getLabel() != " ") {
				String label = ((Command) GameCore.canvas.commands.firstElement()).getLabel();
				FontManager.font.drawString(g, label, 136, 644, Graphics.TOP | Graphics.HCENTER);
			}
			if (((Command) GameCore.canvas.commands.lastElement()).getLabel() != " ") {
				String label = ((Command) GameCore.canvas.commands.lastElement()).getLabel();
				FontManager.font.drawString(g, label, 344, 644, Graphics.TOP | Graphics.HCENTER);
			}
		}

		// In state 38 the left half gets a zone even when the first command has no label.
		if (GameData.stateInfo[3] == 38) {
			GameCore.canvas.addTouchZone(0, barY, 240, barHeight, 4, -5);
		} else if (((Command) GameCore.canvas.commands.firstElement()).getLabel() != " ") {
			GameCore.canvas.addTouchZone(0, barY, 240, barHeight, 1, 0);
		}
		if (((Command) GameCore.canvas.commands.lastElement()).getLabel() != " ") {
			GameCore.canvas.addTouchZone(240, barY, 240, barHeight, 1, 1);
		}
	}

	/**
	 * Рисует экран меню целиком
	 */
	public static void paint(Graphics g, Font font) {
		// Both branches give 1, so the bars and backgrounds are drawn on every paint and the count
		// returns to 0 at the end.
		transitionFrames = (scrollable || GameData.stateInfo[3] == 59 ? 1 : 1);
		if (transitionFrames != 0) {
			g.setClip(0, 0, 480, 696);
			g.setColor(0);
			g.fillRect(0, 0, 480, 696);
		}
		yOffset = 0;
		drawTopBar(g);

		// A page with rows, or any page in state 23, shows its text in a box; otherwise the else
		// branch draws the text as centered lines with cursor and scroll reset.
		if (items[pageIndex] != null && (items[pageIndex].length != 0 || GameData.stateInfo[3] == 23)) {
			drawTextBlock(g, pageTexts[pageIndex]);
		}
		// Must run before drawItems, which reads scrollable, and after the text box, whose height
		// and yOffset it uses.
		drawScrollbar(g);
		drawBackground(g);
		if (items[pageIndex] != null && (items[pageIndex].length != 0 || GameData.stateInfo[3] == 23)) {
			drawItems(g, items[pageIndex]);
		} else {
			labelsVisible = false;
			scrollPos = 0;
			cursor = 0;
			drawItems(g, pageTexts[pageIndex]);
			labelsVisible = true;
		}
		drawBottomBar(g);

		// Rows scrolled upward are drawn over the header, so the text box and thumb are redrawn on
		// top. Black strips then cover the 4 px gap and any part row above the bottom bar; e.g.
		// free 350 px, rowSpacing 60: a 50 px strip.
		if (scrollable) {
			yOffset = topBarImage.getHeight();
			if (items[pageIndex] != null && (items[pageIndex].length != 0 || GameData.stateInfo[3] == 23)) {
				drawTextBlock(g, pageTexts[pageIndex]);
			}
			drawScrollbar(g);
			g.setClip(0, 0, 480, 696);

			g.setColor(0);
			g.fillRect(34, yOffset, 412, 4);
			int rowHeight = rowImage.getHeight() / 3;
			int freeHeight = 696 - bottomBarImage.getHeight() - yOffset;
			int fullRowSpace = (freeHeight / (rowHeight + 4)) * (rowHeight + 4);
			int overflow = freeHeight - fullRowSpace;
			int startY = 696 - bottomBarImage.getHeight() - overflow;
			g.setClip(0, 0, 480, 696);
			g.setColor(0);
			g.fillRect(34, startY, 412, overflow);
		}
		if (transitionFrames != 0) {
			--transitionFrames;
		}
	}
}
