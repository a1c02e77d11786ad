/*
 * Lazily creates one shared LogManagerImpl, synchronized so concurrent first calls build only one.
 * A null context returns null and creates nothing.
 */
package tr.mivetra.zalrilix.logging;

import android.content.Context;

public class LogManagerFactory {
	private static LogManager instance = null;

	public static synchronized LogManager getInstance(Context context) {
		if (context == null) {
			return null;
		}
		if (instance == null) {
			instance = new LogManagerImpl(context);
		}
		return instance;
	}
}
