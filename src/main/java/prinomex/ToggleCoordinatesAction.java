/*
 * Passes the toggle's selected state to the display's coordinate setting each time the button is
 * used.
 */
package prinomex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Device coordinates toggle button action listener.
 */
final class ToggleCoordinatesAction
  extends AbstractAction
{
  private ZoomScrollPane display;

  ToggleCoordinatesAction(ZoomScrollPane display_p, String name_p, Icon icon)
  {
    super(name_p, icon);
    this.display = display_p; 
  }

  @Override
  @SuppressWarnings("boxing")
  public final void actionPerformed(ActionEvent e)
  {
    // SELECTED_KEY must hold a Boolean, because unboxing a missing value throws a
    // NullPointerException.
    boolean selected = (Boolean)getValue(Action.SELECTED_KEY);
    display.setShowCoordinates(selected);
  }
}
