/*
 * Forwards mouse input from a shared MouseInput to one widget, which must implement MouseListener
 * because every dispatch casts it. updateHover has to run before the other calls, since press,
 * wheel, drag and move are only delivered while the widget is hovered. A release is delivered for
 * any button this dispatcher recorded as pressed, even after the pointer has left, so a press the
 * widget received can still be matched by its release. Pointer coordinates are made widget-local
 * by subtracting the widget's absolute origin, and listener failures are logged rather than
 * propagated.
 */
package com.bravetor.fp;

import ej.fp.MouseListener;
import ej.fp.Widget;

/**
 * Dispatches the mouse inputs to a widget taking into account its absolute position.
 */
public final class WidgetMouseDispatcher extends ButtonMask {
    private final Widget widget;
    /**
     * Hover result of the previous updateHover; enter and exit fire only when it flips.
     */
    private boolean hovered;

    public WidgetMouseDispatcher(final Widget widget) {
        this.widget = widget;
    }

    public final void updateHover(final MouseInput mouse) {
        final boolean over = this.widget.isOver(mouse.getX(), mouse.getY());
        if (over) {
            if (!this.hovered) {
                try {
                    ((MouseListener) this.widget).mouseEntered(getLocalX(mouse), getLocalY(mouse));
                } catch (final Throwable failure) {
                    FrontPanelDevice.logError(failure);
                }
            }
        } else {
            if (this.hovered) {
                try {
                    ((MouseListener) this.widget).mouseExited(getLocalX(mouse), getLocalY(mouse));
                } catch (final Throwable failure) {
                    FrontPanelDevice.logError(failure);
                }
            }
        }
        // Stored after the callbacks so the next call compares against this result.
        this.hovered = over;
    }

    public final void dispatchPress(final MouseInput mouse, final int index) {
        // The pressed check drops a repeated press of a button already down, so each press reaches
        // the widget once until released.
        if (this.hovered && !isPressed(index)) {
            press(index);
            try {
                ((MouseListener) this.widget).mousePressed(getLocalX(mouse), getLocalY(mouse),
                        MouseInput.toMouseButton(index));
            } catch (final Throwable failure) {
                FrontPanelDevice.logError(failure);
            }
        }
    }

    public final void dispatchRelease(final MouseInput mouse, final int index) {
        if (isPressed(index)) {
            release(index);
            try {
                ((MouseListener) this.widget).mouseReleased(getLocalX(mouse), getLocalY(mouse),
                        MouseInput.toMouseButton(index));
            } catch (final Throwable failure) {
                FrontPanelDevice.logError(failure);
            }
        }
    }

    public final void dispatchWheel(final MouseInput mouse, final int index, final int wheel) {
        if (this.hovered) {
            try {
                ((MouseListener) this.widget).mouseWheelMoved(getLocalX(mouse), getLocalY(mouse),
                        MouseInput.toMouseButton(index), wheel);
            } catch (final Throwable failure) {
                FrontPanelDevice.logError(failure);
            }
        }
    }

    public final void dispatchDrag(final MouseInput mouse) {
        if (this.hovered) {
            try {
                ((MouseListener) this.widget).mouseDragged(getLocalX(mouse), getLocalY(mouse));
            } catch (final Throwable failure) {
                FrontPanelDevice.logError(failure);
            }
        }
    }

    public final void dispatchMove(final MouseInput mouse) {
        if (this.hovered) {
            try {
                ((MouseListener) this.widget).mouseMoved(getLocalX(mouse), getLocalY(mouse));
            } catch (final Throwable failure) {
                FrontPanelDevice.logError(failure);
            }
        }
    }

    /**
     * Example: a pointer at (120, 40) over a widget at absolute (100, 30) gives local (20, 10).
     */
    private int getLocalX(final MouseInput mouse) {
        return mouse.getX() - this.widget.getAbsoluteX();
    }

    private int getLocalY(final MouseInput mouse) {
        return mouse.getY() - this.widget.getAbsoluteY();
    }
}
