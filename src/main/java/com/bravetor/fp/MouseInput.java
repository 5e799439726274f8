/*
 * Holds the latest pointer position and, through the inherited bit mask, which mouse buttons are
 * down; toMouseButton maps AWT button numbers onto front panel button kinds.
 */
package com.bravetor.fp;

import ej.fp.MouseListener.MouseButton;

import java.awt.event.MouseEvent;

public final class MouseInput extends ButtonMask {

	private int posX;
	private int posY;

	public final int getX() {
		return posX;
	}

	public final int getY() {
		return posY;
	}

	public final void setPosition(final int x, final int y) {
		this.posX = x;
		this.posY = y;
	}

	/**
	 * @param index
	 *            button index
	 * @return the mouse button corresponding to the index
	 */
	public static MouseButton toMouseButton(final int index) {
		// AWT numbers buttons from 1, so BUTTON3 (3) becomes THIRD_BUTTON, while 0 and any higher
		// number fall to OTHER_BUTTON.
		switch (index) {
		case MouseEvent.BUTTON1:
			return MouseButton.FIRST_BUTTON;
		case MouseEvent.BUTTON2:
			return MouseButton.SECOND_BUTTON;
		case MouseEvent.BUTTON3:
			return MouseButton.THIRD_BUTTON;
		default:
			return MouseButton.OTHER_BUTTON;
		}
	}

}
