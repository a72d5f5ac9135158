/*
 * Holds app-wide picture constants and one static Bitmap that setPicture replaces for all code
 * reading PICTURE.
 */
package com.qualelor.common;

import android.graphics.Bitmap;

public class MInfoDefine {
	public final static int SCALE_UNIT_PIXEL = 0;
	public final static int SCALE_UNIT_DIP = 1;
	
	public final static String PICTURE_URL = "picture.jpg"; 
	
	public static Bitmap PICTURE;

	//SETTING
	public static void setPicture(Bitmap _bitmap) {
		System.out.println("채팅 이미지 세팅하기getMainBackPicture");
		PICTURE = _bitmap;
	}
}
