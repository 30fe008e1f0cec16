/*
 * Accepts a name only when it ends in the case-sensitive suffix ".json"; the directory argument is
 * ignored.
 */
package com.dordeno.mobile.component.common;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 通过文件名来判断是否为json文件的文件名过滤器
 */
public final class JsonFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.endsWith(".json");
    }
}
