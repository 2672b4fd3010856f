/*
 * Holds named opaque colors as packed ARGB ints, for any code that needs an int color value.
 */
package com.velvatro.utils;

public class Colors
	{
	/**
	 * Each value is laid out as 0xAARRGGBB, and the leading FF gives full alpha, so every color
	 * here is opaque.
	 */
	public static int WHITE = 0xFFFFFFFF;
	public static int BLACK = 0xFF000000;
	public static int GRAY = 0xFF888888;
	public static int DKGRAY = 0xFF444444;
	public static int RED = 0xFFFF0000;
	public static int GREEN = 0xFF00ff00;
	public static int BLUE = 0xFF0000FF;
	public static int CYAN =  0xFF00FFFF;
	public static int MAGENTA =  0xFFFF00FF;
	public static int YELLOW =  0xFFFFFF00;
	public static int ORANGE = 0xFFFF9900;
	public static int PINK = 0xFFFF0099;
	public static int PINK2 = 0xFFFEBFE5;
	public static int LTGREEN = 0xFF99FF00;
	public static int SEABLUE = 0xFF00FF99;
	public static int VIOLET = 0xFF9900FF;
	public static int LTBLUE = 0xFF0099FF;
	public static int DKGREEN = 0xFF008E00;
	}
