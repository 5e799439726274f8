package prinomex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action that zooms the display in.
 */
final class ZoomInAction
  extends AbstractAction
{
  private ZoomScrollPane display;

  ZoomInAction(ZoomScrollPane display_p, String name_p, Icon icon)
  {
    super(name_p, icon);
    this.display = display_p; 
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // Zooms the display in to the next multiple of ten.
    display.zoomIn();
  }
}
