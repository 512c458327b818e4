/*
 * Serializable record of a saved entry's name, path and order. Because order is a boxed Integer,
 * it stays null until it is set.
 */
package app.backgrounds;

import java.io.Serializable;

public class SavedItem implements Serializable {
	private String name;
	private String path;
	private Integer order;

	public String getName() {
		return name;
	}

	public Integer getOrder() {
		return order;
	}

	public String getPath() {
		return path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
