/*
 * Derives one fixed set of viewing-condition parameters from ColorMath's white point, RGB matrix
 * and background luminance, and exposes them as DEFAULT. The static initializer does all the
 * computation once, when the class loads; the constructor only stores the values it is given.
 */
package app.meditation.callbacks;

import app.color.ColorMath;

public final class ColorViewingModel {
    public static final ColorViewingModel DEFAULT;
    public final float achromaticResponse;
    public final float adaptingLuminance;
    public final float discountFactor;
    public final float flareFactor;
    public final float fourthRootFlare;
    public final float nbb;
    public final float nbc;
    public final float ncb;
    public final float[] rgbFactors;
    public final float surroundFactor;

    static {
        float surround;
        float degree;
        float[] whitePoint = ColorMath.whitePoint;
        // Adapting luminance, scaled from ColorMath's background luminance.
        float luminance = (float) ((ColorMath.backgroundY() * 63.66197723675813d) / 100.0d);
        float[][] matrix = ColorMath.rgbMatrix;
        // The white point is multiplied by each row of the RGB matrix, giving the white's red,
        // green and blue responses.
        float whiteRed = (whitePoint[2] * matrix[0][2]) + ((whitePoint[1] * matrix[0][1]) + (whitePoint[0] * matrix[0][0]));
        float whiteGreen = (whitePoint[2] * matrix[1][2]) + ((whitePoint[1] * matrix[1][1]) + (whitePoint[0] * matrix[1][0]));
        float whiteBlue = (whitePoint[2] * matrix[2][2]) + ((whitePoint[1] * matrix[2][1]) + (whitePoint[0] * matrix[2][0]));
        if (1.0f >= 0.9d) {
            surround = 0.69f;
        } else {
            surround = 0.655f;
        }
        // The degree of adaptation falls as luminance falls and is clamped to the range 0 to 1
        // before use.
        float exp = 1.0f - ((1.0f / 3.6f) * ((float) Math.exp(((-luminance) - 42.0f) / 92.0f)));
        float rawDegree = exp * 1.0f;
        double rawDegreeValue = rawDegree;
        if (rawDegreeValue > 1.0d) {
            degree = 1.0f;
        } else if (rawDegreeValue < 0.0d) {
            degree = 0.0f;
        } else {
            degree = rawDegree;
        }
        // Each factor blends full adaptation with none: degree*100/white + (1 - degree); with
        // degree 1 a white channel of 50 gives 2, and with degree 0 every factor is 1.
        float[] rgbFactors = {((100.0f / whiteRed) * degree) + 1.0f - degree, ((100.0f / whiteGreen) * degree) + 1.0f - degree, ((100.0f / whiteBlue) * degree) + 1.0f - degree};
        // With luminance 0, k is 1 and flare is 0; as luminance grows, k shrinks and the cube-root
        // term dominates.
        float k = 1.0f / ((5.0f * luminance) + 1.0f);
        float k4 = k * k * k * k;
        float oneMinusK4 = 1.0f - k4;
        float flare = (0.1f * oneMinusK4 * oneMinusK4 * ((float) Math.cbrt(luminance * 5.0d))) + (k4 * luminance);
        // Background luminance relative to the white point's luminance; z and nbb both derive from
        // this ratio.
        float backgroundRatio = ColorMath.backgroundY() / whitePoint[1];
        double ratio = backgroundRatio;
        float z = ((float) Math.sqrt(ratio)) + 1.48f;
        // For a ratio of 1, nbb is 0.725, and it grows as the ratio drops.
        float nbb = 0.725f / ((float) Math.pow(ratio, 0.2d));
        float[] adapted = {(float) Math.pow(((rgbFactors[0] * flare) * whiteRed) / 100.0d, 0.42d), (float) Math.pow(((rgbFactors[1] * flare) * whiteGreen) / 100.0d, 0.42d), (float) Math.pow(((rgbFactors[2] * flare) * whiteBlue) / 100.0d, 0.42d)};
        // Each adapted value x is compressed to 400x/(x+27.13), so x = 27.13 gives 200 and large
        // values approach 400.
        float[] response = {(adapted[0] * 400.0f) / (adapted[0] + 27.13f), (adapted[1] * 400.0f) / (adapted[1] + 27.13f), (adapted[2] * 400.0f) / (adapted[2] + 27.13f)};
        float weighted = (response[0] * 2.0f) + response[1];
        // Red is weighted twice, green once and blue by 0.05, and the sum is scaled by nbb.
        float achromatic = ((response[2] * 0.05f) + weighted) * nbb;
        // Positional mapping: backgroundRatio fills adaptingLuminance, nbb fills both nbb and ncb,
        // discountFactor is 1, fourthRootFlare is flare to the power 0.25, and z is stored in nbc.
        DEFAULT = new ColorViewingModel(backgroundRatio, achromatic, nbb, nbb, surround, 1.0f, rgbFactors, flare, (float) Math.pow(flare, 0.25d), z);
    }

    /**
     * Stores the rgbFactors array by reference, so later writes to the caller's array show through
     * this instance.
     */
    public ColorViewingModel(float adaptingLuminance, float achromaticResponse, float nbb, float ncb, float surroundFactor, float discountFactor, float[] rgbFactors, float flareFactor, float fourthRootFlare, float lightSourceFactor) {
        this.adaptingLuminance = adaptingLuminance;
        this.achromaticResponse = achromaticResponse;
        this.nbb = nbb;
        this.ncb = ncb;
        this.surroundFactor = surroundFactor;
        this.discountFactor = discountFactor;
        this.rgbFactors = rgbFactors;
        this.flareFactor = flareFactor;
        this.fourthRootFlare = fourthRootFlare;
        this.nbc = lightSourceFactor;
    }
}
