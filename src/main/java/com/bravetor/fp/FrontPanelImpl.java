/*
 * Runs the front panel: start checks that the project framework version fits the engine's, loads
 * the device (exiting the VM if the loader records problems), builds the window around it, starts
 * each widget, shows the window, then discovers optional FrontPanelListener services and calls
 * their onStart. The device and window fields are set only by start, so getDevice, getDeviceWidget
 * and stop rely on start having run, while the repaint methods skip silently while no window
 * exists. stop hides the window, disposes the device, notifies the listeners and exits the VM. The
 * remaining methods supply images, the print stream and reflective loading of user classes.
 */
package com.bravetor.fp;

import com.is2t.hil.HIL;
import com.is2t.hil.StopListener;

import ej.fp.Device;
import ej.fp.FrontPanel;
import ej.fp.FrontPanelListener;
import ej.fp.Widget;

import prinomex.AwtImage;
import prinomex.Diagnostic;
import prinomex.EngineFrame;
import prinomex.FrontPanelLoader;
import prinomex.ProblemRecorder;

import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public class FrontPanelImpl extends FrontPanel implements StopListener {

    /**
     * Filled by start from the service loader; onStop notifies the same list.
     */
    private final List<FrontPanelListener> contributors = new ArrayList<>();

    private FrontPanelDevice currentDevice;
    /**
     * Set by start and null before it, which the repaint methods check for.
     */
    private EngineFrame window;

    @Override
    public Device getDevice() {
        // Throws until start has created the device.
        if (this.currentDevice == null) {
            throw new IllegalStateException("Device not created yet, cannot call FrontPanel.getDevice() API"); //$NON-NLS-1$
        }
        return this.currentDevice;
    }

    @Override
    public void start() {
        // Runs before anything is loaded, so a version mismatch fails start with a
        // RuntimeException before any device or window exists.
        checkVersion();

        this.currentDevice = createDevice();
        this.window = new EngineFrame(this.currentDevice);
        // Each widget is started separately and a failure is only logged, so one broken widget
        // does not keep the others or the window from starting.
        for (final Widget widget : this.currentDevice) {
            try {
                widget.start();
            } catch (final Throwable failure) {
                FrontPanelDevice.logError(failure);
            }
        }

        this.window.show();
        try {
            // Listeners are looked up with the framework's class loader; a failure during lookup
            // or iteration is swallowed, so listeners added before the failure are kept and start
            // continues.
            final ServiceLoader<FrontPanelListener> loader =
                    ServiceLoader.load(FrontPanelListener.class, FrontPanel.class.getClassLoader());
            final Iterator<FrontPanelListener> iter = loader.iterator();
            iter.forEachRemaining(this.contributors::add);
        } catch (final Throwable throwable) {
            // listeners are optional
        }
        // onStart runs only after the window is shown; an exception thrown by a listener here is
        // not caught and ends start.
        this.contributors.forEach(FrontPanelListener::onStart);
    }

    @Override
    protected void onStop() {
        this.contributors.forEach(FrontPanelListener::onStop);
    }

    /**
     * Checks if the properties have compatible versions.
     */
    private void checkVersion() {
        try {
            final String frontpanelProjectVersion = System.getProperty("frontpanel.framework.user.version"); //$NON-NLS-1$
            // Both versions come from system properties; a missing or malformed value fails inside
            // VersionChecker and is rewrapped below with the library-error prefix.
            checkVersion(System.getProperty("frontpanel.framework.intern.version"), //$NON-NLS-1$
                    frontpanelProjectVersion);
        } catch (Exception e) {
            throw new RuntimeException("Front Panel library error (engine's framework library): " + e.getMessage(), e); //$NON-NLS-1$
        }
    }

    @Override
    public void checkVersion(String internVersion, String version) {
        VersionChecker.checkVersion(internVersion, version);
    }

    /**
     * The loader's problems are checked after loader construction and again after loading. If
     * problems are found, the VM exits before the device is returned.
     */
    private FrontPanelDevice createDevice() {
        // The recorder is shared with the loader, so checking right after construction stops
        // before loading when setup has already failed.
        final ProblemRecorder problems = new ProblemRecorder();
        final FrontPanelLoader loader = new FrontPanelLoader(problems);
        checkError(problems);
        final FrontPanelDevice device = loader.loadFrontPanel();
        checkError(problems);
        // Registered only once the loaded device has passed both checks.
        HIL.getInstance().addStopListener(this);
        return device;
    }

    public void stop(final boolean force) {
        // Order matters: the window is hidden before the device is disposed, listeners get onStop
        // after disposal, and the VM exit comes last so every earlier step runs.
        this.window.hide();
        this.currentDevice.dispose();
        onStop();
        forceStop();
    }

    private static void forceStop() {
        try {
            // If exit is refused with a SecurityException, this method returns normally and the
            // caller carries on.
            System.exit(0);
        } catch (final SecurityException exception) {
            // skip it
        }
    }

    private static void checkError(final ProblemRecorder problems) {
        if (problems.hasProblems()) {
            final PrintStream out = System.out;
            // lastProblemIndex is the index of the last stored problem, -1 when none; problems,
            // sources and fileNames are read as parallel arrays at the same index.
            if (problems.lastProblemIndex != -1) {
                // j is the 1-based number printed before each entry and k the array index, e.g.
                // two problems print as 1 and 2 from k 0 and 1.
                for (int j = 1, k = 0; k <= problems.lastProblemIndex; k++, j++) {
                    final Diagnostic problem = problems.problems[k];
                    final char[] source = problems.sources[k];
                    final String fileName = problems.fileNames[k];
                    out.println(j + " : " + problem.getCategory() + " :");
                    out.println(problem.getMessage());
                    out.println(problems.formatLocation(problem.getSourceStart(), problem.getSourceEnd(), source, fileName));
                }
                // Reset so the same problems are not printed again if exit is refused and this
                // recorder is checked once more.
                problems.lastProblemIndex = -1;
            }
            // Exit is attempted whenever hasProblems is true, even if nothing was printed.
            forceStop();
        }
    }

    @Override
    public PrintStream getPrintStream() {
        return System.out;
    }

    @Override
    public Object getDeviceWidget() {
        // Reads the window, so this needs start to have run.
        return this.window.getDisplay();
    }

    @Override
    public AwtImage newImage(final InputStream inputStream) {
        try {
            return new AwtImage(inputStream);
        } catch (final Throwable t) {
            // sneakyThrow rethrows the original exception, checked or not, without wrapping; the
            // throw keyword only satisfies the compiler because the call never returns.
            throw sneakyThrow(t);
        }
    }

    @Override
    public AwtImage newImage(final int width, final int height, final int color, final boolean alpha) {
        return new AwtImage(width, height, color, alpha);
    }

    @Override
    public void repaintDevice() {
        // Repaint requests made before start, while no window exists, are dropped.
        if (this.window != null) {
            this.window.refresh();
        }
    }

    @Override
    public void repaintDevice(final int x, final int y, final int width, final int height) {
        if (this.window != null) {
            this.window.repaintRegion(x, y, width, height);
        }
    }

    @Override
    public void repaintWidget(final Widget widget, final int x, final int y, final int width, final int height) {
        // The widget and region are ignored; any widget repaint refreshes the whole window.
        repaintDevice();
    }

    @Override
    public void repaintWidget(final Widget widget) {
        repaintDevice();
    }

    @Override
    public Class getUserClass(final Class mainClass, final Class interfaceClass, final String userClassName) {
        // Every lookup failure becomes an IllegalArgumentException carrying the cause; a null
        // interfaceClass skips the type check.
        try {
            // The name is resolved with the class loader of mainClass, not this class's loader.
            final Class klass = mainClass.getClassLoader().loadClass(userClassName);
            if (klass == null) {
                throw new ClassNotFoundException();
            }
            // check if the user class has a default constructor
            klass.getConstructor();
            // check if the user class implements the specified interface if needed
            if (interfaceClass != null && !interfaceClass.isAssignableFrom(klass)) {
                throw new IllegalArgumentException(
                        "Class " + userClassName + " cannot be casted as " + interfaceClass.getName());
            }
            return klass;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No available class " + userClassName + " in classpath", e);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("No available default constructor in class " + userClassName, e);
        } catch (SecurityException e) {
            throw new IllegalArgumentException("Cannot load the class " + userClassName, e);
        }
    }

    @Override
    public Object newUserInstance(final Class mainClass, final Class interfaceClass, final String userClassName) {
        try {
            final Class klass = getUserClass(mainClass, interfaceClass, userClassName);
            // getUserClass validates first, then the no-argument constructor is invoked and the
            // result is cast to interfaceClass.
            return interfaceClass.cast(klass.getConstructor().newInstance());
        } catch (InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
                | SecurityException e) {
            // The IllegalArgumentException from getUserClass is caught here too, so its specific
            // message and cause are replaced by this one.
            throw new IllegalArgumentException("Could not instantiate listener class " + userClassName);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Could not access listener class " + userClassName);
        }
    }

    /**
     * The generic T lets the unchecked cast make the compiler treat any Throwable as unchecked;
     * the declared RuntimeException return is never produced.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }
}
