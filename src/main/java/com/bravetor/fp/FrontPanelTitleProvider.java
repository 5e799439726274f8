package com.bravetor.fp;

/**
 * Provides a dynamic front panel title token.
 */
public interface FrontPanelTitleProvider {

	/**
	 * Provides the dynamic front panel title token.
	 *
	 * @return the dynamic front panel title token.
	 */
	String provideFrontPanelTitleToken();

}
