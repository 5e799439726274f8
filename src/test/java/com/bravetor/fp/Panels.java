package com.bravetor.fp;

import com.is2t.hil.HIL;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;

import javax.imageio.ImageIO;

/**
 * Test helpers: front panel files written on the test class path, started as the host starts them,
 * with System.exit trapped.
 */
public final class Panels {

	/** Thrown in place of System.exit, so that the code after the exit does not run. */
	public static final class Exit extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	static {
		image("device.png", 100, 80, 0xFF336699);
		image("widget.png", 30, 20, 0xFFCC0000);
	}

	/** A front panel file with the device "Test" (100x80) around the given widgets. */
	public static String panel(String widgets) {
		return "<?xml version=\"1.0\"?>\n<frontpanel xmlns=\"https://bravetor.com/frontpanel\">\n"
				+ "<device name=\"Test\" skin=\"device.png\">\n" + widgets + "\n</device>\n</frontpanel>\n";
	}

	/** Starts the given front panel file with compatible versions and the default view. */
	public static FrontPanelImpl start(String fp) {
		use(fp);
		FrontPanelSettings.setInt("ej.fp.zoom", 100);
		FrontPanelSettings.setBoolean("ej.fp.zoom.fit", false);
		FrontPanelSettings.setBoolean("ej.fp.zoom.interpolate", false);
		FrontPanelSettings.setBoolean("ej.fp.frame.coordinates", false);
		FrontPanelImpl panel = new FrontPanelImpl();
		panel.start();
		return panel;
	}

	/** Makes the given front panel file the one to read, with compatible versions. */
	public static void use(String fp) {
		System.setProperty("frontpanel.framework.intern.version", "2.1.0");
		System.setProperty("frontpanel.framework.user.version", "2.0.3");
		write("test.fp", fp);
		System.setProperty("ej.duik.parser.xml", "test.fp");
	}

	/** Stops the host, as the confirmed exit does. */
	public static boolean stop() {
		return exits(HIL.getInstance()::stop);
	}

	/** @return whether the action tried to end the program, which is stopped there. */
	public static boolean exits(Runnable action) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit();
			}
		});
		try {
			action.run();
			return false;
		} catch (Exit exit) {
			return true;
		} finally {
			System.setSecurityManager(null);
		}
	}

	/** @return what the action printed to System.out. */
	public static String output(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString().replace("\r", "");
	}

	public static void write(String name, String text) {
		try {
			Files.write(classes().resolve(name), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void image(String name, int width, int height, int argb) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, argb);
			}
		}
		try {
			ImageIO.write(image, "png", classes().resolve(name).toFile());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Path classes() {
		try {
			return Paths.get(Panels.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
