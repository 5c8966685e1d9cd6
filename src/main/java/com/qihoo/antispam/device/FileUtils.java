/*
 * Reads and writes whole files as raw bytes, with failures reported only through
 * DeviceInfo.logDebug. readFile then gives null, and writeFile writes nothing. readFile decodes as
 * UTF-8, so text round-trips only when the writer passed its UTF-8 bytes.
 */
package com.qihoo.antispam.device;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Whole-file reads and writes for the device id cache.
 */
public class FileUtils {

    /**
     * The file's text (UTF-8); null when it is missing or cannot be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        // A missing path or a directory gives null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is read in 4 KB chunks: a 10000-byte file takes reads of 4096, 4096 and
            // 1808 bytes before read returns -1.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            DeviceInfo.logDebug("FileUtils", "readFile " + path, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Replaces the file's content with data, creating its folder first. Null data writes nothing.
     */
    public static void writeFile(String path, byte[] data) {
        if (data == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // When the folder cannot be made the write is skipped. A bare file name has no parent and
        // is written relative to the working directory.
        if (parent != null && !DeviceInfo.ensureDirectory(parent.getPath())) {
            return;
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so old content longer than data does
            // not survive.
            out = new FileOutputStream(file);
            out.write(data);
        } catch (Exception e) {
            DeviceInfo.logDebug("FileUtils", "writeFile " + path, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
