/*
 * Registered on the pane's canvas, so each canvas resize calls refreshZoom, which in fit mode
 * recomputes the zoom.
 */
package prinomex;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ViewportResizeListener extends ComponentAdapter
{
	private ZoomScrollPane owner;

	ViewportResizeListener( ZoomScrollPane owner )
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void componentResized( ComponentEvent event )
	{
		owner.refreshZoom();
	}
}
