/*
 * Test widget for the loader and the zoom pane. Attributes named in the WidgetDescription mostly
 * have setters here that store into public fields, so tests can read back what a front panel file
 * set. There is no setter for ghost, so that attribute can test the missing-setter problem; x and
 * y go through Widget. The lifecycle overrides record finalizeConfiguration, start and dispose in
 * flags. The mouse callbacks add one text line per event to events, so a test can compare the
 * exact order and local coordinates received.
 */
package com.bravetor.fp;

import ej.fp.MouseListener;
import ej.fp.Widget;
import ej.fp.Widget.WidgetAttribute;
import ej.fp.Widget.WidgetDescription;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A widget for the tests: it keeps its attributes, its life and the mouse events it gets.
 */
@WidgetDescription(attributes = { @WidgetAttribute(name = "skin"), @WidgetAttribute(name = "x", isOptional = true),
		@WidgetAttribute(name = "y", isOptional = true), @WidgetAttribute(name = "label", isOptional = true),
		@WidgetAttribute(name = "number", isOptional = true), @WidgetAttribute(name = "small", isOptional = true),
		@WidgetAttribute(name = "big", isOptional = true), @WidgetAttribute(name = "letter", isOptional = true),
		@WidgetAttribute(name = "ratio", isOptional = true), @WidgetAttribute(name = "flag", isOptional = true),
		@WidgetAttribute(name = "text", isOptional = true), @WidgetAttribute(name = "values", isOptional = true),
		@WidgetAttribute(name = "ghost", isOptional = true), @WidgetAttribute(name = "color", isOptional = true) })
public class TestWidget extends Widget implements MouseListener {

	public String label;
	public int number;
	public byte small;
	public long big;
	public char letter;
	public double ratio;
	public boolean flag;
	public char[] text;
	public int[] values;
	public boolean finalized;
	public boolean started;
	public boolean disposed;
	// Kept in arrival order; tests compare the whole list at once.
	public final List<String> events = new ArrayList<>();

	public void setLabel(String label) {
		this.label = label;
	}

	public void setNumber(int number) {
		// A negative value makes the setter throw, and the loader test expects this message inside
		// the reported problem.
		if (number < 0) {
			throw new IllegalArgumentException("negative number");
		}
		this.number = number;
	}

	public void setSmall(byte small) {
		this.small = small;
	}

	public void setBig(long big) {
		this.big = big;
	}

	public void setLetter(char letter) {
		this.letter = letter;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setText(char[] text) {
		this.text = text;
	}

	public void setValues(int[] values) {
		this.values = values;
	}

	// Stores nothing; the loader test uses color='red' to get the problem for the unsupported
	// java.awt.Color type.
	public void setColor(Color color) {
	}

	@Override
	public void finalizeConfiguration() {
		// A label of fail makes configuration throw before finalized is set, so the flag stays
		// false. The loader reports this message as an illegal value at the element.
		if ("fail".equals(this.label)) {
			throw new IllegalStateException("label says fail");
		}
		this.finalized = true;
	}

	@Override
	public void start() {
		this.started = true;
	}

	@Override
	public void dispose() {
		this.disposed = true;
		// The Widget dispose still runs, so the skin image is disposed too.
		super.dispose();
	}

	@Override
	public void mouseEntered(int x, int y) {
		// Events become text such as entered 5,5; pressed and released also add the button name,
		// as in pressed 5,5 FIRST_BUTTON.
		this.events.add("entered " + x + "," + y);
	}

	@Override
	public void mouseExited(int x, int y) {
		this.events.add("exited " + x + "," + y);
	}

	@Override
	public void mousePressed(int x, int y, MouseButton button) {
		this.events.add("pressed " + x + "," + y + " " + button);
	}

	@Override
	public void mouseReleased(int x, int y, MouseButton button) {
		this.events.add("released " + x + "," + y + " " + button);
	}

	@Override
	public void mouseMoved(int x, int y) {
		this.events.add("moved " + x + "," + y);
	}

	@Override
	public void mouseDragged(int x, int y) {
		this.events.add("dragged " + x + "," + y);
	}

}
