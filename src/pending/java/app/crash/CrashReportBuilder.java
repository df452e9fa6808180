/*
 * Assembles one ReportData from the crash details passed to buildReport, app and device values
 * read from the StrategyManager and DeviceInfo, and, when NativeCrashHandler supplies a directory
 * path, text from reg_record.txt and map_record.txt in it. Each record file is used only when its
 * first line starts with the scene argument, and its lines are reformatted into an indented
 * section. The method also checks an ANR flag held by the session manager and fills fixed
 * placeholders for figures it does not measure.
 */
package app.crash;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import report.ReportData;

public final class CrashReportBuilder {
    public final Context context;
    /**
     * Source of the product version, channel, user, device and app ids, free-space figures and
     * extra info.
     */
    public final StrategyManager provider;

    public CrashReportBuilder(Context context, StrategyManager provider) {
        this.context = context;
        this.provider = provider;
    }

    /**
     * Null threadName becomes "unknown(record)" and null javaStackTrace becomes "". A null
     * customPayload is simply not assigned.
     */
    public final ReportData buildReport(String threadName, String exceptionType, long crashTime, String message, String stackTrace, String javaStackTrace, String logcatSnippet, String processName, String scene, String category, String nativeSoInfo, String severity, byte[] customPayload, Map extraCustomInfo) {
        // Read once so the log line and report.anrNote agree; when true the report is still built,
        // only annotated.
        boolean isAnr = CrashAgent.getInstance().sessionManager.anrFlag.get();
        if (isAnr) {
            com.google.firebase.a_2.o("This Crash Caused By ANR , PLS To Fix ANR , This Trace May Be Not Useful!");
        }
        ReportData report = new ReportData();
        report.type = 1;
        report.productVersion = this.provider.getProductVersion();
        report.channel = this.provider.channel;
        StrategyManager strategyManager = this.provider;
        report.userId = strategyManager.getUserId();
        report.deviceId = this.provider.getDeviceId();
        report.message = message;
        report.anrNote = isAnr ? " This Crash Caused By ANR , PLS To Fix ANR , This Trace May Be Not Useful![Bugly]" : "";
        report.stackTrace = stackTrace;
        // Normalised here because the stack hash below calls getBytes on it, and a null would
        // throw.
        if (javaStackTrace == null) {
            javaStackTrace = "";
        }
        report.javaStackTrace = javaStackTrace;
        report.crashTime = crashTime;
        // getBytes() uses the platform default charset, so the hash input depends on it.
        report.stackHash = ContextUtil.digest(report.javaStackTrace.getBytes());
        report.threadName = threadName;
        report.exceptionType = exceptionType;
        report.appId = this.provider.getAppId();
        synchronized (this.provider) {
        }
        report.libraryInfo = null;
        synchronized (this.provider) {
        }
        report.tagInfo = null;
        report.scene = scene;
        String nativeCrashDir = null;
        // The path from NativeCrashHandler.e() is used as the directory of the three record files;
        // while it stays null, the native sections and the backup path are skipped.
        if (NativeCrashHandler.f() != null) {
            nativeCrashDir = NativeCrashHandler.e();
        }
        ArrayList records = CrashFileUtil.records;

        String extraRecord = null;

        // A null scene also skips both record files, since each file's first line is matched
        // against it.
        if (nativeCrashDir != null && scene != null) {

            StringBuilder sb = new StringBuilder();
            // Register Infos
            String regInfo = null;
            BufferedReader reader = ContextUtil.openReader(nativeCrashDir, "reg_record.txt");
            if (reader != null) {
                try {
                    StringBuilder sb2 = new StringBuilder();

                    // 首行须以 scene 开头
                    String line = reader.readLine();
                    // A header not starting with scene leaves regInfo null and drops the section.
                    // A matching header with no further lines still yields "\n", so a bare
                    // "Register infos:" heading is written.
                    if (line != null && line.startsWith(scene)) {
                        String line2 = null;
                        // WIDTH is the default column pitch. ALIGN_WIDTH is the entry length
                        // beyond which the pitch widens to 28 and stays widened for the rest of
                        // the file.
                        final int WIDTH = 18;
                        final int ALIGN_WIDTH = 16;
                        int width = WIDTH;
                        int lastLineWidth = 0;
                        int lineCount = 0;
                        // 每行四列，列之间按上一列宽度补齐空格
                        while ((line2 = reader.readLine()) != null) {
                            // Every fourth entry starts a new row indented by two spaces; the
                            // newline goes only before rows after the first, so the section has no
                            // leading blank line.
                            if ((lineCount % 4) == 0) {
                                if (lineCount > 0) {
                                    sb2.append("\n");
                                }
                                sb2.append("  ");
                            } else {
                                if (line2.length() > ALIGN_WIDTH) {
                                    width = ALIGN_WIDTH + 12;
                                }
                                // Pads by pitch minus the previous entry's length, so each column
                                // starts one pitch after the previous one began: after "x0=12" (5
                                // chars) at pitch 18, 13 spaces are added. An entry longer than
                                // the pitch gets no padding after it, and the next entry abuts it.
                                for (int pad = width - lastLineWidth; pad > 0; pad--) sb2.append(' ');
                            }
                            lastLineWidth = line2.length();
                            sb2.append(line2);
                            lineCount += 1;
                        }
                        sb2.append("\n");
                        regInfo = sb2.toString();
                    }
                } catch (Throwable t) {
                    // Any read failure is logged and leaves regInfo null, because it is only
                    // assigned after the whole file is read, so the report is built without this
                    // section.
                    com.google.firebase.a_2.c(t);
                } finally {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        com.google.firebase.a_2.c(e);
                    }
                }
            }
            if (regInfo != null && regInfo.isEmpty() == false) {
                sb.append("Register infos:\n");
                sb.append(regInfo);
            }

            // System SO Infos
            String map_info = null;
            BufferedReader map_reader = ContextUtil.openReader(nativeCrashDir, "map_record.txt");
            if (map_reader != null) {
                try {
                    StringBuilder sb2 = new StringBuilder();

                    // 首行须以 scene 开头
                    String line = map_reader.readLine();
                    // Same header rule as the register file, but each entry goes on its own line
                    // with a two-space indent. With no entries map_info is "" and the isEmpty
                    // check below drops the section.
                    if (line != null && line.startsWith(scene)) {
                        String line2 = null;
                        while ((line2 = map_reader.readLine()) != null) {
                            sb2.append("  ");
                            sb2.append(line2);
                            sb2.append("\n");
                        }
                        map_info = sb2.toString();
                    }
                } catch (Throwable t) {
                    com.google.firebase.a_2.c(t);
                } finally {
                    try {
                        map_reader.close();
                    } catch (Exception e) {
                        com.google.firebase.a_2.c(e);
                    }
                }
            }
            if (map_info != null && map_info.isEmpty() == false) {
                // A blank line separates the two sections only when the register section was
                // written.
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append("System SO infos:\n");
                sb.append(map_info);
            }

            extraRecord = sb.toString();

        }
        // nativeRecordInfo is assigned only when ContextUtil.isEmpty rejects the combined text,
        // for example when neither section was written.
        if (ContextUtil.isEmpty(extraRecord) == false)
            report.nativeRecordInfo = extraRecord;

        // Backup File path
        String backupFilePath = null;
        // Only the path is recorded, and only if backup_record.txt exists; the file is not read.
        if (nativeCrashDir != null) {
            File backup_file = new File(nativeCrashDir, "backup_record.txt");
            if (backup_file.exists())
                backupFilePath = backup_file.getAbsolutePath();
        }
        report.backupRecordPath = backupFilePath;

        report.crashLog = CrashFileUtil.prepareLog(category, false);
        report.nativeSoInfo = CrashFileUtil.prepareLog(nativeSoInfo, true);

        report.processName = processName;
        report.logcatSnippet = logcatSnippet;
        report.severity = severity;
        report.freeMemory = this.provider.getFreeMemory();
        report.freeStorage = this.provider.getFreeStorage();
        report.freeSdCard = this.provider.getFreeSdCard();
        report.totalMemory = DeviceInfo.getTotalMemory(this.context);
        report.totalStorage = DeviceInfo.getTotalStorage();
        report.totalSdCard = DeviceInfo.getTotalSdCard();
        // Used figures, startup time, process id and thread id are set to -1 here rather than
        // measured.
        report.usedMemory = -1;
        report.usedStorage = -1;
        report.usedSdCard = -1;
        // A null prepareLog result for category is replaced by fixed text, so crashLog is never
        // null in the returned report.
        if (report.crashLog == null) {
            report.crashLog = "This crash occurred at last process! Log is miss, when get an terrible ABRT Native Exception etc.";
        }
        report.startupTime = -1;
        report.processId = -1;
        report.threadId = -1;
        report.extraCustomInfo = extraCustomInfo;
        // The cast needs getExtraInfo to return a HashMap or null; any other Map type throws
        // ClassCastException out of buildReport.
        report.extraInfo = (HashMap) this.provider.getExtraInfo();
        report.threadStacks = null;
        // Overrides the null copied from threadName earlier.
        if (threadName == null) {
            report.threadName = "unknown(record)";
        }
        if (customPayload != null) {
            report.customPayload = customPayload;
        }
        return report;
    }

}
