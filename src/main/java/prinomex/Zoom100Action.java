/*
 * Toolbar action that asks the owning pane for 100 percent zoom; in fit mode applyZoom may cap it
 * lower.
 */
package prinomex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class Zoom100Action extends AbstractAction
{
	private ZoomScrollPane owner;

	Zoom100Action( ZoomScrollPane owner, String name, Icon icon )
	{
		super( name, icon );
		this.owner = owner;
	}

	@Override
	public final void actionPerformed( ActionEvent event )
	{
		owner.setZoom( 100 );
	}
}
