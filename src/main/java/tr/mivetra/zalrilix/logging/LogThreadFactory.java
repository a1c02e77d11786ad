/*
 * Supplies the log executor's threads. Each is named LogManagerImpl and given one below normal
 * priority, so logging yields to ordinary work.
 */
package tr.mivetra.zalrilix.logging;

import java.util.concurrent.ThreadFactory;

class LogThreadFactory implements ThreadFactory {

  final LogManagerImpl manager; 

	LogThreadFactory(LogManagerImpl logManager) {
		this.manager = logManager;
	}

  @Override
  public Thread newThread(Runnable task) {
    Thread thread = new Thread(task);
    thread.setPriority(Thread.NORM_PRIORITY - 1);
    thread.setName("LogManagerImpl");
    return thread;
  }

}
