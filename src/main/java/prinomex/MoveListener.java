package prinomex;

import com.bravetor.fp.FrontPanelSettings;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Component listener.
 */
final class MoveListener
  extends ComponentAdapter
{
  private EngineFrame owner;

  MoveListener(EngineFrame owner_p)
  {
    super();
    this.owner = owner_p;
  }

  /**
   * Update the current position of the frame.
   */
  @Override
  public final void componentMoved(ComponentEvent e)
  {
    // compute current location
    Rectangle frameBounds = this.owner.frame.getBounds();
    // For a top-level frame, the bounds origin is its screen position.
    Point currentLocation = new Point(frameBounds.x, frameBounds.y);

    // save location
    if (!currentLocation.equals(this.owner.location))
    {
      // update property
      FrontPanelSettings.setProperty("ej.fp.position", EngineFrame.formatPoint(currentLocation)); //$NON-NLS-1$

      // update location
      this.owner.location = currentLocation;
    }
  }
}
