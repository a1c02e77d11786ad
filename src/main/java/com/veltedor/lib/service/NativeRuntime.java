package com.veltedor.lib.service;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Keeps the band service running: starts it by component name ("package/class") from the
 * application context that FileUtils holds. The directory is where the keeper keeps its state; it
 * is remembered only.
 */
public final class NativeRuntime {

	private static NativeRuntime instance;
	private String workDir;

	private NativeRuntime() {
	}

	public static synchronized NativeRuntime getInstance() {
		if (instance == null) {
			instance = new NativeRuntime();
		}
		return instance;
	}

	public void startService(String component, String workDir) {
		this.workDir = workDir;
		ComponentName name = ComponentName.unflattenFromString(component);
		FileUtils.appContext.startService(new Intent().setComponent(name));
	}
}
