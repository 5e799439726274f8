/*
 * A front panel button widget: a mouse press or release sets the pressed flag, prints the label
 * with the event to the front panel output, and asks for a repaint, after which getCurrentSkin
 * picks the pushed skin or the normal one from that flag.
 */
package example;

import ej.fp.FrontPanel;
import ej.fp.Image;
import ej.fp.MouseListener;
import ej.fp.Widget;
import ej.fp.Widget.WidgetAttribute;
import ej.fp.Widget.WidgetDescription;

/**
 * A button of the example front panel: it shows its pushed skin while pressed, and prints each press
 * and release.
 */
@WidgetDescription(attributes = { @WidgetAttribute(name = "label"), @WidgetAttribute(name = "x"),
		@WidgetAttribute(name = "y"), @WidgetAttribute(name = "skin"), @WidgetAttribute(name = "pushedSkin") })
public class PushButton extends Widget implements MouseListener {

	private String label;
	private Image pushedSkin;
	private boolean pressed;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPushedSkin(Image pushedSkin) {
		this.pushedSkin = pushedSkin;
	}

	@Override
	public Image getCurrentSkin() {
		return this.pressed ? this.pushedSkin : getSkin();
	}

	@Override
	public void mousePressed(int x, int y, MouseButton button) {
		show(true, "pressed"); //$NON-NLS-1$
	}

	@Override
	public void mouseReleased(int x, int y, MouseButton button) {
		show(false, "released"); //$NON-NLS-1$
	}

	private void show(boolean pressed, String event) {
		// The flag is set before the repaint so that getCurrentSkin already sees the new state.
		this.pressed = pressed;
		FrontPanel.out.println(this.label + " " + event); //$NON-NLS-1$
		FrontPanel.getFrontPanel().repaintWidget(this);
	}

}
