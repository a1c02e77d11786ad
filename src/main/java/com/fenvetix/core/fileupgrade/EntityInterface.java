package com.fenvetix.core.fileupgrade;

import java.io.IOException;

/**
 * 可读出内容的资源文件项
 */
public interface EntityInterface {

    String readContent() throws IOException;
}
