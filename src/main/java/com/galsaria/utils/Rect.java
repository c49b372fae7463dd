/*
 * Integer rectangle that Render uses as the source and target of a bitmap draw.
 */
package com.galsaria.utils;

/**
 * Integer rectangle kept as its top-left corner and size.
 */
public class Rect {
	public int left;
	public int top;
	public int width;
	public int height;

	public final void set(int left, int top, int right, int bottom) {
		this.left=left;
		this.top=top;
		// Takes corners but stores a size: set(10, 20, 30, 26) gives width 20 and height 6.
		this.width=right-left;
		this.height=bottom-top;
	}
}
