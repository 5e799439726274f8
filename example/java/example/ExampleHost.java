package example;

import com.bravetor.fp.FrontPanelImpl;

/**
 * Does the simulator host's part for the example: it creates the front panel and starts it. The
 * stand-in host (com.is2t.hil.HIL) stops it when the window's exit is confirmed.
 */
public class ExampleHost {

	public static void main(String[] args) {
		// The host gives the framework versions; compatible ones unless given on the command line.
		setDefault("frontpanel.framework.intern.version", "1.0.0"); //$NON-NLS-1$ //$NON-NLS-2$
		setDefault("frontpanel.framework.user.version", "1.0.0"); //$NON-NLS-1$ //$NON-NLS-2$
		new FrontPanelImpl().start();
	}

	private static void setDefault(String key, String value) {
		if (System.getProperty(key) == null) {
			System.setProperty(key, value);
		}
	}

}
