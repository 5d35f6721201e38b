// Stand-in for AndroidUtilCode 1.2x (com.blankj.utilcode), not served for the support library:
// only the members this app calls.
package com.blankj.utilcode.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /** 删除文件，或目录及其全部内容 */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            deleteAllInDir(file.getPath());
        }
        return !file.exists() || file.delete();
    }

    /** 删除目录中的全部内容，保留目录本身 */
    public static boolean deleteAllInDir(String dirPath) {
        // A failed entry does not stop the loop and a null path gives true, while the library
        // stops at the first failure and returns false for null.
        File[] files = dirPath == null ? null : new File(dirPath).listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                ok &= delete(f);
            }
        }
        return ok;
    }

    public static List<File> listFilesInDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }
}
