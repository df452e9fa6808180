// Stand-in for a result entity of the analysis cloud SDK of the device maker: values the
// (local) analysis computes from uploaded samples.
package cn.allenex.affectivecloudsdk.entity;

import java.util.ArrayList;

/** Band powers (percent of 1-45 Hz power), signal quality (0-4) and recent waveforms (uV). */
public class RealtimeEEGData {
    private ArrayList<Double> leftwave;
    private ArrayList<Double> rightwave;
    private Double alphaPower;
    private Double betaPower;
    private Double thetaPower;
    private Double deltaPower;
    private Double gammaPower;
    private Double quality;

    public ArrayList<Double> getLeftwave() { return leftwave; }
    public void setLeftwave(ArrayList<Double> leftwave) { this.leftwave = leftwave; }
    public ArrayList<Double> getRightwave() { return rightwave; }
    public void setRightwave(ArrayList<Double> rightwave) { this.rightwave = rightwave; }
    public Double getAlphaPower() { return alphaPower; }
    public void setAlphaPower(Double alphaPower) { this.alphaPower = alphaPower; }
    public Double getBetaPower() { return betaPower; }
    public void setBetaPower(Double betaPower) { this.betaPower = betaPower; }
    public Double getThetaPower() { return thetaPower; }
    public void setThetaPower(Double thetaPower) { this.thetaPower = thetaPower; }
    public Double getDeltaPower() { return deltaPower; }
    public void setDeltaPower(Double deltaPower) { this.deltaPower = deltaPower; }
    public Double getGammaPower() { return gammaPower; }
    public void setGammaPower(Double gammaPower) { this.gammaPower = gammaPower; }
    public Double getQuality() { return quality; }
    public void setQuality(Double quality) { this.quality = quality; }
}
