package prinomex;

import com.bravetor.fp.FrontPanelDevice;
import com.bravetor.fp.FrontPanelSettings;
import com.bravetor.fp.FrontPanelTitleProvider;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ServiceLoader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

/**
 * Display manager using Swing.<br>
 */
public class EngineFrame
{

  // Windows components
  final JFrame frame;

  // Simulator display
  private final ZoomScrollPane display;

  /**
   * Window position.
   */
  Point location;

  /**
   * Setup method executed only once.<br>
   */
  static
  {
    // Set in the static block so it takes effect before any window exists; AWT then skips clearing
    // the background before repaint, which reduces flicker.
    System.setProperty("sun.awt.noerasebackground", String.valueOf(Boolean.TRUE));
    // Any look-and-feel failure is ignored, and the default Swing look and feel stays in place.
    try
    {
      // Use system look and feel
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (ClassNotFoundException e)
    {
    }
    catch (InstantiationException e)
    {
    }
    catch (IllegalAccessException e)
    {
    }
    catch (UnsupportedLookAndFeelException e)
    {
    }
  }

  /**
   * Create display.
   * 
   * @param device the device to display.
   */
  public EngineFrame(FrontPanelDevice device)
  {
    // ####################
    // Create JFrame window
    // ####################
    this.frame = new JFrame(buildTitle(device));
    // The window never closes by itself; ExitConfirmListener asks first and stops the simulation
    // only on confirmation.
    this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    this.frame.setIconImage(loadImage("window_icon.png"));
    Container frameContentPane = new JPanel(new BorderLayout());
    // Goes into the center of the frame's default BorderLayout; the tool bar and bottom panel take
    // PAGE_START and PAGE_END.
    this.frame.add(frameContentPane);

    // #########################################
    // Create drawing area reserved for the Java
    // #########################################
    this.display = new ZoomScrollPane(device, this);
    frameContentPane.add(this.display, BorderLayout.CENTER);

    // ####################################################################
    // Add the buttons and keys area to the contentPane of the main JFRame
    // ####################################################################
    JToolBar toolBar = buildToolBar();
    this.frame.add(toolBar, BorderLayout.PAGE_START);
    JPanel contentPane = buildContentPane();
    this.frame.add(contentPane, BorderLayout.PAGE_END);

    // ###################################################
    // Add components to the tool bar and the bottom panel
    // ###################################################
    display.addToolBarButtons(toolBar);
    // Runs only after the tool bar and bottom panel are attached, so the display fills the areas
    // the frame shows.
    display.installLabels(contentPane);

    // #########
    // Finalize
    // #########
    Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    // Maximum window bounds exclude areas such as task bars, so the frame is limited to the usable
    // screen.
    Dimension maximumSize = new Dimension(screen.width, screen.height);
    this.frame.setMaximumSize(maximumSize);
    // pack() sizes the frame to its preferred size, which is then clamped to the screen. For
    // example, a 2000x900 pack on a 1920x1040 screen becomes 1920x900.
    this.frame.pack();
    Dimension size = this.frame.getSize();
    int width = Math.min(size.width, screen.width);
    int height = Math.min(size.height, screen.height);
    this.frame.setSize(width, height);

    // Set minimal display size
    {
      Dimension minimumSize = new Dimension();
      {
        // jframe min size : display + toolbar + contentPane
        Dimension displayMinimumSize = display.getMinimumSize();
        Dimension toolBarPrefSize = toolBar.getPreferredSize();
        Dimension contentPanePrefSize = contentPane.getPreferredSize();
        // The three parts are stacked vertically, so the width is the widest of them and the
        // height is their sum. For example, widths 320, 400 and 250 give 400.
        minimumSize.width = Math.max(displayMinimumSize.width, Math.max(toolBarPrefSize.width, contentPanePrefSize.width));
        minimumSize.height = displayMinimumSize.height + toolBarPrefSize.height + contentPanePrefSize.height;
      }
      this.frame.setMinimumSize(minimumSize);
    }

    // ##################
    // Compute jframe pos
    // ##################
    {
      // position requirement
      int frameX = (screen.width - width) / 2;
      // Centers the frame in the usable area. For example, a 1000 wide frame on a 1920 wide screen
      // gets x = 460. A frame that fills the screen gets 0.
      int frameY = (screen.height - height) / 2;

      // set frame location
      String locationDefault = formatPoint(new Point(frameX, frameY));
      // A position saved by MoveListener overrides the centered default.
      String propertyFrameLocation = FrontPanelSettings.getProperty("ej.fp.position", locationDefault);

      // parse location
      Point location = null;
      // Accepts only 'x,y' with optional minus signs and no spaces, the form written by
      // formatPoint. Anything else falls back to the centered position.
      Pattern pattern = Pattern.compile("(-?\\d+),(-?\\d+)"); //$NON-NLS-1$
      Matcher matcher = pattern.matcher(propertyFrameLocation);
      if (matcher.matches())
      { // check the size of the match 2
        // un-formatted location
        String group1 = matcher.group(1);
        String group2 = matcher.group(2);
        int x = Integer.parseInt(group1);
        int y = Integer.parseInt(group2);
        location = new Point(x, y);
      }
      else
      { // match not ok -> default centered location
        location = new Point(frameX, frameY);
      }
      // Kept so MoveListener can skip saving when the frame has not actually moved.
      this.location = location;
    }

    // Set jframe position
    this.frame.setLocation(this.location.x, this.location.y);

    // Add listeners
    this.frame.addWindowListener(new ExitConfirmListener(this));

    // Added after setLocation, and location already matches the applied position, so the initial
    // placement does not rewrite the saved setting.
    this.frame.addComponentListener(new MoveListener(this));
  }

  /**
   * Build the tool bar shown at the top of the frame.
   * 
   * @return the tool bar.
   */
  private static JToolBar buildToolBar()
  {
    return new JToolBar();
  }

  /**
   * Build the panel shown at the bottom of the frame, split into a left, a center and a right area.
   * 
   * @return the bottom panel.
   */
  private static JPanel buildContentPane()
  {
    JPanel contentPane = new JPanel();
    contentPane.setLayout(new BorderLayout());
    JPanel westPanel = new JPanel();
    westPanel.setLayout(new FlowLayout());
    contentPane.add(westPanel, BorderLayout.WEST);
    JPanel centerPanel = new JPanel();
    centerPanel.setLayout(new FlowLayout());
    contentPane.add(centerPanel, BorderLayout.CENTER);
    JPanel eastPanel = new JPanel();
    eastPanel.setLayout(new FlowLayout());
    contentPane.add(eastPanel, BorderLayout.EAST);
    return contentPane;
  }

  /**
   * @return the frame
   */
  public final JFrame getFrame()
  {
    return this.frame;
  }

  /**
   * Show display.
   */
  public final void show()
  {
    this.frame.setVisible(true);
    // Focus can only be requested once the frame is visible.
    this.frame.requestFocus();
  }

  /**
   * Hide display.
   */
  public final void hide()
  {
    // Listeners are removed after hiding, so the hidden display no longer reacts to input.
    this.frame.setVisible(false);
    // Remove listeners
    this.display.removeListeners();
  }

  /**
   * Get the display.
   * 
   * @return display.
   */
  public final Object getDisplay()
  {
    return this.display;
  }

  /**
   * Refresh display.
   */
  public final void refresh()
  {
    // A repaint is requested only while the display is visible.
    if (this.display.isVisible())
    {
      this.display.repaint();
    }
  }

  /**
   * Refresh a region of the display.
   * 
   * @param x x coordinate of the region to repaint
   * @param y y coordinate of the region to repaint
   * @param width width of the region to repaint
   * @param height height of the region to repaint
   */
  public final void repaintRegion(int x, int y, int width, int height)
  {
    if (this.display.isVisible())
    {
      // The region is in the display's own coordinates.
      this.display.repaint(x, y, width, height);
    }
  }

  /**
   * Utility method to load an image.
   * 
   * @param fileName the image file name.
   * @return the image.
   */
  private Image loadImage(String fileName)
  {
    try
    {
      // Images are read from images/ on the class path. A read error returns null, and the frame
      // then keeps no custom icon.
      return ImageIO.read(getClass().getClassLoader().getResource("images/" + fileName)); //$NON-NLS-1$
    }
    catch (IOException e)
    {
    }
    return null;
  }

  /**
   * Format a location into rigid syntax: 'x,y'. No whitespace allowed.
   * 
   * @param location the Point to format
   * @return the String representing the Point
   */
  static String formatPoint(Point location)
  {
    // Must stay in step with the pattern parsed in the constructor. For example, point (12,-5)
    // gives "12,-5".
    return String.format("%d,%d", (int) location.getX(), (int) location.getY()); //$NON-NLS-1$
  }

  /**
   * Build the title of the main frame. Iterate over provided {@link FrontPanelTitleProvider} to complete the title.
   * 
   * @param device the device wrapped by this.
   * @return the built title.
   */
  private static String buildTitle(FrontPanelDevice device)
  {
    // Providers are found through this class's loader, and each token is appended in loader order,
    // e.g. "Name - A - B". With no providers the title is just the device name.
    ServiceLoader<FrontPanelTitleProvider> serviceLoader = ServiceLoader.load(FrontPanelTitleProvider.class, EngineFrame.class.getClassLoader());
    StringBuilder sb = new StringBuilder(device.getName());
    for (FrontPanelTitleProvider frontPanelTitleProvider : serviceLoader)
    {
      sb.append(" - ").append(frontPanelTitleProvider.provideFrontPanelTitleToken()); //$NON-NLS-1$
    }
    return sb.toString();
  }

}
