/*
 * Shows a front-panel device inside a scroll pane at a percentage zoom, drawn by CanvasPanel. It
 * offers toolbar actions for zooming, interpolation and fit-to-frame, plus a device-coordinate
 * readout in the status bar. Zoom, interpolation, fit and coordinate visibility are read from
 * FrontPanelSettings at construction and written back whenever they change. setZoom and the canvas
 * resize path both run through applyZoom, which clamps the value, persists it and refreshes
 * labels, button states, preferred size and scroll increments. Canvas mouse events are converted
 * to device pixels, stored in one shared MouseInput and forwarded to each WidgetMouseDispatcher.
 * Only addToolBarButtons assigns the zoom actions that updateActionStates reads, so it must run
 * before any zoom change or pane resize.
 */
package prinomex;

import com.bravetor.fp.FrontPanelSettings;
import com.bravetor.fp.MouseInput;
import com.bravetor.fp.WidgetMouseDispatcher;
import com.bravetor.fp.FrontPanelDevice;

import ej.fp.Composite;
import ej.fp.Device;
import ej.fp.Image;
import ej.fp.Widget;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public final class ZoomScrollPane extends JScrollPane implements
	java.awt.event.MouseListener, java.awt.event.MouseMotionListener,
	java.awt.event.MouseWheelListener
{
	private final transient EngineFrame host;
	/**
	 * Package-visible so that CanvasPanel can read its size and paint its widgets.
	 */
	final transient Device device;
	private final transient MouseInput inputState;
	/**
	 * Fixed at construction, with one WidgetMouseDispatcher for each widget from the device's
	 * iteration that implements ej.fp.MouseListener.
	 */
	private final transient List listeners;
	final JPanel canvas;
	private Action zoomOutAction, zoom100Action, zoomInAction;
	private transient Action fitAction, interpolationAction,
		coordinatesAction;
	private final JLabel zoomLabel;
	private final JLabel coordinatesLabel;
	private final JSeparator separator;
	boolean showCoordinates;
	/**
	 * A percentage where 100 is native size; applyZoom keeps it at 10 or above, unless the
	 * fit-mode maximum is lower.
	 */
	int zoom;
	boolean interpolate;
	boolean fit;

	public ZoomScrollPane(
		FrontPanelDevice device,
		EngineFrame host )
	{
		super( null, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		this.device = device;
		this.host = host;
		// The second argument is the default used when no setting is stored, so a fresh start
		// shows 100 percent with every option off.
		zoom = FrontPanelSettings.getInt( "ej.fp.zoom", 100 );
		interpolate = FrontPanelSettings.getBoolean
			( "ej.fp.zoom.interpolate", false );
		fit = FrontPanelSettings
			.getBoolean( "ej.fp.zoom.fit", false );
		showCoordinates = FrontPanelSettings.getBoolean
			( "ej.fp.frame.coordinates", false );
		this.canvas = new CanvasPanel( this );
		setViewportView( canvas );
		setBackground( canvas.getBackground() );
		this.getViewport().setBackground( canvas.getBackground() );

		inputState = new MouseInput();
		List list = new ArrayList( 0 );
		for( Widget widget : this.device )
		{
			if( widget instanceof ej.fp.MouseListener )
			{
				list.add( new WidgetMouseDispatcher( widget ) );
			}
		}

		listeners = list;

		canvas.addMouseListener( this );
		canvas.addMouseMotionListener( this );
		addMouseWheelListener( this );
		// Canvas resizes drive refreshZoom, while resizes of the pane itself refresh button states
		// and scroll increments.
		canvas.addComponentListener( new ViewportResizeListener( this ) );
		addComponentListener( new ScrollResizeListener( this ) );

		coordinatesLabel = new JLabel( formatDeviceLabel( 0, 0 ) );
		coordinatesLabel.setEnabled( false );
		separator = new JSeparator( JSeparator.VERTICAL );
		Dimension size = separator.getPreferredSize();
		// ensure that separator has same height as adjacent labels
		size.height = coordinatesLabel.getPreferredSize().height;
		separator.setPreferredSize( size );

		zoomLabel = new JLabel( formatZoomText( zoom ) );

		// The minimum size is 10 percent of the device, matching the lowest zoom; for example, a
		// 320x240 device gives 32x24.
		setMinimumSize
			( new Dimension( device.getWidth() * 10 / 100,
			device.getHeight() * 10 / 100 ) );

		// The preferred size is the scaled device plus border insets, so the frame can be packed
		// around the current zoom.
		updatePreferredBounds();
		updateCursor();
	}

	final void removeListeners()
	{
		canvas.removeMouseListener( this );
		canvas.removeMouseMotionListener( this );
		removeMouseWheelListener( this );
	}

	final void addToolBarButtons( JToolBar bar )
	{
		ImageIcon icon = loadIcon( "zoom_out.png" );
		zoomOutAction = new ZoomOutAction( this, null, icon );
		zoomOutAction.putValue( Action.SHORT_DESCRIPTION, "Zoom Out" );
		bar.add( zoomOutAction );

		icon = loadIcon( "zoom_100.png" );
		zoom100Action = new Zoom100Action( this, null, icon );
		zoom100Action.putValue( Action.SHORT_DESCRIPTION, "Zoom 100%" );
		bar.add( zoom100Action );

		icon = loadIcon( "zoom_in.png" );
		zoomInAction = new ZoomInAction( this, null, icon );
		zoomInAction.putValue( Action.SHORT_DESCRIPTION, "Zoom In" );
		bar.add( zoomInAction );

		icon = loadIcon( "zoom_interpolation.png" );
		interpolationAction = new ToggleInterpolationAction( this, null, icon );
		// SELECTED_KEY seeds each toggle button from the persisted setting.
		interpolationAction.putValue( Action.SELECTED_KEY, interpolate );
		interpolationAction.putValue( Action.SHORT_DESCRIPTION,
			"Interpolation" );

		JToggleButton button = new JToggleButton( interpolationAction );
		button.setFocusable( false );
		button.setIcon( loadIcon( "zoom_nointerpolate.png" ) );
		button.setSelectedIcon( loadIcon( "zoom_interpolate.png" ) );
		bar.add( button );

		icon = loadIcon( "zoom_fit.png" );
		fitAction = new ToggleFitAction( this, null, icon );
		fitAction.putValue( Action.SELECTED_KEY, fit );
		fitAction.putValue( Action.SHORT_DESCRIPTION, "Fit" );

		button = new JToggleButton( fitAction );
		button.setFocusable( false );
		button.setIcon( loadIcon( "zoom_nofitted.png" ) );
		button.setSelectedIcon( loadIcon( "zoom_fitted.png" ) );
		bar.add( button );

		bar.addSeparator();

		icon = loadIcon( "device_coordinates.png" );
		coordinatesAction = new ToggleCoordinatesAction( this, null, icon );
		coordinatesAction.putValue( Action.SELECTED_KEY, showCoordinates );
		coordinatesAction.putValue( Action.SHORT_DESCRIPTION,
			"Show device coordinates" );

		button = new JToggleButton( coordinatesAction );
		button.setFocusable( false );
		button.setIcon( loadIcon( "device_nocoordinates.png" ) );
		button.setSelectedIcon( loadIcon( "device_coordinates.png" ) );
		bar.add( button );
	}

	final void installLabels( Container parent )
	{
		// put coordinate label into left status bar panel
		Container statusPanel = (Container)parent.getComponent( 0 );
		statusPanel.add( separator );
		statusPanel.add( coordinatesLabel );

		// put zoom label into right status bar panel
		statusPanel = (Container)parent.getComponent( 2 );
		statusPanel.add( zoomLabel );
	}

	private void updateCoordinates( int x, int y )
	{
		coordinatesLabel.setText( formatDeviceLabel( x, y ) );
		// The label is enabled only while coordinates are shown and the point lies on a device pixel,
		// within 0..width-1 and 0..height-1.
		boolean enable = showCoordinates && x >= 0 && x < device.getWidth()
			&& y >= 0 && y < device.getHeight();
		coordinatesLabel.setEnabled( enable );
		coordinatesLabel.repaint();
	}

	private static String formatDeviceLabel( int x, int y )
	{
		return MessageFormat.format( "Device: {0}, {1}", new Object[] {
			Integer.valueOf( x ), Integer.valueOf( y ) } );
	}

	private void updateZoomLabel( int zoom )
	{
		zoomLabel.setText( formatZoomText( zoom ) );
		zoomLabel.repaint();
	}

	private static String formatZoomText( int zoom )
	{
		return MessageFormat.format( "Zoom: {0}%", new Object[] { Integer.valueOf(
			zoom ) } );
	}

	/**
	 * Draws the widget's current skin at its absolute position and full size, then recurses into
	 * Composite children so they draw over their parent. A failure drawing one skin is logged, and
	 * painting still continues into that widget's children.
	 */
	void paintWidget( Graphics graphics, Widget widget )
	{
		try
		{
			Image image;
			if( ( image = widget.getCurrentSkin() ) != null )
			{
				graphics.drawImage( (java.awt.Image)image.getRAWImage(),
					widget.getAbsoluteX(),
					widget.getAbsoluteY(), widget.getAbsoluteX()
					+ widget.getWidth(),
					widget.getAbsoluteY() + widget.getHeight(), 0, 0,
					widget.getWidth(), widget.getHeight(), null );
			}
		}
		catch( Exception ex )
		{
			FrontPanelDevice.logError( ex );
		}
		if( widget instanceof Composite )
		{
			for( Widget child : (Composite)widget )
			{
				paintWidget( graphics, child );
			}
		}
	}

	final void setZoom( int z )
	{
		applyZoom( z );
		revalidateFrame();
	}

	static int remainderOfTen( int value )
	{
		// Same as value % 10 for ints; for example, 125 gives 5 and 120 gives 0.
		return value - ( value / 10 * 10 );
	}

	private void applyZoom( int z )
	{
		z = Math.max( z, 10 );

		if( fit )
		{
			// The fit-mode cap is applied after the floor of 10, so a frame-derived maximum under
			// 10 still wins.
			z = Math.min( z, computeMaxZoom() );
		}

		FrontPanelSettings.setInt( "ej.fp.zoom", z );

		// zoom is assigned before the updates below because updateActionStates and
		// updatePreferredSize read the field.
		zoom = z;
		updateActionStates();
		updateZoomLabel( zoom );
		updatePreferredSize();

		updateScrollIncrements();
	}

	final void updateActionStates()
	{
		// Zoom out stops at the floor of 10, while zoom in and zoom 100 are limited only in fit
		// mode, by computeMaxZoom.
		zoomOutAction.setEnabled( zoom > 10 );
		zoomInAction.setEnabled( !fit || zoom < computeMaxZoom() );
		zoom100Action.setEnabled( !fit || computeMaxZoom() > 100 );
	}

	final void updateCursor()
	{
		coordinatesLabel.setVisible( showCoordinates );
		separator.setVisible( showCoordinates );
		if( showCoordinates )
		{
			canvas.setCursor
				( Cursor.getPredefinedCursor
				( Cursor.CROSSHAIR_CURSOR ) );
		}
		else
		{
			canvas.setCursor( Cursor.getDefaultCursor() );
		}
	}

	final void refreshZoom()
	{
		if( fit )
		{
			// applyZoom already refreshes the scroll increments, so only the non-fit branch calls
			// updateScrollIncrements directly.
			int newZoom = computeViewportFitZoom();
			applyZoom( newZoom );
			canvas.repaint();
		}
		else
		{
			updateScrollIncrements();
		}

		updatePreferredSize();
	}

	private void updatePreferredSize()
	{
		if( fit )
		{
			// Clearing the explicit size lets the viewport's layout size the canvas, and that size
			// then feeds computeViewportFitZoom.
			canvas.setPreferredSize( null );
		}
		else
		{
			Dimension size = new Dimension( scale( device.getWidth() ),
				scale( device.getHeight() ) );
			canvas.setPreferredSize( size );
		}
		canvas.revalidate();
	}

	final void revalidateFrame()
	{
		if( fit )
		{
			// Packing resizes the frame to the new preferred bounds; outside fit mode the scroll
			// bars absorb the size change instead.
			JFrame frame = host.getFrame();
			updatePreferredBounds();
			frame.pack();
		}
		else
		{
			// repaint panel
			this.repaint();
		}
	}

	private void updatePreferredBounds()
	{
		Dimension size = getDeviceScaledSize();
		// Border insets are added so the viewport interior matches the scaled device exactly.
		Insets insets = getBorder().getBorderInsets( canvas );
		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		setPreferredSize( size );
	}

	private int computeMaxZoom()
	{
		JFrame frame = host.getFrame();
		Point location = getLocation();
		Point point = SwingUtilities.convertPoint( this, location, frame );
		int leftMargin = point.x;
		int topMargin = point.y;
		// Margins are the space the frame uses around this pane, found from the pane's location
		// converted into frame coordinates and the frame's size.
		int rightMargin = frame.getWidth() - getWidth() - leftMargin;
		int bottomMargin = frame.getHeight() - getHeight() - topMargin;
		Insets borderInsets = getBorder().getBorderInsets( canvas );
		int maxWidth = frame.getMaximumSize().width - leftMargin - rightMargin
			- borderInsets.left - borderInsets.right;
		int maxHeight = frame.getMaximumSize().height - topMargin
			- bottomMargin - borderInsets.top - borderInsets.bottom;

		double ratio = (double)device.getWidth() / device.getHeight();
		// This is the tallest device height that fits both limits. For a 200x100 device with 1000
		// by 400 available, min(500, 400) gives 400, so the method returns 400 percent.
		double maxZoom = Math.min( maxWidth / ratio, maxHeight );

		return (int)( maxZoom * 100 / device.getHeight() );
	}

	final void updateScrollIncrements()
	{
		// For example, a 900-pixel overflow gives a unit step of 30 and a block step of 90; a
		// canvas smaller than the pane falls back to 20.
		int difference = canvas.getWidth() - this.getWidth();
		JScrollBar scrollBar = getHorizontalScrollBar();
		scrollBar.setUnitIncrement( scrollIncrement( difference, 30 ) );
		scrollBar.setBlockIncrement( scrollIncrement( difference, 10 ) );

		difference = canvas.getHeight() - this.getHeight();
		scrollBar = getVerticalScrollBar();
		scrollBar.setUnitIncrement( scrollIncrement( difference, 30 ) );
		scrollBar.setBlockIncrement( scrollIncrement( difference, 10 ) );
	}

	private static int scrollIncrement( int size, int divider )
	{
		return Math.max( 20, size / divider );
	}

	private ImageIcon loadIcon( String name )
	{
		// Icons are loaded from the images folder on this class's class path.
		return new ImageIcon( getClass().getClassLoader().getResource( "images/" + name ) );
	}

	@Override
	public final void mouseClicked( MouseEvent event )
	{
	}

	@Override
	public final void mousePressed( MouseEvent event )
	{
		int button = event.getButton();

		// Button state is recorded before dispatch so every dispatcher sees the updated
		// MouseInput.
		inputState.press( button );

		for( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
		{
			WidgetMouseDispatcher listener = (WidgetMouseDispatcher)iterator
				.next();
			listener.dispatchPress( inputState, button );
		}
	}

	@Override
	public final void mouseReleased( MouseEvent event )
	{
		int button = event.getButton();

		inputState.release( button );

		for( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
		{
			WidgetMouseDispatcher listener = (WidgetMouseDispatcher)iterator
				.next();
			listener.dispatchRelease( inputState, button );
		}
	}

	@Override
	public final void mouseEntered( MouseEvent event )
	{
		dispatchPointer( event );
	}

	@Override
	public final void mouseExited( MouseEvent event )
	{
		dispatchPointer( event );
	}

	@Override
	public final void mouseDragged( MouseEvent event )
	{
		// The position is updated first so drag dispatch uses the new device coordinates.
		dispatchPointer( event );

		for( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
		{
			WidgetMouseDispatcher listener = (WidgetMouseDispatcher)iterator
				.next();
			listener.dispatchDrag( inputState );
		}
	}

	@Override
	public final void mouseMoved( MouseEvent event )
	{
		dispatchPointer( event );

		for( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
		{
			WidgetMouseDispatcher listener = (WidgetMouseDispatcher)iterator
				.next();
			listener.dispatchMove( inputState );
		}
	}

	@Override
	public final void mouseWheelMoved( MouseWheelEvent event )
	{
		for( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
		{
			WidgetMouseDispatcher listener = (WidgetMouseDispatcher)iterator
				.next();
			// Wheel events do not update the pointer position; they pass the button and rotation
			// as they stand.
			listener.dispatchWheel( inputState, event.getButton(), event
				.getWheelRotation() );
		}
	}

	private void dispatchPointer( MouseEvent event )
	{
		double ratio = zoom / 100.0;
		Rectangle bounds = getDeviceBounds();
		// Canvas pixels are divided by the zoom ratio and truncated; at zoom 200, canvas x 51 maps
		// to device x 25.
		int x = (int)( ( event.getX() - bounds.x ) / ratio )
			;
		int y = (int)( ( event.getY() - bounds.y ) / ratio )
			;
		inputState.setPosition( x, y );

		for( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
		{
			WidgetMouseDispatcher listener = (WidgetMouseDispatcher)iterator
				.next();
			listener.updateHover( inputState );
		}

		updateCoordinates( x, y );
	}

	private Dimension getDeviceScaledSize()
	{
		return new Dimension( scale( device.getWidth() ), scale( device
			.getHeight() ) );
	}

	private int scale( int value )
	{
		// Integer arithmetic truncates; for example, width 333 at zoom 150 gives 49950 / 100 =
		// 499.
		return value * zoom / 100;
	}

	final Rectangle getDeviceBounds()
	{
		// The scaled device is always placed at the canvas origin.
		return toRectangle( getDeviceScaledSize() );
	}

	private int computeViewportFitZoom()
	{
		return computeFitZoom( canvas.getSize() );
	}

	private int computeFitZoom( Dimension size )
	{
		double ratio = (double)device.getWidth() / device.getHeight();
		double fittedRatio = Math.min( (double)size.getWidth() / ratio, size
			.getHeight() );
		// For example, a 500x300 canvas and a 200x100 device give min(250, 300) = 250, which
		// rounds to 250 percent.
		return (int)Math
			.round( ( fittedRatio * 100 ) / device.getHeight() );
	}

	private static Rectangle toRectangle( Dimension size )
	{
		return new Rectangle( 0, 0, size.width, size.height );
	}

	/** Zooms in to the next multiple of ten */
	final void zoomIn()
	{
		// For example, 125 rises to 130 and 130 rises to 140.
		int zoom = this.zoom;
		int remainder = remainderOfTen( zoom );
		if( remainder == 0 )
		{
			zoom += 10;
		}
		else
		{
			zoom += 10 - remainder;
		}
		setZoom( zoom );
	}

	final void setInterpolate( boolean interpolate )
	{
		FrontPanelSettings.setBoolean( "ej.fp.zoom.interpolate", interpolate );
		this.interpolate = interpolate;
		// Only a repaint is needed because CanvasPanel reads interpolate on every paint.
		canvas.repaint();
	}

	final void setFit( boolean fit )
	{
		FrontPanelSettings.setBoolean( "ej.fp.zoom.fit", fit );
		this.fit = fit;
		// Actions are updated before refreshZoom because in fit mode the zoom is then recomputed
		// and capped, and the frame is packed last.
		updateActionStates();
		refreshZoom();
		revalidateFrame();
	}

	final void setShowCoordinates( boolean showCoordinates )
	{
		FrontPanelSettings.setBoolean( "ej.fp.frame.coordinates",
			showCoordinates );
		this.showCoordinates = showCoordinates;
		// updateCursor also shows or hides the coordinate label and its separator.
		updateCursor();
	}
}
