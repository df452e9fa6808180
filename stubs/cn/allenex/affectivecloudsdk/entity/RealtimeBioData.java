// Stand-in for a result entity of the analysis cloud SDK of the device maker: values the
// (local) analysis computes from uploaded samples.
package cn.allenex.affectivecloudsdk.entity;

/** One realtime analysis result; a part is null when its kind of data was not uploaded. */
public class RealtimeBioData {
    private RealtimeEEGData realtimeEEGData;
    private RealtimeHrData realtimeHrData;
    private RealtimePEPRData realtimePEPRData;

    public RealtimeEEGData getRealtimeEEGData() { return realtimeEEGData; }
    public void setRealtimeEEGData(RealtimeEEGData data) { this.realtimeEEGData = data; }
    public RealtimeHrData getRealtimeHrData() { return realtimeHrData; }
    public void setRealtimeHrData(RealtimeHrData data) { this.realtimeHrData = data; }
    public RealtimePEPRData getRealtimePEPRData() { return realtimePEPRData; }
    public void setRealtimePEPRData(RealtimePEPRData data) { this.realtimePEPRData = data; }
}
