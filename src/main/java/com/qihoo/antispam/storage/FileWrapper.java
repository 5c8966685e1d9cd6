/*
 * Wraps an optional java.io.File so that a null path or file gives false from exists and null from
 * getPath instead of throwing.
 */
package com.qihoo.antispam.storage;

import java.io.File;

/**
 * Class description: 对java.io.File的封装，提供统一的文件操作接口
 */
public class FileWrapper
{
    private File file;

    public FileWrapper(String path)
    {
        if (null != path) file = new File(path);
    }

    public FileWrapper(File file)
    {
        this.file = file;
    }

    public boolean exists()
    {
        if (file == null) return false;
        return file.exists();
    }

    public String getPath()
    {
        if (file == null) return null;
        return file.getPath();
    }
}
