package com.bravetor.fp;

import ej.fp.Device;
import ej.fp.FrontPanel;
import ej.fp.Image;

public class FrontPanelDevice extends Device {

	/**
	 * Creates a device whose skin is a copy of the given image.
	 * 
	 * @param name
	 *            the device name
	 * @param skin
	 *            the skin image, or null for a 1x1 skin
	 */
	public FrontPanelDevice(final String name, final Image skin) {
		// The skin is a new image sized like the given one, or 1x1 when none is given. The given
		// image is drawn onto it before the configuration is finalized.
		super(name, FrontPanel.getFrontPanel().newImage(//
				skin == null ? 1 : skin.getWidth(), //
				skin == null ? 1 : skin.getHeight(), //
				0x00FFFFFF, true));

		if (skin != null) {
			getSkin().drawImage(skin);
		}

		finalizeConfiguration();
	}

	public static void logError(final Throwable ex) {
		// Errors always go to the front panel's output stream.
		ex.printStackTrace(FrontPanel.out);
	}

}
