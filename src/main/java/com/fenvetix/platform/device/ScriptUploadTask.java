/*
 * Writes script text to the device as a SCRIPT file under the given name, encoding it as GBK and
 * streaming it through writeFile2(). It reports true on success and reports any exception as a
 * failure.
 */
package com.fenvetix.platform.device;

import java.io.ByteArrayInputStream;

class ScriptUploadTask extends ExecutorTask<Boolean> {

	private final DeviceManger manager;
	private final String scriptName;
	private final String scriptContent;

	ScriptUploadTask(DeviceManger manager, ExecutingHandler handler, String scriptContent, String name) {
		super(handler);
		this.manager = manager;
		this.scriptContent = scriptContent;
		this.scriptName = name;
	}

	@Override
	public void run() {
		try {
			// A null scriptContent throws here and is reported as a failure.
			ByteArrayInputStream bais = new ByteArrayInputStream(scriptContent.getBytes("GBK"));
			this.manager.swiperManager.getController().writeFile2(bais, com.newland.mtype.module.common.manage.FileType.SCRIPT, scriptName);
			notifySuccess(this.manager.connectedDevice, true);
		} catch (Exception e) {
			e.printStackTrace();
			notifyFailure(e);
		}
	}
}
