/*
 * Tracks which buttons are held as bits of one int, one bit per index.
 */
package com.bravetor.fp;

public class ButtonMask {

	private int buttons;

	public final void press(final int index) {
		this.buttons |= 1 << index;
	}

	public final void release(final int index) {
		this.buttons &= ~(1 << index);
	}

	public final boolean isPressed(final int index) {
		return (this.buttons & (1 << index)) != 0;
	}

}
