/*
 * Registered on the zoom pane itself, so each resize of the pane refreshes its zoom button
 * enablement and its scroll bar increments.
 */
package prinomex;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ScrollResizeListener extends ComponentAdapter
{
	private ZoomScrollPane owner;

	ScrollResizeListener( ZoomScrollPane owner )
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void componentResized( ComponentEvent event )
	{
		owner.updateActionStates();
		owner.updateScrollIncrements();
	}
}
