/*
 * Stand-in for the front panel framework (ej.fp), which no registry serves: a widget that takes
 * the pointer events, in coordinates local to the widget.
 */
package ej.fp;

public interface MouseListener {

	enum MouseButton {
		FIRST_BUTTON, SECOND_BUTTON, THIRD_BUTTON, OTHER_BUTTON
	}

	default void mouseEntered(int x, int y) {
	}

	default void mouseExited(int x, int y) {
	}

	default void mousePressed(int x, int y, MouseButton button) {
	}

	default void mouseReleased(int x, int y, MouseButton button) {
	}

	default void mouseMoved(int x, int y) {
	}

	default void mouseDragged(int x, int y) {
	}

	default void mouseWheelMoved(int x, int y, MouseButton button, int rotation) {
	}

}
