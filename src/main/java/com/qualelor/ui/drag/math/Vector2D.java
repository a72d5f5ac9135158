package com.qualelor.ui.drag.math;

/**
 * A 2D point or offset in view pixels (y grows downwards).
 */
public class Vector2D {
	private float x;
	private float y;

	public Vector2D() {
	}

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2D set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** Adds other to this vector in place. */
	public Vector2D add(Vector2D other) {
		x += other.x;
		y += other.y;
		return this;
	}

	public float getLength() {
		return (float) Math.sqrt(x * x + y * y);
	}

	/** a - b as a new vector. */
	public static Vector2D subtract(Vector2D a, Vector2D b) {
		return new Vector2D(a.x - b.x, a.y - b.y);
	}

	/**
	 * The angle in radians, in (-PI, PI], that turns a onto b; positive turns from the x axis
	 * towards the y axis (clockwise on screen). 0 when either vector is zero.
	 */
	public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
		// atan2(0, 0) is 0, which gives the zero vector case. a = (1, 0) and b = (0, 1) give cross
		// 1 and dot 0, so PI/2, clockwise on screen.
		double cross = a.x * b.y - a.y * b.x;
		double dot = a.x * b.x + a.y * b.y;
		return (float) Math.atan2(cross, dot);
	}
}
