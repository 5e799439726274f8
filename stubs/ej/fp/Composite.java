/*
 * Stand-in for the front panel framework (ej.fp), which no registry serves: a widget that holds
 * child widgets.
 */
package ej.fp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Composite extends Widget implements Iterable<Widget> {

	private final List<Widget> widgets = new ArrayList<>();

	public void add(Widget widget) {
		widget.setParent(this);
		this.widgets.add(widget);
	}

	@Override
	public Iterator<Widget> iterator() {
		return this.widgets.iterator();
	}

}
