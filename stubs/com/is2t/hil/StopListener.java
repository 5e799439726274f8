/*
 * Stand-in for the simulator host (com.is2t.hil), which no registry serves: what the host calls
 * when it stops.
 */
package com.is2t.hil;

public interface StopListener {

	void stop(boolean force);

}
