/*
 * Contract for the logger: plain and formatted writes and crash-handler installation, each
 * returning a success flag.
 */
package tr.mivetra.zalrilix.logging;

public abstract interface LogManager {
  public abstract boolean write(String tag, String message);

  public abstract boolean writeFormatted(String tag, String pattern, Object... args);

  public abstract boolean installCrashHandler();
}
