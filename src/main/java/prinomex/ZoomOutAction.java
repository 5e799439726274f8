/*
 * Toolbar action that lowers the owning pane's zoom to the previous multiple of ten, for example
 * 125 to 120 or 120 to 110.
 */
package prinomex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class ZoomOutAction extends AbstractAction
{
	private ZoomScrollPane owner;

	ZoomOutAction( ZoomScrollPane owner, String name, Icon icon )
	{
		super( name, icon );
		this.owner = owner;
	}

	@Override
	public final void actionPerformed( ActionEvent event )
	{
		int zoom = owner.zoom;
		int remainder = ZoomScrollPane.remainderOfTen( zoom );
		// An exact multiple steps down a full ten, and setZoom keeps the result at 10 or more.
		if( remainder == 0 )
		{
			remainder = 10;
		}
		owner.setZoom( zoom - remainder );
	}
}
