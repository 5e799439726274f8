/*
 * Stand-in for the front panel framework (ej.fp), which no registry serves: the base of every
 * widget, placed in its parent and drawn with its skin.
 */
package ej.fp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class Widget {

	/**
	 * Lists the attributes that a front panel file may set on the widget class.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface WidgetDescription {
		WidgetAttribute[] attributes();
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target({})
	public @interface WidgetAttribute {
		String name();

		boolean isOptional() default false;
	}

	private int x;
	private int y;
	private Image skin;
	private Composite parent;

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setSkin(Image skin) {
		this.skin = skin;
	}

	public Image getSkin() {
		return this.skin;
	}

	/**
	 * @return the image to draw now; the skin unless a widget shows another state.
	 */
	public Image getCurrentSkin() {
		return this.skin;
	}

	public int getWidth() {
		return this.skin == null ? 0 : this.skin.getWidth();
	}

	public int getHeight() {
		return this.skin == null ? 0 : this.skin.getHeight();
	}

	void setParent(Composite parent) {
		this.parent = parent;
	}

	public int getAbsoluteX() {
		return this.parent == null ? this.x : this.parent.getAbsoluteX() + this.x;
	}

	public int getAbsoluteY() {
		return this.parent == null ? this.y : this.parent.getAbsoluteY() + this.y;
	}

	/**
	 * @return whether the device point lies on the widget.
	 */
	public boolean isOver(int x, int y) {
		int left = getAbsoluteX();
		int top = getAbsoluteY();
		return x >= left && x < left + getWidth() && y >= top && y < top + getHeight();
	}

	public void finalizeConfiguration() {
	}

	public void start() {
	}

	public void dispose() {
		if (this.skin != null) {
			this.skin.dispose();
		}
	}

}
