/*
 * Builds storage locations under the application's internal files directory, each being that
 * directory plus /firmware, /audio or /report. getDirSize sums the lengths of a directory's direct
 * entries and returns 0 when the file does not exist.
 */
package app.report;

import cn.allenex.flowtime.app.Application;

import java.io.File;

public final class StoragePaths {

    public static long getDirSize(File file) {
        //判断文件是否存在
        if (file.exists()) {
            //对目录下各项的大小求和,以“字节”为单位(不递归)
            File[] children = file.listFiles();
            long size = 0;
            for (int i = 0; i < children.length; i++) {
                size = size + children[i].length();
            }
            return size;
        } else {
            return 0;
        }
    }

    public static File getBaseDir() {
        return  Application.Companion.getInstance().getFilesDir();
    }

    public static String getFirmwarePath() {
        return getBaseDir() + "/firmware";
    }
    public static String getAudioPath() {
        return getBaseDir() + "/audio";
    }
    public static String getReportPath() {
        return getBaseDir() + "/report";
    }
}
