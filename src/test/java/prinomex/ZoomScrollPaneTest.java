/*
 * Starts a front panel with one TestWidget at 10,20 and drives the ZoomScrollPane through its
 * Swing tool bar. Buttons are found by tool tip and status labels by text prefix. Each click is
 * followed by an empty invokeAndWait, so the work it queued on the event thread has run before the
 * asserts. The tests cover zoom steps and limits, fit to the window, scaled painting, the
 * coordinate crosshair, how mouse events reach the widget, and view settings kept in
 * FrontPanelSettings and restored on the next start.
 */
package prinomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravetor.fp.FrontPanelImpl;
import com.bravetor.fp.FrontPanelSettings;
import com.bravetor.fp.Panels;
import com.bravetor.fp.TestWidget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class ZoomScrollPaneTest {

	private FrontPanelImpl panel;
	private ZoomScrollPane pane;

	@After
	public void stopHost() {
		Panels.stop();
	}

	private void start() {
		panel = Panels.start(Panels.panel("<com.bravetor.fp.TestWidget skin='widget.png' x='10' y='20'/>"));
		pane = (ZoomScrollPane) panel.getDeviceWidget();
	}

	private JFrame frame() {
		return (JFrame) SwingUtilities.getWindowAncestor(pane);
	}

	/** @return the first component of the window that is of the type and whose text starts so. */
	private <T extends Component> T find(Container parent, Class<T> type, String text) {
		// Searches depth first in component order. A component of the type matches on an exact
		// tool tip or, for a JLabel, on a text prefix; the first match is returned.
		for (Component child : parent.getComponents()) {
			if (type.isInstance(child) && (text.equals(((javax.swing.JComponent) child).getToolTipText())
					|| child instanceof JLabel && ((JLabel) child).getText().startsWith(text))) {
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void click(String tooltip) throws Exception {
		find(frame(), AbstractButton.class, tooltip).doClick();
		// An empty task, waited for on the event thread, returns only after the events the click
		// queued ahead of it.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private String label(String prefix) {
		return find(frame(), JLabel.class, prefix).getText();
	}

	private void send(int id, int x, int y, int button) {
		// Sent straight to the canvas with x,y in canvas pixels, so at zoom 200 the device point
		// is half of each.
		pane.canvas.dispatchEvent(new MouseEvent(pane.canvas, id, 0, 0, x, y, 1, false, button));
	}

	@Test
	public void toolBarZoomsInStepsAndStoresInterpolation() throws Exception {
		start();
		click("Zoom In");
		// From 100, Zoom In adds one step of 10; the status label shows the same percent.
		assertEquals(110, pane.zoom);
		assertEquals("Zoom: 110%", label("Zoom:"));
		click("Zoom Out");
		assertEquals(100, pane.zoom);
		click("Zoom In");
		click("Zoom In");
		click("Zoom 100%");
		assertEquals("Zoom: 100%", label("Zoom:"));
		click("Interpolation");
		assertTrue(pane.interpolate);
		// The interpolation choice is also written to the settings, which later starts read.
		assertTrue(FrontPanelSettings.getBoolean("ej.fp.zoom.interpolate", false));
	}

	@Test
	public void zoomStepsToMultiplesOfTenAndNeverBelowTen() throws Exception {
		start();
		// Steps snap to multiples of ten: from 125, In goes to 130 and Out to 120, not 135 and
		// 115.
		pane.setZoom(125);
		click("Zoom In");
		assertEquals(130, pane.zoom);
		pane.setZoom(125);
		click("Zoom Out");
		assertEquals(120, pane.zoom);
		pane.setZoom(20);
		click("Zoom Out");
		// From 20, Out reaches the floor of 10, which disables Zoom Out; setZoom(3) is raised to
		// 10 as well.
		assertEquals(10, pane.zoom);
		assertFalse(find(frame(), AbstractButton.class, "Zoom Out").isEnabled());
		pane.setZoom(3);
		assertEquals(10, pane.zoom);
	}

	@Test
	public void fitIsCappedByTheScreenAndFollowsTheWindow() throws Exception {
		start();
		click("Fit");
		assertTrue(pane.fit);
		// Clicks Zoom In until the button is disabled, with 300 clicks as a bound, to reach the
		// highest zoom that fit allows.
		for (int i = 0; i < 300 && find(frame(), AbstractButton.class, "Zoom In").isEnabled(); i++) {
			click("Zoom In");
		}
		int capped = pane.zoom;
		// Taking the device as 80 pixels high, the capped zoom must keep capped*80/100 within the
		// frame's maximum height.
		assertTrue(capped > 100 && capped * 80 / 100 <= frame().getMaximumSize().height);
		frame().setSize(frame().getWidth() / 2, frame().getHeight() / 2);
		frame().validate();
		SwingUtilities.invokeAndWait(() -> {
		});
		// With fit on, shrinking the window to half its size must lower the zoom.
		assertTrue(pane.zoom < capped);
		click("Fit");
	}

	@Test
	public void devicesAndWidgetsAreDrawnScaled() {
		start();
		pane.setZoom(200);
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		pane.canvas.paint(image.getGraphics());
		// At 200%, the widget at 10,20 starts at canvas 20,40; 19,39 just before it shows device
		// colour, and 79,79 is still widget. 199,159 is still device colour.
		assertEquals(0x336699, image.getRGB(19, 39) & 0xFFFFFF);
		assertEquals(0xCC0000, image.getRGB(20, 40) & 0xFFFFFF);
		assertEquals(0xCC0000, image.getRGB(79, 79) & 0xFFFFFF);
		assertEquals(0x336699, image.getRGB(199, 159) & 0xFFFFFF);
	}

	@Test
	public void coordinatesFollowThePointerWithACrosshair() throws Exception {
		start();
		click("Show device coordinates");
		// Coordinate mode swaps the canvas cursor for a crosshair; turning it off restores the
		// default cursor.
		assertEquals(Cursor.CROSSHAIR_CURSOR, pane.canvas.getCursor().getType());
		send(MouseEvent.MOUSE_MOVED, 30, 40, 0);
		assertEquals("Device: 30, 40", label("Device:"));
		click("Show device coordinates");
		assertEquals(Cursor.DEFAULT_CURSOR, pane.canvas.getCursor().getType());
	}

	@Test
	public void widgetsGetTheMouseInLocalCoordinatesAndTheReleaseAfterLeaving() {
		start();
		pane.setZoom(200);
		TestWidget widget = (TestWidget) panel.getDevice().iterator().next();
		// At zoom 200, canvas 30,50 is device 15,25, which is 5,5 inside the widget at 10,20;
		// entering comes before the first move. The drag to 180,140 is device 90,70, local 80,50,
		// past the widget, so it exits. The first-button release still reaches the widget that
		// took the press.
		send(MouseEvent.MOUSE_MOVED, 30, 50, 0);
		send(MouseEvent.MOUSE_PRESSED, 30, 50, MouseEvent.BUTTON1);
		send(MouseEvent.MOUSE_PRESSED, 30, 50, MouseEvent.BUTTON3);
		send(MouseEvent.MOUSE_RELEASED, 30, 50, MouseEvent.BUTTON3);
		send(MouseEvent.MOUSE_DRAGGED, 180, 140, MouseEvent.BUTTON1);
		send(MouseEvent.MOUSE_RELEASED, 180, 140, MouseEvent.BUTTON1);
		assertEquals(List.of("entered 5,5", "moved 5,5", "pressed 5,5 FIRST_BUTTON", "pressed 5,5 THIRD_BUTTON",
				"released 5,5 THIRD_BUTTON", "exited 80,50", "released 80,50 FIRST_BUTTON"), widget.events);
	}

	private void restart() {
		Panels.stop();
		// Starts a new FrontPanelImpl directly, with the file and settings already in place, so
		// that what was saved gets reloaded.
		panel = new FrontPanelImpl();
		panel.start();
		pane = (ZoomScrollPane) panel.getDeviceWidget();
	}

	@Test
	public void viewSettingsAndPositionComeBackOnTheNextStart() throws Exception {
		start();
		click("Zoom In");
		click("Show device coordinates");
		// With no window manager, the X server now and then moves a new window to 0,0 by itself, and the frame
		// saves that move; a fault of the program fails every try.
		Point place = new Point(40, 30);
		boolean restored = false;
		for (int i = 0; i < 3 && !restored; i++) {
			frame().setLocation(place);
			SwingUtilities.invokeAndWait(() -> {
			});
			// The position is saved as x,y under ej.fp.position; saved shows whether this try's
			// move reached the settings.
			boolean saved = "40,30".equals(FrontPanelSettings.getProperty("ej.fp.position", ""));
			restart();
			// Polls for up to 50 times 20 ms, one second, for the new window to reach the saved
			// place.
			for (int wait = 0; wait < 50 && !place.equals(frame().getLocation()); wait++) {
				Thread.sleep(20);
			}
			restored = saved && place.equals(frame().getLocation());
		}
		// The zoom of 110 and the coordinate mode set before the restarts must come back too.
		assertEquals(110, pane.zoom);
		assertTrue(pane.showCoordinates);
		assertTrue(restored);
	}

}
