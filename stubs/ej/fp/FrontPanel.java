/*
 * Stand-in for the front panel framework (ej.fp), which no registry serves: the front panel in
 * use, which is the last one created (the host creates com.bravetor.fp.FrontPanelImpl).
 */
package ej.fp;

import java.io.InputStream;
import java.io.PrintStream;

public abstract class FrontPanel {

	/**
	 * Where widgets and the engine print.
	 */
	public static PrintStream out = System.out;

	private static FrontPanel frontPanel;

	protected FrontPanel() {
		frontPanel = this;
	}

	public static FrontPanel getFrontPanel() {
		return frontPanel;
	}

	public abstract Device getDevice();

	public abstract void start();

	protected abstract void onStop();

	public abstract void checkVersion(String internVersion, String version);

	public abstract PrintStream getPrintStream();

	public abstract Object getDeviceWidget();

	public abstract Image newImage(InputStream inputStream);

	public abstract Image newImage(int width, int height, int color, boolean alpha);

	public abstract void repaintDevice();

	public abstract void repaintDevice(int x, int y, int width, int height);

	public abstract void repaintWidget(Widget widget, int x, int y, int width, int height);

	public abstract void repaintWidget(Widget widget);

	public abstract Class getUserClass(Class mainClass, Class interfaceClass, String userClassName);

	public abstract Object newUserInstance(Class mainClass, Class interfaceClass, String userClassName);

}
