/*
 * Stand-in for the front panel framework (ej.fp), which no registry serves: a listener found by
 * ServiceLoader, told when the front panel starts and stops.
 */
package ej.fp;

public interface FrontPanelListener {

	void onStart();

	void onStop();

}
