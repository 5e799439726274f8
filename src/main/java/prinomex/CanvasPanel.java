/*
 * Paints the owning zoom pane's device in two steps. It first draws the widget tree into an
 * off-screen image at the device's native size. It then scales that image onto the canvas at the
 * pane's zoom, using the pane's chosen interpolation.
 */
package prinomex;

import ej.fp.Composite;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.JPanel;

final class CanvasPanel extends JPanel
{
	private ZoomScrollPane owner;

	CanvasPanel( ZoomScrollPane owner )
	{

		super();
		this.owner = owner;
	}

	@Override
	public final void paint( Graphics graphics )
	{
		// render the device at its native size, then scale it onto the canvas
		Composite composite = owner.device;
		BufferedImage image = new BufferedImage( composite.getWidth(),
			composite.getHeight(), BufferedImage.TYPE_INT_RGB );

		Graphics2D gfx2 = (Graphics2D)image.getGraphics();
		// Filling the image with the owner's background first makes it show wherever no widget
		// skin is drawn.
		gfx2.setBackground( owner.getBackground() );
		gfx2.clearRect( 0, 0, image.getWidth(), image.getHeight() );
		owner.paintWidget( gfx2, owner.device );
		gfx2.dispose();

		HashMap map = new HashMap( 1 );
		// Bilinear interpolation smooths scaled pixels, while nearest-neighbor keeps hard pixel
		// edges.
		map.put( RenderingHints.KEY_INTERPOLATION,
			owner.interpolate ? RenderingHints.VALUE_INTERPOLATION_BILINEAR
				: RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR );
		( (Graphics2D)graphics ).addRenderingHints( map );
		( (Graphics2D)graphics ).setBackground( owner.getBackground() );
		// The whole canvas is cleared so that any area outside the scaled device image shows the
		// background.
		graphics.clearRect
			( 0, 0, owner.canvas.getWidth(), owner.canvas.getHeight() );
		Rectangle bounds = owner.getDeviceBounds();
		graphics.drawImage
			( image, bounds.x, bounds.y, bounds.width, bounds.height,
			( (Graphics2D)graphics ).getBackground(), null );
	}
}
