/*
 * Serializable bag of layout and look settings: title, grid rows and columns, spacing, padding,
 * margins, angle, radius, flip, scale, visibility, strength, alpha, color index and selected ids.
 * Setters store values as given, without range checks. Numbers default to 0, booleans to false and
 * title to null.
 */
package app.backgrounds;

import java.io.Serializable;
import java.util.ArrayList;

public class TextStyle implements Serializable {

	private String title;
	private int rows;
	private int cols;
	private int spacing;
	private int padding;
	private int marginTop;
	private int marginBottom;
	private int marginLeft;
	private float angle;
	private float radius;
	private boolean flipped;
	private float scale;
	private boolean visible;
	private float strength;
	private float alpha;
	private int colorIndex;
	/**
	 * Starts as an empty list. Later changes go through replaceSelectedIds or the list returned by
	 * getSelectedIds.
	 */
	private ArrayList selectedIds=new ArrayList();

	/**
	 * Copies the elements into the existing list instead of keeping the caller's list, so later
	 * edits to the argument do not reach this style. Each element is cast to Integer as it is
	 * read, so a non-Integer element throws ClassCastException after the list has already been
	 * cleared.
	 */
	public void replaceSelectedIds(ArrayList Ids) {
		selectedIds.clear();
		for(Integer v:(ArrayList<Integer>)Ids) {
			selectedIds.add(v);
		}
	}
	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public void setStrength(float strength) {
		this.strength = strength;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public float getAngle() {
		return angle;
	}

	/**
	 * Returns the live list, not a copy, so callers' edits change this style directly.
	 */
	public ArrayList getSelectedIds() {
		return selectedIds;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public int getRows() {
		return rows;
	}

	public String getTitle() {
		return title;
	}

	public int getSpacing() {
		return spacing;
	}

	public int getPadding() {
		return padding;
	}

	public int getMarginBottom() {
		return marginBottom;
	}

	public int getCols() {
		return cols;
	}

	public float getStrength() {
		return strength;
	}

	public float getAlpha() {
		return alpha;
	}

	public float getRadius() {
		return radius;
	}

	public float getScale() {
		return scale;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public boolean isFlipped() {
		return flipped;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

}
