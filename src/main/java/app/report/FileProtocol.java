/*
 * Holds the parsed header of a report file together with a list for its decoded body. ReportLoader
 * fills every header field through the constructor and then adds an entry to mList, and toString
 * prints each field and the list for logging.
 */
package app.report;

import java.util.LinkedList;

public final class FileProtocol<T> {

    public int mProtocolVersion;
    public int mHeadLength;
    public int mFileType;
    public long mDataVersion;
    public long mDataLength;
    public int mCheckSum;
    public long mTick;
    /**
     * ReportLoader adds one entry per load: a MeditationReportData, or null when a scalar record's
     * value decodes to no bytes.
     */
    public LinkedList mList = new LinkedList<T>();

    public FileProtocol(int mProtocolVersion, int mHeadLength, int mFileType, long mDataVersion, long mDataLength, int mCheckSum, long mTick) {
        this.mProtocolVersion = mProtocolVersion;
        this.mHeadLength = mHeadLength;
        this.mFileType = mFileType;
        this.mDataVersion = mDataVersion;
        this.mDataLength = mDataLength;
        this.mCheckSum = mCheckSum;
        this.mTick = mTick;
    }


    @Override
    public String toString() {
        return "FileProtocol{" +
                "mProtocolVersion=" + mProtocolVersion +
                ", mHeadLength=" + mHeadLength +
                ", mFileType=" + mFileType +
                ", mDataVersion=" + mDataVersion +
                ", mDataLength=" + mDataLength +
                ", mCheckSum=" + mCheckSum +
                ", mTick=" + mTick +
                ", mList=" + mList +
                '}';
    }
}
