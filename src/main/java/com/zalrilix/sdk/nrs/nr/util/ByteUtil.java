/*
 * Converts between Java primitives, strings and byte arrays, and formats bytes as text. Multi-byte
 * numbers default to little-endian order, with the lowest byte at index 0; getIntByBigEnd and
 * getBytesByBigEnd use the reverse order. Float and double pass through their IEEE bit patterns
 * and reuse the int and long converters, so getFloat(getBytes(f)) returns f. String helpers
 * default to the GBK charset in both directions. The readers index fixed positions and do not
 * check array length.
 */
package com.zalrilix.sdk.nrs.nr.util;

import java.nio.charset.Charset;

public class ByteUtil {
	
	public static byte[] HexStringToBytes (String hexString) {
		 // An odd-length string rounds up, so "ABC" (length 3) yields a 2-byte buffer.
		 int bufferLen = hexString.length() %2==1? (hexString.length() / 2)+1 : hexString.length() / 2;
		 byte[] dstBuffer = new byte[bufferLen];
		 int j = 0;
		 for (int i = 0; i <= (hexString.length()-1); i=i+2) {
		 	// A trailing lone digit is parsed on its own, so "ABC" gives {0xAB, 0x0C}. Non-hex
		 	// characters make parseInt throw NumberFormatException, and an empty string gives an
		 	// empty array.
		 	int offset = i + 2 > hexString.length() ? i + 1 : i + 2;
			dstBuffer[j++]=(byte) ((Integer.parseInt(hexString.substring(i, offset),16))&0xFF);
		 }
		 return dstBuffer; 
	}
	
	/* 将short字节转换成2个字节数组
	  * 
	  * @param value
	  * @return
	  */
	 public static byte[] getBytes(short value) {
	  // Little-endian order: 0x1234 becomes {0x34, 0x12}.
	  byte[] buf = new byte[2];
	  buf[0] = (byte) (value & 0xff);
	  buf[2 - 1] = (byte) ((value & 0xff00) >> 8);
	  return buf;
	 }
	 
	 /*
	  * 将char值转换成2个字节数组
	  * 
	  * @param value
	  * @return
	  */
	 public static byte[] getBytes(char value) {
	  byte[] buf = new byte[2];
	  for (int i = 0; i < 2; i++) {
	   // Byte i holds bits 8*i to 8*i+7, which is the same order as the short version.
	   buf[i] = (byte) (value >> 8 * i);
	  }
	  return buf;
	 }
	 
	 /*
	  * 将int值转换成4个字节数组
	  * 
	  * @param value
	  * @return
	  */
	 public static byte[] getBytes(int value) {
	  // 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
	  byte[] buf = new byte[4];
	  buf[0] = (byte) (value & 0xff);
	  buf[4 - 3] = (byte) ((value & 0xff00) >> 8);
	  buf[4 - 2] = (byte) ((value & 0xff0000) >> 16);
	  buf[4 - 1] = (byte) ((value & 0xff000000) >> 24);
	  return buf;
	 }
	 
	 
	 /*
	  * 将long字节转换成8个字节数组
	  * 
	  * @param l
	  * @return
	  */
	 public static byte[] getBytes(long l) {
	  byte[] buf = new byte[8];
	  // The byte cast keeps only the low 8 bits, so this slot needs no mask.
	  buf[0] = (byte) (l);
	  buf[1] = (byte) (l >> 8 & 0xff);
	  buf[2] = (byte) (l >> 16 & 0xff);
	  buf[3] = (byte) (l >> 24 & 0xff);
	  buf[4] = (byte) (l >> 32 & 0xff);
	  buf[5] = (byte) (l >> 40 & 0xff);
	  buf[6] = (byte) (l >> 48 & 0xff);
	  buf[7] = (byte) (l >> 56 & 0xff);
	  return buf;
	 }
	 
	 /*
	  * 将float字节转换成4个字节数组
	  * 
	  * @param f
	  * @return
	  */
	 public static byte[] getBytes(float f) {
	  // The float's bit pattern is written in int order, which getFloat reverses.
	  int i = Float.floatToIntBits(f);
	  return getBytes(i);
	 }
	 
	 
	 public static byte[] getBytes(double d) {
	  long l = Double.doubleToLongBits(d);
	  return getBytes(l);
	 }
	 
	 
	 /**
	  * Charset.forName throws if the charset name is unknown.
	  */
	 public static byte[] getBytes(String s, String charsetName) {
		  return s.getBytes(Charset.forName(charsetName));
	 }
	 
	 public static byte[] getBytes(String s) {
		  // getString(byte[]) uses the same GBK default, so the two calls round-trip.
		  return getBytes(s, "GBK");
	 }
	 
	 
	 /**
	  * 将byte数组转换成short字节
	  * 
	  * @param buf
	  * @return
	  */
	 public static short getShort(byte[] buf) {
	  // Masking buf[0] stops its sign from spreading into the high byte, so {0xFF, 0x7F} gives
	  // 0x7FFF.
	  return (short) (((buf[0] & 0xFF) | (0xff00 & (buf[1] << 8))));
	 }
	 
	 /**
	  * 将byte数组转成char字节
	  * 
	  * @param b
	  * @return
	  */
	 public static char getChar(byte[] b) {
	  return (char) (((b[0] & 0xFF) | (0xff00 & (b[1] << 8))));
	 }
	 
	 /**
	  * 将byte数组转换成int字节
	  * 
	  * @param buf
	  * @return
	  */
	 public static int getInt(byte buf[]) {
		// Only the first four bytes are read, and any later bytes are ignored.
		int firstElement = buf[0];
		int firstByte = ((int) firstElement) & 0xFF;
        int secondElement = buf[1];
        int secondByte = ((int) secondElement) & 0xFF;
        secondByte = secondByte << 8;

        int thridElement = buf[2];
        int thridByte = ((int) thridElement) & 0xFF;
        thridByte = thridByte << 16;

        int fourthElement = buf[3];
        int fourthByte = ((int) fourthElement) & 0xFF;

        fourthByte = fourthByte << 24;

        int fourthValue = firstByte | secondByte | thridByte | fourthByte;
        
        return fourthValue;
	 }
	 
	 /**
	  * Same layout as getInt(byte[]), but it starts at offset, so buf needs at least offset+4
	  * bytes.
	  */
	 public static int getInt(byte buf[],int offset) {
			int firstElement = buf[offset];
			int firstByte = ((int) firstElement) & 0xFF;
	        int secondElement = buf[1+offset];
	        int secondByte = ((int) secondElement) & 0xFF;
	        secondByte = secondByte << 8;

	        int thridElement = buf[2+offset];
	        int thridByte = ((int) thridElement) & 0xFF;
	        thridByte = thridByte << 16;

	        int fourthElement = buf[3+offset];
	        int fourthByte = ((int) fourthElement) & 0xFF;

	        fourthByte = fourthByte << 24;

	        int fourthValue = firstByte | secondByte | thridByte | fourthByte;
	        
	        return fourthValue;
		 }
	 
	 /**
	  * 将byte数组转换成long字节
	  * 
	  * @param buf
	  * @return
	  */
	 
	 public static long getLong(byte[] buf) {
	        // Each shifted byte is masked to its own 8 bits, so a negative byte does not sign-fill
	        // the higher positions.
	        return (long) (((long) buf[0] & 0xff) | (((long) buf[1]) << 8 & 0xff00)
	                | (((long) buf[2]) << 16 & 0xff0000) | (((long) buf[3]) << 24 & 0xff000000l)
	                | (((long) buf[4]) << 32 & 0xff00000000l) | (((long) buf[5]) << 40 & 0xff0000000000l)
	                | (((long) buf[6]) << 48 & 0xff000000000000l) | (((long) buf[7]) << 56 & 0xff00000000000000l));
	    }
	 
	 /**
	  * 将byte字节转换为float
	  * 
	  * @param b
	  * @return
	  */
	 public static float getFloat(byte[] b) {
	  // Expects the 4-byte layout written by getBytes(float).
	  int i = getInt(b);
	  return Float.intBitsToFloat(i);
	 }
	 
	 /**
	  * 将byte字节转换为double
	  * 
	  * @param b
	  * @return
	  */
	 public static double getDouble(byte[] b) {
	  // Reverses getBytes(double) through the long bit pattern.
	  long j = getLong(b);
	  System.out.println(j);
	  return Double.longBitsToDouble(j);
	 }
	 
	 
	 public static String getString(byte[] b, String charsetName) {
		  return new String(b, Charset.forName(charsetName));
	 }
	 
	 
	 public static String getString(byte[] b) {
		  return getString(b, "GBK");
	 }
	 
	 public static byte[] subArray(byte[] array, int start, int length)
	 {
		 // Returns null instead of throwing when start is negative or the range runs past the end.
		 if ((start < 0) || (start + length > array.length)) return null;
		 
	     byte[] subArray = new byte[length];
	     System.arraycopy(array, start, subArray, 0, length);

	     return subArray;
	 }
	 
	 public static String toHexString(byte[] b)
	 {
	     // A null or empty array gives "", and other input gives entries like "0x0A 0xFF " with a
	     // trailing space.
	     if ((b == null) || (b.length == 0)) return "";
	     
	     StringBuilder sb = new StringBuilder();
	     for (int i = 0, len = b.length; i < len; ++i) {
	         sb.append(String.format("0x%02X ", b[i]));
	     }
	     return sb.toString();
	 }
	 
	 public static String toMacAddr(byte[] b)
	 {
	     if ((b == null) || (b.length == 0)) return "";
	     
	     StringBuilder sb = new StringBuilder();
	     for (int i = 0, len = b.length; i < len; ++i) {
	         sb.append(String.format("%02X:", b[i]));
	     }
	     // Drops the trailing colon, so {0x00, 0x1A} becomes "00:1A".
	     return (sb.toString()).substring(0,sb.toString().length()-1);
	 }
	 
	 public static String toImsiAddr(byte[] b)
	 {
	     if ((b == null) || (b.length == 0)) return "";
	     
	     StringBuilder sb = new StringBuilder();
	     for (int i = 0, len = b.length; i < len; ++i) {
	         // Bytes are written without zero padding, so 0x05 appears as "5".
	         sb.append(String.format("%X", b[i]));
	     }
	     return (sb.toString()).substring(0,sb.toString().length()-1);
	 }
	 
	/**
	 * Big-endian order, with input[0] most significant: {0x12, 0x34, 0x56, 0x78} gives 0x12345678.
	 * This is the inverse of getBytesByBigEnd.
	 */
	public static int getIntByBigEnd(byte[] input) {
        int secondByte = ((int) input[3]) & 0xFF;
        int firstValue = secondByte;

        secondByte = ((int)input[2]) & 0xFF;
        secondByte = secondByte << 8;
        firstValue = firstValue | secondByte;
        

        secondByte = ((int) input[1]) & 0xFF;
        secondByte = secondByte << 16;
        firstValue = firstValue | secondByte;

        secondByte = ((int) input[0]) & 0xFF;
        secondByte = secondByte << 24;
        firstValue = firstValue | secondByte;
        return firstValue;
    }
	
	/**
	 * Byte order is the reverse of getBytes(int): 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
	 */
	public static byte[] getBytesByBigEnd(int val) {
        byte[] returnValue = new byte[4];
        returnValue[3] = (byte) (val & 0xff);
        returnValue[2] = (byte) ((val & 0xff00) >> 8);
        returnValue[1] = (byte) ((val & 0xff0000) >> 16);
        returnValue[0] = (byte) ((val & 0xff000000) >> 24);
        return returnValue;
    }
}
