/*
 * Decodes a stored meditation report into a FileProtocol that carries a MeditationReportData. The
 * raw bytes come either from the bundled sample resource or from the report directory's
 * <sessionId>.report file. They are turned into a hex string, so every offset below counts hex
 * digits, two per byte. A fixed header is read first. From hex offset 96 a run of five-byte scalar
 * records follows up to the first F1 type code, then length-prefixed sections of four-byte floats
 * until the string ends.
 */
package app.report;

import android.content.Context;

import cn.allenex.flowtimezh.R;

import codec.HexCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.bootstrap.AppLogger;

import app.bootstrap.AppLogger;

import static util.AppUtils.substring;

public final class ReportLoader {

    /**
     * For a non-sample id, a file that is missing, unreadable or empty gives null. A parsed report
     * carries one mList entry, and that entry is null if a scalar record's value decodes to no
     * bytes.
     */
    public static FileProtocol<Object> loadReport(Context context, String sessionId) {
        String hexValue = null;
        // The literal id sample reads the packaged R.raw.sample resource instead of the report
        // directory.
        if ("sample".equals(sessionId)) {
            try {
                InputStream is = context.getResources().openRawResource(R.raw.sample);
                // The buffer is sized from available() and filled by a single read call; any
                // IOException is only printed and leaves hexValue unset.
                int lenght = is.available();
                AppLogger.log("len = " + lenght);
                byte[] buffer = new byte[lenght];
                // 读取数据
                is.read(buffer);
                hexValue = HexCodec.bytesToHex(buffer);
                // 关闭文件流
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // For session id abc this gives <files dir>/report/abc.report, taken from
            // StoragePaths.getReportPath.
            String fileName = StoragePaths.getReportPath() + "/" + sessionId + ".report";
            AppLogger.getInstance().log("Report file read", "path is:" + fileName);
            File file = new File(fileName);
            try {
                // A missing file leaves hexValue null, which the check below turns into a null
                // return.
                if (file.exists()) {
                    InputStream is = new FileInputStream(file);
                    int lenght = is.available();
                    byte[] buffer = new byte[lenght];
                    // 读取数据
                    is.read(buffer);
                    hexValue = HexCodec.bytesToHex(buffer);
                    // 关闭文件流
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (hexValue == null || hexValue.equals("")) {
                return null;
            }
        }

        // Header layout in hex digits: 0-4 protocol version, 4-6 head length, 6-8 file type, 8-16
        // data version, 16-28 data length, 28-32 checksum, 32-40 tick. Each span is parsed as base
        // 16, so 0001 gives version 1.
        int mProtocolVersion = Integer.valueOf(substring(hexValue, 0, 4), 16);
        int mHeadLength = Integer.valueOf(substring(hexValue, 4, 6), 16);
        int mFileType = Integer.valueOf(substring(hexValue, 6, 8), 16);
        // Spans of eight or more hex digits are parsed as long, because values above 7FFFFFFF
        // would make Integer.valueOf throw NumberFormatException.
        long mDataVersion = Long.valueOf(substring(hexValue, 8, 16), 16);
        long mDataLength = Long.valueOf(substring(hexValue, 16, 28), 16);
        int mCheckSum = Integer.valueOf(substring(hexValue, 28, 32), 16);
        long mTick = Long.valueOf(substring(hexValue, 32, 40), 16);
        FileProtocol<Object> fileProtocol = new FileProtocol<Object>(mProtocolVersion, mHeadLength, mFileType, mDataVersion, mDataLength, mCheckSum, mTick);

        MeditationReportData reportData = new MeditationReportData();

        // Scalar records start at hex offset 96, which is byte 48; hex digits 40 to 96 of the
        // header are not read.
        int position = 96;
        String type = substring(hexValue, position, position + 2);
        double value;
        // Each scalar record is a two-digit type code plus an eight-digit value, ten digits in
        // all. The loop stops on the first F1 type code and leaves position pointing at it, so the
        // section loop below reads that F1 section as its first one.
        while (!"F1".equals(type)) {
            String strValue = substring(hexValue, position + 2, position + 10);
            // An all-F value is kept as -1 and is not decoded as a float.
            if ("FFFFFFFF".equals(strValue)) {
                value = -1f;
            } else {
                byte[] bytes = HexCodec.hexToBytes(strValue);
                // If the value span yields no bytes, the report body is recorded as null and
                // parsing stops with only the header filled.
                if (bytes.length == 0) {
                    // 数据为空：报告数据记为 null
                    fileProtocol.mList.add(null);
                    return fileProtocol;
                }
                // The eight hex digits become bytes that HexCodec.bytesToFloat turns into the
                // value, which is widened to double here and narrowed back to float on assignment.
                value = HexCodec.bytesToFloat(bytes);
            }
            // Unlisted type codes are read and skipped, and a repeated code overwrites the earlier
            // value. For example, type 01 at offset 96 with its value at 98-106 sets hrAvg and
            // moves position to 106.
            switch (type) {
                case "03":
                    reportData.hrMin = (float) value;
                    break;
                case "02":
                    reportData.hrMax = (float) value;
                    break;
                case "01":
                    reportData.hrAvg = (float) value;
                    break;
                case "04":
                    reportData.hrvAvg = (float) value;
                    break;
                case "07":
                    reportData.attentionAvg = (float) value;
                    break;
                case "0A":
                    reportData.relaxationAvg = (float) value;
                    break;
                case "0D":
                    reportData.pressureAvg = (float) value;
                    break;
                case "10":
                    reportData.pleasureAvg = (float) value;
                    break;
                case "17":
                    reportData.coherenceAvg = (float) value;
                    break;
                case "1F":
                    reportData.coherenceDuration = (float) value;
                    break;
                default:
                    break;
            }
            position += 10;
            type = substring(hexValue, position, position + 2);
        }

        // Each list is created once before the loop, so two sections with the same type code
        // append to the same list rather than replacing it.
        List<Double> coherenceRec = new ArrayList<Double>();
        List<Double> coherenceFlag = new ArrayList<Double>();
        List<Double> attentionRec = new ArrayList<Double>();
        List<Double> relaxationRec = new ArrayList<Double>();
        List<Double> pressureRec = new ArrayList<Double>();
        List<Double> pleasureRec = new ArrayList<Double>();
        List<Double> alphaCurve = new ArrayList<Double>();
        List<Double> betaCurve = new ArrayList<Double>();
        List<Double> thetaCurve = new ArrayList<Double>();
        List<Double> deltaCurve = new ArrayList<Double>();
        List<Double> gammaCurve = new ArrayList<Double>();
        List<Double> hrRec = new ArrayList<Double>();
        List<Double> hrvRec = new ArrayList<Double>();

        // Each section is a two-digit type, an eight-digit count, then count values of eight hex
        // digits each; the loop runs until position reaches the end of the hex string.
        while (position < hexValue.length() && position > 0) {
            type = substring(hexValue, position, position + 2);
            String lenStr = substring(hexValue, position + 2, position + 10);
            // The count is stored as a float and truncated to int, so a stored 3.0 means three
            // values follow.
            int len = (int) HexCodec.bytesToFloat(HexCodec.hexToBytes(lenStr));
            position += 10;
            switch (type) {
                case "FD":
                    // Value j sits at position + 8j up to position + 8j + 8, so the values are
                    // read in order without moving position.
                    for (int j = 0; j < len; j++) {
                        double coherRec;
                        byte[] array = HexCodec.hexToBytes(substring(hexValue, position + j * 8, position + 8 + j * 8));
                        coherRec = HexCodec.bytesToFloat(array);
                        coherenceRec.add(coherRec);
                        // In every section the list is attached inside the loop, so a section with
                        // a count of zero leaves its field null.
                        reportData.coherenceRec = coherenceRec;
                    }
                    break;
                case "FF":
                    for (int j = 0; j < len; j++) {
                        double coherRec;
                        byte[] array = HexCodec.hexToBytes(substring(hexValue, position + j * 8, position + 8 + j * 8));
                        coherRec = HexCodec.bytesToFloat(array);
                        coherenceFlag.add(coherRec);
                        reportData.coherenceFlag = coherenceFlag;
                    }
                    break;
                case "F8":
                    for (int j = 0; j < len; j++) {
                        double attenRec;
                        byte[] array = HexCodec.hexToBytes(substring(hexValue, position + j * 8, position + 8 + j * 8));
                        attenRec = HexCodec.bytesToFloat(array);
                        attentionRec.add(attenRec);
                        reportData.attentionRec = attentionRec;
                    }
                    break;
                case "F9":
                    for (int j = 0; j < len; j++) {
                        double relaxRec;
                        byte[] array = HexCodec.hexToBytes(substring(hexValue, position + j * 8, position + 8 + j * 8));
                        relaxRec = HexCodec.bytesToFloat(array);
                        relaxationRec.add(relaxRec);
                        reportData.relaxationRec = relaxationRec;
                    }
                    break;
                case "FA":
                    for (int j = 0; j < len; j++) {
                        double preRec;
                        byte[] array = HexCodec.hexToBytes(substring(hexValue, position + j * 8, position + 8 + j * 8));
                        preRec = HexCodec.bytesToFloat(array);
                        pressureRec.add(preRec);
                        reportData.pressureRec = pressureRec;
                    }
                    break;
                case "FB":
                    for (int j = 0; j < len; j++) {
                        double plsrRec;
                        byte[] array = HexCodec.hexToBytes(substring(hexValue, position + j * 8, position + 8 + j * 8));
                        plsrRec = HexCodec.bytesToFloat(array);
                        pleasureRec.add(plsrRec);
                        reportData.pleasureRec = pleasureRec;
                    }
                    break;
                case "F1":
                    for (int j = 0; j < len; j++) {
                        double alpha;
                        byte[] array = HexCodec.hexToBytes(substring(hexValue, position + j * 8, position + 8 + j * 8));
                        alpha = HexCodec.bytesToFloat(array);
                        alphaCurve.add(alpha);
                        reportData.alphaCurve = alphaCurve;
                    }
                    break;
                case "F2":
                    for (int j = 0; j < len; j++) {
                        double beta;
                        byte[] array = HexCodec.hexToBytes(substring(hexValue, position + j * 8, position + 8 + j * 8));
                        beta = HexCodec.bytesToFloat(array);
                        betaCurve.add(beta);
                        reportData.betaCurve = betaCurve;
                    }
                    break;
                case "F3":
                    for (int j = 0; j < len; j++) {
                        double theta;
                        byte[] array = HexCodec.hexToBytes(substring(hexValue, position + j * 8, position + 8 + j * 8));
                        theta = HexCodec.bytesToFloat(array);
                        thetaCurve.add(theta);
                        reportData.thetaCurve = thetaCurve;
                    }
                    break;
                case "F4":
                    for (int j = 0; j < len; j++) {
                        double delta;
                        byte[] array = HexCodec.hexToBytes(substring(hexValue, position + j * 8, position + 8 + j * 8));
                        delta = HexCodec.bytesToFloat(array);
                        deltaCurve.add(delta);
                        reportData.deltaCurve = deltaCurve;
                    }
                    break;
                case "F5":
                    for (int j = 0; j < len; j++) {
                        double gamma;
                        byte[] array = HexCodec.hexToBytes(substring(hexValue, position + j * 8, position + 8 + j * 8));
                        gamma = HexCodec.bytesToFloat(array);
                        gammaCurve.add(gamma);
                        reportData.gammaCurve = gammaCurve;
                    }
                    break;
                case "F6":
                    for (int j = 0; j < len; j++) {
                        double hrRecData;
                        byte[] array = HexCodec.hexToBytes(substring(hexValue, position + j * 8, position + 8 + j * 8));
                        hrRecData = HexCodec.bytesToFloat(array);
                        hrRec.add(hrRecData);
                        reportData.hrRec = hrRec;
                    }
                    break;
                case "F7":
                    for (int j = 0; j < len; j++) {
                        double hrvRecData;
                        byte[] array = HexCodec.hexToBytes(substring(hexValue, position + j * 8, position + 8 + j * 8));
                        hrvRecData = HexCodec.bytesToFloat(array);
                        hrvRec.add(hrvRecData);
                        reportData.hrvRec = hrvRec;
                    }
                    break;
            }
            // Skips the section body whatever its type: count × 4 bytes × 2 hex digits, so 3
            // values advance position by 24; unknown types are passed over the same way.
            position += len * 2 * 4;
        }
        // A single MeditationReportData is added, and only after every section has been read.
        fileProtocol.mList.add(reportData);
        return fileProtocol;
    }
}
