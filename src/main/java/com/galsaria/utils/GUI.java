/*
 * Draws text from a bitmap font texture and builds menus frame by frame: each row call registers
 * its listener and position in the row arrays, and handleMenuSelection then reads them to move the
 * selection and call listeners for keys, gamepad, mouse or touch. Selection lives in
 * menuSelectedItem across frames, while menuSelectedItem2 counts this frame's rows. Mouse and
 * touch clicks are used up through consumePointer so one click acts once per frame.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;

/**
 * Bitmap-font text and the menu rows of the settings, setup and pause screens.
 *
 * guiImage holds the font, ASCII 32..127 in 16 columns of 6x8 cells from the top left, a row of
 * 8x8 button glyphs below it (glyph n at x n*8, y 48), and the UI parts the screens cut from it.
 *
 * A screen draws its rows each frame in order, after resetting menuSelectedItem2 to 0, then calls
 * handleMenuSelection; each row takes the index menuSelectedItem2 and is highlighted while that
 * equals menuSelectedItem.
 */
public class GUI {

	/**
	 * Pass as x to centre a text on the screen.
	 */
	public static final int textCenter=Integer.MIN_VALUE;

	public static Texture guiImage;
	/**
	 * menuSelectedItem persists between frames; menuSelectedItem2 is the row counter the screen
	 * resets before drawing.
	 */
	public static int menuSelectedItem=0;
	public static int menuSelectedItem2=0;
	/**
	 * The value a selector row shows between its previous and next arrows.
	 */
	public static String menuSelectionTitle="";

	/**
	 * Size of one font cell; a glyph is drawn one pixel smaller each way, leaving a gap between
	 * characters.
	 */
	static final int GLYPHW=6;
	static final int GLYPHH=8;
	/**
	 * Where a row's value (selector or progress bar) starts, and how wide it is.
	 */
	static final int VALUEX=96;
	static final int VALUEW=64;
	/**
	 * Rows past 32 are still drawn and counted but not registered, and handleMenuSelection never
	 * selects past this.
	 */
	static final int MAXROWS=32;

	// this frame's rows, read by handleMenuSelection
	static final GUIListener[] rowListener=new GUIListener[MAXROWS];
	static final int[] rowX=new int[MAXROWS];
	static final int[] rowY=new int[MAXROWS];
	/**
	 * Selector and progress rows step with left and right; the action key on them is left to the
	 * screen (apply).
	 */
	static final boolean[] rowStepped=new boolean[MAXROWS];

	public static final void initGui(String fontFile) {
		guiImage=new Texture(Gdx.files.internal(fontFile));
	}

	/**
	 * Draws text at x+xOffset, y, or centred on the screen when x is textCenter. A token ~X: draws
	 * button glyph X (a hex digit, d for the d-pad) in its place. width is the box the caller
	 * lays the text in, and size scales the glyphs (0 and 1 are 1x); the font has one colour.
	 */
	public static final void renderText(String text, int xOffset, int x, int y, int width, int colour, int size) {
		int scale=Math.max(1, size);
		if (x==textCenter) {
			// Example: "MENU" is 24 pixels wide, so on a 320-wide screen it starts at
			// (320-24)>>1=148.
			x=(Render.width-textWidth(text)*scale)>>1;
		}
		x+=xOffset;
		for (int i=0; i<text.length(); i++) {
			char c=text.charAt(i);
			if (isGlyphToken(text, i)) {
				// Example: "~d:" gives digit 13, so the glyph is cut from x 104.
				int glyphX=Character.digit(text.charAt(i+1), 16)*8;
				Render.dest.set(x, y, x+8*scale, y+8*scale);
				Render.src.set(glyphX, 48, glyphX+8, 56);
				Render.drawBitmap(guiImage, false);
				// A glyph takes two character cells, 12 pixels at size 1, though it is drawn 8
				// wide; i skips the digit and colon.
				x+=2*GLYPHW*scale;
				i+=2;
				continue;
			}
			// Spaces, control characters and codes of 128 and above are not drawn but still
			// advance x.
			if (c>32 && c<128) {
				Render.dest.set(x, y, x+(GLYPHW-1)*scale, y+(GLYPHH-1)*scale);
				// Example: 'A' (65) is index 33, column 1 and row 2, so its cell starts at 6, 16.
				Render.src.set(((c-32)&15)*GLYPHW, ((c-32)>>4)*GLYPHH, ((c-32)&15)*GLYPHW+GLYPHW-1, ((c-32)>>4)*GLYPHH+GLYPHH-1);
				Render.drawBitmap(guiImage, false);
			}
			x+=GLYPHW*scale;
		}
	}

	/**
	 * Width of a text in pixels at size 1; a glyph token counts as two characters.
	 */
	public static final int textWidth(String text) {
		int width=0;
		// Advances exactly as renderText does, so centring and selector layout agree; "~0:OK"
		// gives 12+6+6=24.
		for (int i=0; i<text.length(); i++) {
			if (isGlyphToken(text, i)) {
				width+=2*GLYPHW;
				i+=2;
			} else {
				width+=GLYPHW;
			}
		}
		return width;
	}

	private static boolean isGlyphToken(String text, int i) {
		// A token needs a tilde, one hex digit of either case and a colon; "~g:" is drawn as three
		// plain characters.
		return i>=0 && i+2<text.length() && text.charAt(i)=='~' && text.charAt(i+2)==':' && Character.digit(text.charAt(i+1), 16)>=0;
	}

	public static final void renderMenuOptionThin(String label, int x, int y, GUIListener listener) {
		// A thin row has no value; the alpha from beginRow is put back straight away.
		Render.setAlpha(beginRow(label, x, y, listener, false));
	}

	public static final void renderMenuOptionSelector(String label, int x, int y, GUIListener listener) {
		int alpha=beginRow(label, x, y, listener, true);
		// The arrows sit at the two ends of the 64-pixel value area and the title is centred
		// between them.
		renderText("<", 0, x+VALUEX, y, GLYPHW, 0, 0);
		renderText(menuSelectionTitle, 0, x+VALUEX+((VALUEW-textWidth(menuSelectionTitle))>>1), y, VALUEW, 0, 0);
		renderText(">", 0, x+VALUEX+VALUEW-GLYPHW, y, GLYPHW, 0, 0);
		Render.setAlpha(alpha);
	}

	/**
	 * A row with a bar filled value/max, cut from the loading bar's frame and fill.
	 */
	public static final void renderMenuOptionProgress(String label, int x, int y, int value, int max, GUIListener listener) {
		int alpha=beginRow(label, x, y, listener, true);
		int tx=x+VALUEX;
		Render.dest.set(tx, y, tx+68, y+6);
		Render.src.set(203, 190, 271, 196);
		Render.drawBitmap(guiImage, false);
		// Example: value 32 of 64 fills 32 of the bar's 64 pixels, inside a 68x6 frame with a
		// 2-pixel border.
		int fill=64*value/max;
		Render.dest.set(tx+2, y+2, tx+2+fill, y+4);
		Render.src.set(205, 197, 205+fill, 199);
		Render.drawBitmap(guiImage, false);
		Render.setAlpha(alpha);
	}

	/**
	 * A key binding row: device -1 is the keyboard, 0 gamepad 0; index -1 is the last row, which
	 * resets the keys to their defaults, or stores the gamepad's mapping in the profile. It does
	 * not take a row index: the setup screens count their rows themselves.
	 */
	public static final void renderMenuOptionInputSetup(int x, int y, int index, int device) {
		String text;
		if (index<0) {
			text=device<0 ? "reset to defaults" : "save mapping";
		} else if (device<0) {
			text=GameInput.keyboardConfigNames[index]+": "+Keys.toString(GameInput.keyboardConfig[index]);
		} else {
			text=GameInput.gamepadConfigNames[device][index]+": "+GameInput.gamepadConfig[device][index];
		}
		// Not registered through beginRow, so no listener is stored and hovering does not select
		// it.
		int alpha=highlight(menuSelectedItem2, x, y);
		renderText(text, 0, x, y, VALUEX, 0, 0);
		Render.setAlpha(alpha);
	}

	/**
	 * Up and down move the selection over this frame's rows. On the selected row left and right
	 * call onPrevious and onNext; the action key or gamepad A (on a row that does not step), a
	 * click or a touch call onSelected. A click or touch on a stepping row's value steps it.
	 */
	public static final void handleMenuSelection() {
		// Rows registered this frame, so this must run after all rows are drawn; with no rows the
		// range check below returns.
		int rows=Math.min(menuSelectedItem2, MAXROWS);
		// The selection stops at the first and last rows and does not wrap.
		if (GameInput.anyUpPressed(true, true) && menuSelectedItem>0) {
			menuSelectedItem--;
		}
		if (GameInput.anyDownPressed(true, true) && menuSelectedItem<rows-1) {
			menuSelectedItem++;
		}
		// A selection left out of range, for example by setDefaultSelected or a screen with fewer
		// rows, does nothing this frame.
		if (menuSelectedItem<0 || menuSelectedItem>=rows) {
			return;
		}
		int row=menuSelectedItem;
		GUIListener listener=rowListener[row];
		// Left and right reach the listener on any row; a thin row's default does nothing.
		if (GameInput.anyLeftPressed(true, true)) listener.onPrevious();
		if (GameInput.anyRightPressed(true, true)) listener.onNext();
		// Returning after onSelected keeps a click in the same frame from acting a second time.
		if (!rowStepped[row] && GameInput.anyButtonX(true, true)) {
			listener.onSelected();
			return;
		}

		// Acts only when the pointer is over the selected row; beginRow has already moved the
		// selection to a hovered or tapped row.
		if (!pointerPressed() || !over(row, pointerX(), pointerY())) return;
		// Used up before any listener runs, so the footer and other code do not also act on it.
		consumePointer();
		int pointX=pointerX();
		int valueX=rowX[row]+VALUEX;
		if (rowStepped[row] && pointX>=valueX) {
			// Left half steps back, right half forward: a row at x 40 has its value from 136, so a
			// click at 150 calls onPrevious and one at 170 onNext.
			if (pointX<valueX+(VALUEW>>1)) {
				listener.onPrevious();
			} else {
				listener.onNext();
			}
		} else {
			listener.onSelected();
		}
	}

	public static final void setDefaultSelected(int item) {
		menuSelectedItem=item;
	}

	/**
	 * The footer: the select hint on the left and back on the right, with the glyphs of the input
	 * in use. Back (the back key, gamepad B, or a click or touch on the hint) calls onCancel.
	 */
	public static final void renderNavigateInstructions(boolean showSelect, boolean showBack, boolean showMove, String select, String back, GUIListener listener) {
		String selectKey="";
		String backKey="";
		// The gamepad takes priority; with the mouse or touch in use no key glyph is shown.
		if (GameInput.isGamepad) {
			selectKey="~0:";
			backKey="~1:";
		} else if (GameInput.isKeyboard && !GameInput.isMouse) {
			selectKey="~4:";
			backKey="~6:";
		}
		// On a 180-high, 320-wide screen the footer sits at y 156 and the back hint at x 262.
		int y=Render.height-24;
		int backX=Render.width-58;
		if (showSelect) renderText((showMove ? "~d: " : "")+selectKey+select, 0, 16, y, 160, 4, 0);
		if (showBack) renderText(backKey+back, 0, backX, y, 64, 4, 0);

		// The hit area is everything from backX-4 rightwards and from y-8 downwards.
		boolean clicked=pointerPressed() && pointerX()>=backX-4 && pointerY()>=y-8;
		if (clicked) consumePointer();
		// anyBackPressed is the left operand, so its locks are set even when the click alone would
		// have cancelled.
		if (GameInput.anyBackPressed(true, true) || clicked) {
			listener.onCancel();
		}
	}

	/**
	 * Registers the next row for this frame and draws its label; returns the alpha to restore
	 * once the row's value is drawn.
	 */
	private static int beginRow(String label, int x, int y, GUIListener listener, boolean stepped) {
		// The index is taken even past MAXROWS, so the row count stays right for the screen.
		int row=menuSelectedItem2++;
		if (row<MAXROWS) {
			rowListener[row]=listener;
			rowX[row]=x;
			rowY[row]=y;
			rowStepped[row]=stepped;
			// The mouse selects whatever row it hovers on every frame; a touchscreen selects only
			// on the frame a tap is released.
			if ((GameInput.isMouse && over(row, GameInput.cursorX, GameInput.cursorY))
					|| (GameInput.isTouchscreen && GameInput.touchReleased && over(row, GameInput.touchX, GameInput.touchY))) {
				menuSelectedItem=row;
			}
		}
		int alpha=highlight(row, x, y);
		renderText(label, 0, x, y, VALUEX, 0, 0);
		return alpha;
	}

	/**
	 * Marks the selected row with an arrow and dims the others; returns the alpha before.
	 */
	private static int highlight(int row, int x, int y) {
		int alpha=Render.globalAlpha;
		if (row==menuSelectedItem) {
			renderText(">", 0, x-8, y, GLYPHW, 0, 0);
		} else {
			// Unselected rows are drawn at 120/255 of the current alpha, so 255 becomes 120.
			Render.setAlpha(alpha*120/255);
		}
		return alpha;
	}

	/**
	 * A mouse click this frame, or on a touchscreen a tap released this frame.
	 */
	private static boolean pointerPressed() {
		// A held left button counts on every frame until consumePointer locks it; the release
		// clears the lock.
		return GameInput.isTouchscreen ? GameInput.touchReleased : GameInput.mbLeft && !GameInput.mbLeftLocked;
	}

	private static int pointerX() {
		return GameInput.isTouchscreen ? GameInput.touchX : GameInput.cursorX;
	}

	private static int pointerY() {
		return GameInput.isTouchscreen ? GameInput.touchY : GameInput.cursorY;
	}

	/**
	 * Uses up the click or tap so nothing else acts on it.
	 */
	private static void consumePointer() {
		if (GameInput.isTouchscreen) {
			GameInput.touchReleased=false;
		} else {
			GameInput.mbLeftLocked=true;
		}
	}

	private static boolean over(int row, int px, int py) {
		// The hit box starts 8 pixels left of the label, where the arrow is drawn, runs to the end
		// of the value area and has 2 pixels above and below: a row at 40, 60 covers x 32 to 199
		// and y 58 to 69.
		return px>=rowX[row]-8 && px<rowX[row]+VALUEX+VALUEW && py>=rowY[row]-2 && py<rowY[row]+GLYPHH+2;
	}
}
