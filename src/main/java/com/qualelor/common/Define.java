/*
 * Index constants for a three-tab menu: background 0, decoration 1, texture 2, with NUM_TAB 3.
 */
package com.qualelor.common;

public class Define {
	/** タブの数 */
    public static final int NUM_TAB    	    	= 3;
	
	/** 背景タブ */
    public static final int MENU_BACKGROUND	    = 0;
    /** 飾りタブ */
    public static final int MENU_DECORATE	    = 1;
    /** 風合いタブ */
    public static final int MENU_EFFECT		    = 2;

}
