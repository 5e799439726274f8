/*
 * Stand-in for the front panel framework (ej.fp), which no registry serves: the device, a named
 * composite drawn with its skin.
 */
package ej.fp;

public class Device extends Composite {

	private final String name;

	public Device(String name, Image skin) {
		this.name = name;
		setSkin(skin);
	}

	public String getName() {
		return this.name;
	}

	@Override
	public void dispose() {
		for (Widget widget : this) {
			widget.dispose();
		}
		super.dispose();
	}

}
