/*
 * Checks that a path is an existing directory, logging when it is not, and deletes a directory's
 * files, and optionally its subdirectories, before deleting the directory itself.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.utils;

import java.io.File;

public class FileUtils {
    public static boolean checkFolderExists(String folderPath) {
        File file = new File(folderPath);
        if (!file.exists() || !file.isDirectory()) {
            DebugTool.printLog("FileUtils", "No such folder or it's not a folder: " + folderPath);
            return false;
        }
        return true;
    }

    /**
     * Returns false for a path that is not a directory, and stops at the first delete that fails,
     * leaving the remaining entries in place.
     */
    public static boolean deleteDirectory(File folder, boolean recursive) {
        // traversing the directory
        if (folder.isDirectory()) {
            //list all the directory contents
            for (File file : folder.listFiles()) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else {
                    // When recursive is false, subdirectories are left alone, so the final delete
                    // of a folder that still holds one returns false.
                    if (recursive && !deleteDirectory(file, recursive)) {
                        return false;
                    }
                }
            }
            return folder.delete();
        }
        return false;
    }
}
