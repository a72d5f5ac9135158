/*
 * Indexes for the collage screen's three tabs, with MORE_BUTTON one past the last tab.
 */
package com.qualelor.common;

public class TabCollage
{
	public static final int NUM_TAB = 3;
	public static final int MENU_COLLAGE = 0;
	public static final int MENU_BACKGROUND = 1;
	public static final int MENU_MULTI_EDIT = 2;
	public static final int MORE_BUTTON = 3;
}
