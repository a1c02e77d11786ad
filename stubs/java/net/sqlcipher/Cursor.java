/*
 * Stand-in for SQLCipher's Cursor (SQLCipher is served only as an AAR whose native code runs on
 * Android alone). It is Android's Cursor under SQLCipher's name.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
