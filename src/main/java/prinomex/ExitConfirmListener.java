/*
 * Asks the user to confirm when the window's close button is pressed and stops the simulation only
 * after OK.
 */
package prinomex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import com.is2t.hil.HIL;

/**
 * Confirm exit listener.
 */
final class ExitConfirmListener
  extends WindowAdapter
{
  private EngineFrame owner;

  ExitConfirmListener(EngineFrame owner_p)
  {
    super();
    this.owner = owner_p;
  }

  @Override
  public final void windowClosing(WindowEvent e)
  {
    // The dialog is modal and centred on the owner's frame, and its icon is loaded from the class
    // path.
    int result = JOptionPane.showConfirmDialog(this.owner.frame, "Do you want to terminate the simulation?", "Simulation termination", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
      new ImageIcon(this.owner.getClass().getClassLoader().getResource("images/" + "window_icon.png"))); //$NON-NLS-1$ //$NON-NLS-2$
    // OK stops the simulation. Cancel or closing the dialog keeps it running.
    if (result == JOptionPane.OK_OPTION)
    {
      HIL.getInstance().stop();
    }
  }
}
