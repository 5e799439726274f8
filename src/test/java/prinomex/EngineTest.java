/*
 * Starts the front panel as the host does and compares the problem report printed by start.
 * Panels.output captures the text, and Panels.exits must report an exit. Each report entry gives a
 * number, the kind, the message, the file, line and column, the source line, and a caret under the
 * column. Some tests also run FrontPanelLoader directly with a ProblemRecorder to check the result
 * without starting.
 */
package prinomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravetor.fp.FrontPanelImpl;
import com.bravetor.fp.Panels;
import com.bravetor.fp.TestWidget;

import java.awt.Frame;
import java.util.Iterator;

import org.junit.Test;

public class EngineTest {

	/** Starts the front panel as the host does, and checks that it printed the text and exited. */
	private static void assertStartPrints(String text) {
		// Comparing the frame count before and after shows that a failed start leaves no new
		// window behind.
		int frames = Frame.getFrames().length;
		assertEquals(text, Panels.output(() -> assertTrue(Panels.exits(() -> new FrontPanelImpl().start()))));
		assertEquals(frames, Frame.getFrames().length);
	}

	@Test
	public void startPrintsEveryProblemAndExitsWithoutAWindow() {
		Panels.use(Panels.panel("<com.bravetor.fp.TestWidget skin='widget.png' number='x'/>\n<no.Such/>"));
		assertStartPrints("1 : Error :\nNumber format error.\ntest.fp, line 4, column 47:\n"
				+ "<com.bravetor.fp.TestWidget skin='widget.png' number='x'/>\n"
				+ "                                              ^\n"
				+ "2 : Error :\nCannot load class [no.Such].\ntest.fp, line 5, column 2:\n<no.Such/>\n ^\n");
	}

	@Test
	public void anOldNamespaceIsAWarningThatStillStopsTheStart() {
		Panels.use("<frontpanel xmlns='http://www.is2t.com/fp'>\n<device name='T' skin='device.png'></device>\n</frontpanel>");
		ProblemRecorder problems = new ProblemRecorder();
		new FrontPanelLoader(problems).loadFrontPanel();
		// The old namespace is only a warning, so hasErrors is false, yet start still prints it
		// and exits.
		assertTrue(problems.problems[0].isWarning());
		assertFalse(problems.hasErrors());
		assertStartPrints("1 : Warning :\nWarning: FP file is using old namespace [http://www.is2t.com/fp].\n"
				+ "test.fp, line 1, column 13:\n"
				+ "<frontpanel xmlns='http://www.is2t.com/fp'>\n            ^\n");
		Panels.use("<frontpanel>\n  <device $/>\n</frontpanel>");
		assertStartPrints("1 : Xml Scanner Error :\nUnexpected character '$'.\ntest.fp, line 2, column 11:\n"
				+ "  <device $/>\n          ^\n");
	}

	@Test
	public void anErrorStopsTheConfigurationOfLaterWidgets() {
		new FrontPanelImpl();
		Panels.use(Panels.panel("<com.bravetor.fp.TestWidget skin='widget.png'/>\n"
				+ "<com.bravetor.fp.TestWidget skin='widget.png' other='1'/>\n<com.bravetor.fp.TestWidget skin='widget.png'/>"));
		// The second widget has an unknown attribute. After that error neither it nor the third
		// widget is finalized, while the first one was.
		Iterator<?> widgets = new FrontPanelLoader(new ProblemRecorder()).loadFrontPanel().iterator();
		assertTrue(((TestWidget) widgets.next()).finalized);
		assertFalse(((TestWidget) widgets.next()).finalized);
		assertFalse(((TestWidget) widgets.next()).finalized);
	}

	@Test
	public void aMissingOrUnreadableFileIsReported() {
		Panels.use(Panels.panel(""));
		// With no file property the error is that a file must be specified; naming a missing file
		// gives Could not load. Neither has a place, so the location line is empty.
		System.clearProperty("ej.duik.parser.xml");
		assertStartPrints("1 : Error :\nFront Panel File must be specified in the front panel mock extension.\n\n");
		System.setProperty("ej.duik.parser.xml", "none.fp");
		assertStartPrints("1 : Error :\nCould not load [none.fp].\n\n");
	}

}
