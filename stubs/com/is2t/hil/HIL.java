/*
 * Stand-in for the simulator host (com.is2t.hil), which no registry serves: it keeps the stop
 * listeners and stops each of them once.
 */
package com.is2t.hil;

import java.util.ArrayList;
import java.util.List;

public class HIL {

	private static final HIL instance = new HIL();

	private final List<StopListener> listeners = new ArrayList<>();

	public static HIL getInstance() {
		return instance;
	}

	public void addStopListener(StopListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Stops the host: each listener is removed, then told to stop.
	 */
	public void stop() {
		while (!this.listeners.isEmpty()) {
			this.listeners.remove(0).stop(false);
		}
	}

}
