// Stand-in for a result entity of the analysis cloud SDK of the device maker: values the
// (local) analysis computes from uploaded samples.
package cn.allenex.affectivecloudsdk.entity;

/** Heart rate (bpm) found in a cushion's BCG waveform, and the waveform's quality (0-4). */
public class RealtimePEPRData {
    private Double hr;
    private Integer bcgQuality;

    public Double getHr() { return hr; }
    public void setHr(Double hr) { this.hr = hr; }
    public Integer getBcgQuality() { return bcgQuality; }
    public void setBcgQuality(Integer bcgQuality) { this.bcgQuality = bcgQuality; }
}
