// Stand-in for a result entity of the analysis cloud SDK of the device maker: values the
// (local) analysis computes from uploaded samples.
package cn.allenex.affectivecloudsdk.entity;

/** Heart rate (bpm) and its variability (SDNN-like spread of the recent rates). */
public class RealtimeHrData {
    private Double hr;
    private Double hrv;

    public Double getHr() { return hr; }
    public void setHr(Double hr) { this.hr = hr; }
    public Double getHrv() { return hrv; }
    public void setHrv(Double hrv) { this.hrv = hrv; }
}
