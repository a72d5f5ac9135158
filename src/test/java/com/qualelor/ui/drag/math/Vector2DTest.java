package com.qualelor.ui.drag.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Vector2DTest {
	private static final float EPS = 1e-5f;

	// Positive turns from x towards y, which is clockwise on screen, as the sticker's
	// rotation (Matrix.postRotate) turns.
	@Test
	public void signedAngleIsTheTurnFromFirstToSecond() {
		Vector2D right = new Vector2D(10, 0);
		Vector2D down = new Vector2D(0, 3);
		// Only direction counts: lengths 10 and 3 still give a quarter turn.
		assertEquals(Math.PI / 2, Vector2D.getSignedAngleBetween(right, down), EPS);
		assertEquals(-Math.PI / 2, Vector2D.getSignedAngleBetween(down, right), EPS);
		assertEquals(Math.PI / 4, Vector2D.getSignedAngleBetween(right, new Vector2D(2, 2)), EPS);
		// A half turn may come out as π or −π, so only its size is checked.
		assertEquals(Math.PI, Math.abs(Vector2D.getSignedAngleBetween(right, new Vector2D(-1, 0))), EPS);
		// Against a zero vector the angle is 0.
		assertEquals(0, Vector2D.getSignedAngleBetween(right, new Vector2D()), EPS);
	}
}
