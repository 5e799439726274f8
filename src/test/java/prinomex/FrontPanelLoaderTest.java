package prinomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravetor.fp.FrontPanelDevice;
import com.bravetor.fp.FrontPanelImpl;
import com.bravetor.fp.Panels;
import com.bravetor.fp.TestWidget;

import ej.fp.Widget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FrontPanelLoaderTest {

	private static final String WIDGET = "<com.bravetor.fp.TestWidget ";

	private ProblemRecorder problems;

	private FrontPanelDevice load(String fp) {
		// Makes a new FrontPanelImpl the current front panel before each load.
		new FrontPanelImpl();
		Panels.use(fp);
		problems = new ProblemRecorder();
		return new FrontPanelLoader(problems).loadFrontPanel();
	}

	/** Loads the file and checks that it has exactly the given problem, at the given place. */
	private void assertProblem(String fp, String message, int line, int column) {
		load(fp);
		// lastProblemIndex is 0 when exactly one problem was recorded, and -1 when none was.
		assertEquals(message, 0, problems.lastProblemIndex);
		Diagnostic problem = problems.problems[0];
		assertEquals(message, problem.getMessage());
		String place = problems.formatLocation(problem.getSourceStart(), problem.getSourceEnd(), problems.sources[0],
				problems.fileNames[0]);
		// Only the start of the location is compared; the source line and caret after it are not.
		assertTrue(message + " at " + place, place.startsWith("test.fp, line " + line + ", column " + column + ":\n"));
	}

	@Test
	public void aWellFormedFileGivesTheDeviceAndItsWidgetsInDocumentOrder() {
		// Covers an XML declaration, comments outside and inside elements, both quote styles,
		// spaces around =, and nesting. The nested b comes between its parent a and the later c,
		// so iteration follows document order.
		FrontPanelDevice device = load("<?xml version='1.0' encoding=\"UTF-8\"?>\n<!-- head -->\n"
				+ "<frontpanel xmlns='https://bravetor.com/frontpanel'>\n  <device name='Test' skin=\"device.png\">\n"
				+ "    " + WIDGET + "label='a' skin='widget.png'><!-- inside -->\n"
				+ "      " + WIDGET + "label=\"b\" skin = 'widget.png' />\n    </com.bravetor.fp.TestWidget>\n"
				+ "    " + WIDGET + "label='c' skin='widget.png'/>\n  </device>\n</frontpanel>\n");
		assertEquals(-1, problems.lastProblemIndex);
		assertEquals("Test", device.getName());
		List<String> labels = new ArrayList<>();
		for (Widget widget : device) {
			labels.add(((TestWidget) widget).label);
		}
		assertEquals(List.of("a", "b", "c"), labels);
	}

	@Test
	public void aDeviceWithoutWidgetsMayBeOneTag() {
		FrontPanelDevice device = load("<frontpanel>\n  <device name='Alone' skin='device.png'/>\n</frontpanel>");
		assertEquals(-1, problems.lastProblemIndex);
		assertEquals("Alone", device.getName());
	}

	@Test
	public void eachSyntaxErrorIsOneProblemAtItsPlace() {
		// Columns count from 1. In "  <device $/>" the $ is at 11. For name> the problem is at the
		// > in column 15, where = was expected. The end tag is placed at its name, column 5. The
		// duplicate is placed at the second name, column 29.
		assertProblem("<frontpanel>\n  <device $/>\n</frontpanel>", "Unexpected character '$'.", 2, 11);
		assertProblem("<frontpanel>\n  <device name>\n</frontpanel>", "Syntax error: = expected.", 2, 15);
		assertProblem("<frontpanel>\n  <device>\n  </frontpanel>", "End tag does not match the open tag <device>.", 3,
				5);
		assertProblem("<frontpanel>\n  <device name='a' skin='b' name='c'/>\n</frontpanel>", "Duplicate attribute.", 2,
				29);
	}

	@Test
	public void eachAttributeProblemIsNamedAtTheAttribute() {
		// Each case puts the tested attribute right after the 28-character widget prefix, so it is
		// expected at column 29.
		String[][] cases = { { "letter='ab'", "Char format error." },
				{ "values='1, 2'", "Malformed array. Syntax should be {xxx, yyy, ...}." },
				{ "other='1'", "Unknown attribute: other." },
				{ "ghost='1'", "Cannot find setter method [setGhost] on [com.bravetor.fp.TestWidget]." },
				{ "number='-1'", "Illegal attribute value for <com.bravetor.fp.TestWidget>: negative number." },
				{ "color='red'", "[java.awt.Color] type is not supported." },
				{ "skin='none.png'", "Cannot load image [none.png]. Ensure file exists and check the case." } };
		for (String[] problem : cases) {
			// Adds the mandatory skin after the tested attribute unless the case is about skin, so
			// the tested attribute stays at column 29.
			String attributes = problem[0].startsWith("skin") ? problem[0] : problem[0] + " skin='widget.png'";
			assertProblem(Panels.panel(WIDGET + attributes + "/>"), problem[1], 4, 29);
		}
	}

	@Test
	public void eachElementProblemIsNamedAtTheElement() {
		String widget = "com.bravetor.fp.TestWidget";
		// Element problems point at the tag name, column 2, just after the <.
		assertProblem(Panels.panel("<java.lang.Object/>"), "Invalid nested element <java.lang.Object>.", 4, 2);
		assertProblem(Panels.panel("<device></device>"), "Invalid nested element <device>.", 4, 2);
		assertProblem(Panels.panel(WIDGET + "x='1'/>"), "Miss the mandatory attribute(s) [skin] for <" + widget + ">.", 4, 2);
		// Text inside the device is placed at its first non-space character, column 3 after two
		// spaces; the comment that follows does not hide it.
		assertProblem(Panels.panel("  hello <!-- -->"), "Usupported char data.", 4, 3);
		// A finalizeConfiguration failure is reported at the element, with a fixed lead followed
		// by the exception message from the widget.
		assertProblem(Panels.panel(WIDGET + "label='fail' skin='widget.png'/>"), "Illegal attribute value for <" + widget
				+ ">: A check performed in widget finalizeConfiguration() method has failed. Verify each attribute and "
				+ "the relations between them. label says fail.", 4, 2);
	}

}
