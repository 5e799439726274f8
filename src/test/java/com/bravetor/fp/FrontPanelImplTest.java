/*
 * Tests starting and stopping the front panel through Panels: the device, its widgets' attributes
 * and the window built from a test file, the exit prompt closing everything, a version check that
 * fails before anything is built, and how user classes are found and checked. The nested Listener
 * counts start and stop notifications in static fields, so each test compares counts against
 * values read before acting rather than against absolute numbers. stopHost runs after each test so
 * a started host does not leak into the next.
 */
package com.bravetor.fp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ej.fp.Device;
import ej.fp.FrontPanel;
import ej.fp.FrontPanelListener;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

public class FrontPanelImplTest {

	/** Registered in META-INF/services for both services. */
	public static class Listener implements FrontPanelListener, FrontPanelTitleProvider {
		/**
		 * Static so that counts from whatever instance gets notified are visible to the tests;
		 * they add up over the run and are never reset.
		 */
		static int started;
		static int stopped;

		@Override
		public void onStart() {
			started++;
		}

		@Override
		public void onStop() {
			stopped++;
		}

		@Override
		public String provideFrontPanelTitleToken() {
			// Appended to the device name in the frame title, giving "Test - Token" as asserted
			// below.
			return "Token";
		}
	}

	@After
	public void stopHost() {
		// Panels.stop traps the exit call, so stopping the host does not end the test run.
		Panels.stop();
	}

	@Test
	public void startBuildsTheDeviceItsWidgetsAndTheWindow() {
		int started = Listener.started;
		FrontPanelImpl panel = Panels.start(Panels.panel("<com.bravetor.fp.TestWidget skin='widget.png' x='0x0A' "
				+ "y='012' label=' A ' number='#1F' small='-8' big='123456789012' letter='z' ratio='2.5' flag='true' "
				+ "text='ab' values='{1, 0x2,3}'/>\n<com.bravetor.fp.TestWidget skin='widget.png' x='50' y='40'/>"));
		Device device = panel.getDevice();
		assertEquals("Test", device.getName());
		// The device takes its size from device.png, which Panels draws at 100x80.
		assertEquals(100, device.getWidth());
		assertEquals(80, device.getHeight());
		Iterator<?> widgets = device.iterator();
		TestWidget first = (TestWidget) widgets.next();
		// 0x0A reads as hex and 012 as octal, so both place the widget at 10.
		assertEquals(10, first.getAbsoluteX());
		assertEquals(10, first.getAbsoluteY());
		// The width comes from widget.png, which is 30 wide.
		assertEquals(30, first.getWidth());
		// Blanks around the label value are trimmed.
		assertEquals("A", first.label);
		// '#1F' is read as hex: 16 + 15 = 31.
		assertEquals(31, first.number);
		assertEquals(-8, first.small);
		assertEquals(123456789012L, first.big);
		assertEquals('z', first.letter);
		assertEquals(2.5, first.ratio, 0);
		assertTrue(first.flag);
		assertArrayEquals("ab".toCharArray(), first.text);
		assertArrayEquals(new int[] { 1, 2, 3 }, first.values);
		assertTrue(first.finalized && first.started);
		assertEquals(50, ((TestWidget) widgets.next()).getAbsoluteX());
		assertFalse(widgets.hasNext());
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor((Component) panel.getDeviceWidget());
		assertEquals("Test - Token", frame.getTitle());
		assertTrue(frame.isVisible());
		assertEquals(started + 1, Listener.started);
	}

	@Test
	public void closingTheWindowWithOkHidesItDisposesTheDeviceNotifiesAndExits() {
		FrontPanelImpl panel = Panels.start(Panels.panel("<com.bravetor.fp.TestWidget skin='widget.png'/>"));
		TestWidget widget = (TestWidget) panel.getDevice().iterator().next();
		Window window = SwingUtilities.getWindowAncestor((Component) panel.getDeviceWidget());
		int stopped = Listener.stopped;
		// Answers OK to the prompt once it shows.
		Timer answer = new Timer(50, event -> {
			for (Window dialog : window.getOwnedWindows()) {
				if (dialog.isShowing()) {
					((JOptionPane) ((JDialog) dialog).getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
				}
			}
		});
		answer.start();
		// Closed on the event thread, as the window system does, so the answer comes within the prompt's loop.
		assertTrue(Panels.exits(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
			} catch (InvocationTargetException e) {
				// Unwraps the cause so an Exit raised on the event thread reaches Panels.exits and
				// is counted as an exit.
				throw (RuntimeException) e.getCause();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}));
		answer.stop();
		assertFalse(window.isVisible());
		assertTrue(widget.disposed);
		assertEquals(stopped + 1, Listener.stopped);
	}

	@Test
	public void anIncompatibleFrameworkFailsBeforeAnyDeviceOrWindow() {
		// An empty widget list is enough, since the version check fails first.
		Panels.use(Panels.panel(""));
		// 2.2.0 lies above the supported range [2.0.0, 2.1.0] named in the expected message.
		System.setProperty("frontpanel.framework.user.version", "2.2.0");
		int frames = Frame.getFrames().length;
		FrontPanelImpl panel = new FrontPanelImpl();
		RuntimeException failure = assertThrows(RuntimeException.class, panel::start);
		assertEquals("Front Panel library error (engine's framework library): Incompatible front panel project "
				+ "library version: 2.2.0. Supported version range [2.0.0, 2.1.0]", failure.getMessage());
		// No device exists after the failed start, so asking for one throws.
		assertThrows(IllegalStateException.class, panel::getDevice);
		// Counting frames before and after shows that no window was created.
		assertEquals(frames, Frame.getFrames().length);
	}

	@Test
	public void userClassesMustHaveADefaultConstructorAndTheInterface() {
		FrontPanel panel = new FrontPanelImpl();
		Class<?> main = getClass();
		String name = Listener.class.getName();
		// Listener has a default constructor and implements FrontPanelListener, so it resolves and
		// instantiates.
		assertSame(Listener.class, panel.getUserClass(main, FrontPanelListener.class, name));
		assertTrue(panel.newUserInstance(main, FrontPanelListener.class, name) instanceof Listener);
		assertEquals("No available class no.Such in classpath", assertThrows(IllegalArgumentException.class,
				() -> panel.getUserClass(main, null, "no.Such")).getMessage());
		// Integer has no no-argument constructor.
		assertEquals("No available default constructor in class java.lang.Integer", assertThrows(
				IllegalArgumentException.class, () -> panel.getUserClass(main, null, "java.lang.Integer")).getMessage());
		assertEquals("Class java.lang.Object cannot be casted as ej.fp.FrontPanelListener", assertThrows(
				IllegalArgumentException.class, () -> panel.getUserClass(main, FrontPanelListener.class, "java.lang.Object"))
						.getMessage());
		assertEquals("Could not instantiate listener class java.lang.Object", assertThrows(IllegalArgumentException.class,
				() -> panel.newUserInstance(main, FrontPanelListener.class, "java.lang.Object")).getMessage());
	}

}
