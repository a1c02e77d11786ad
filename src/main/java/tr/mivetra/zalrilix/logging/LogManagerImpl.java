/*
 * Writes are queued as LogWriteTask jobs on a fixed-size executor that is built on first use. Once
 * installed as the default uncaught-exception handler, this class turns a crash into a report with
 * the date, device info and stack traces. It logs that report, appends it to the log file on the
 * crashing thread, and then passes the crash on.
 */
package tr.mivetra.zalrilix.logging;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tr.mivetra.zalrilix.task.LogWriteTask;
import tr.mivetra.zalrilix.util.DeviceUtils;
import tr.mivetra.zalrilix.util.FileUtils;
import tr.mivetra.zalrilix.util.LogUtils;

public class LogManagerImpl implements Thread.UncaughtExceptionHandler,
		LogManager {

	/**
	 * Read when the class loads, before installCrashHandler replaces it, so crashes still reach
	 * the earlier default handler.
	 */
	private static Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	private ExecutorService executor = null;
	private int poolSize = 1;

	private Context context;

	public LogManagerImpl(Context context) {
		this.context = context;
	}

	private void execute(Runnable task) {
		ensureExecutor();
		executor.submit(task);
	}

	private void writeToFile(String content) {
		FileUtils.writeFile(content, this.context);
	}

	private String buildReport(String errorContent) {
		StringBuilder ecb = new StringBuilder();
		ecb.append("#").append(new Date().toString()).append("\n");
		ecb.append(DeviceUtils.buildSystemInfo(this.context)).append("\n");
		ecb.append("#-------AndroidRuntime-------").append(errorContent)
				.append("\n");
		return ecb.toString();
	}

	private void ensureExecutor() {
		// The executor is rebuilt when it is null or has been shut down. A negative poolSize falls
		// back to 1.
		if ((executor == null) || (executor.isShutdown())) {
			if (poolSize < 0) {
				poolSize = 1;
			}
			executor = Executors.newFixedThreadPool(poolSize,
					new LogThreadFactory(this));
		}
	}

	@Override
	public boolean installCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(this);
		return true;
	}

	@Override
	public boolean write(String tag, String message) {
		boolean m_result = false;
		if (LogUtils.DEBUG) {
			execute(new LogWriteTask(this.context, tag, message));
			m_result = true;
		}
		return m_result;
	}

	@Override
	public boolean writeFormatted(String tag, String pattern, Object... args) {
		boolean m_result = false;
		if (LogUtils.DEBUG) {
			// Formatting runs on the caller's thread, so a bad pattern throws here rather than
			// inside the task.
			String content = String.format(pattern, args);
			execute(new LogWriteTask(this.context, tag, content));
			m_result = true;
		}
		return m_result;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter printWriter = new PrintWriter(sw);
			printWriter.append(ex.getMessage());
			ex.printStackTrace(printWriter);
			Log.getStackTraceString(ex);
			Throwable cause = ex.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			String result = sw.toString();
			String erro = buildReport(result);
			Log.e("logmanager:crash:", erro + "");
			printWriter.close();
			// Written directly rather than queued, so the report is in the file before the default
			// handler runs.
			writeToFile(erro);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when building the report threw, so the default crash behaviour still happens.
		defaultHandler.uncaughtException(thread, ex);
	}

}
