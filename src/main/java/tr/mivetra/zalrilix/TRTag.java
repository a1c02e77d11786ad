/*
 * Holds string tag constants, one per application area, numbered "1" to "5".
 */
package tr.mivetra.zalrilix;

public class TRTag {

	public static final String APP_BT    = "1";
	public static final String APP_MT100 = "2";
	public static final String APP_SIM   = "3";
	public static final String APP_NRS   = "4";
	public static final String APP_GLMS  = "5";

}
