/*
 * Converts coordinate pairs in both directions between the Mc and Ll forms using piecewise
 * polynomials. Each public method compares the second value against a descending threshold table
 * to pick one coefficient row. It then passes that row to converter. converter maps the first
 * value linearly and the second through a sixth-degree polynomial, and gives each output the sign
 * of its input. convertLl2Mc first clamps latitude to [-74, 74] and wraps longitude into [-180,
 * 180]. The class holds only constant tables and cannot be instantiated.
 */
package com.hihonor.magicvoice.phoneaction.navigation;

/**
 * The type Baidu coordinate util.
 *
 */
public class BaiduCoordinateUtil {
    /**
     * The index constants name the coefficient slots that converter reads. Slots 2 through 8 hold
     * the polynomial terms, and slot 9 holds the divisor applied to the second input.
     */
    private static final int INDEX_EIGHT = 8;

    private static final int INDEX_FIVE = 5;

    private static final int INDEX_FOUR = 4;

    private static final int INDEX_NINE = 9;

    private static final int INDEX_ONE = 1;

    private static final int INDEX_SEVEN = 7;

    private static final int INDEX_SIX = 6;

    private static final int INDEX_THREE = 3;

    private static final int INDEX_TWO = 2;

    /**
     * getLoop wraps values into this window, stepping by LONGITUDE_MAX * INDEX_TWO, that is 360.
     */
    private static final int LONGITUDE_MAX = 180;

    /**
     * getRange clamps latitude to these bounds before convertLl2Mc looks up a band.
     */
    private static final int LATITUDE_MAX = 74;

    private static final int LATITUDE_MIN = -74;

    private static final int LONGITUDE_MIN = -180;

    /**
     * Multiplier that flips the sign of a converted value when its input was negative.
     */
    private static final int REVERSE = -1;

    private static final double EARTH_RADIUS = 6370996.81;

    /**
     * Descending thresholds on the absolute second coordinate for convertMc2Ll; entry i selects
     * row i of MC2LLS, and the final 0 catches any magnitude below the earlier entries.
     */
    private static final double[] MC_BANDS = {12890594.86, 8362377.87, 5591021,
        3481989.83, 1678043.12, 0};

    /**
     * Descending latitude thresholds for convertLl2Mc; entry i selects row i of LL2MCS, so a
     * latitude of 50 passes 75 and 60, stops at 45 and uses row 2.
     */
    private static final double[] LL_BANDS = {75, 60, 45, 30, 15, 0};

    /**
     * Each row holds ten coefficients in the order converter reads them.
     */
    private static final double[][] MC2LLS = {
        {1.410526172116255e-8, 0.00000898305509648872, -1.9939833816331, 200.9824383106796,
            -187.2403703815547, 91.6087516669843, -23.38765649603339,
            2.57121317296198, -0.03801003308653, 1.73379812E7},
        {-7.435856389565537e-9, 0.000008983055097726239, -0.78625201886289, 96.32687599759846,
            -1.85204757529826, -59.36935905485877, 47.40033549296737,
            -16.50741931063887, 2.28786674699375, 1.026014486E7},
        {-3.030883460898826e-8, 0.00000898305509983578, 0.30071316287616, 59.74293618442277,
            7.357984074871, -25.38371002664745, 13.45380521110908,
            -3.29883767235584, 0.32710905363475, 6.85681737E6},
        {-1.981981304930552e-8, 0.000008983055099779535, 0.03278182852591, 40.31678527705744,
            0.65659298677277, -4.44255534477492, 0.85341911805263,
            0.12923347998204, -0.04625736007561, 4.48277706E6},
        {3.09191371068437e-9, 0.000008983055096812155, 0.00006995724062, 23.10934304144901,
            -0.00023663490511, -0.6321817810242, -0.00663494467273,
            0.03430082397953, -0.00466043876332, 2.5551644E6},
        {2.890871144776878e-9, 0.000008983055095805407, -3.068298e-8, 7.47137025468032,
            -3.53937994e-6, -0.02145144861037, -1.234426596e-5,
            0.00010322952773, -3.23890364e-6, 826088.5}
    };
    private static final double[][] LL2MCS = {
        {-0.0015702102444, 111320.7020616939, 1704480524535203d, -10338987376042340d,
            26112667856603880d, -35149669176653700d, 26595700718403920d,
            -10725012454188240d, 1800819912950474.0, 82.5},
        {0.0008277824516172526, 111320.7020463578, 6.477955746671607E08, -4.082003173641316E09,
            1.077490566351142E10, -1.517187553151559E10, 1.205306533862167E10,
            -5.124939663577472E09, 9.133119359512032E08, 67.5},
        {0.00337398766765, 111320.7020202162, 4.481351045890365E06, -2.339375119931662E07,
            7.968221547186455E07, -1.159649932797253E08, 9.723671115602145E07,
            -4.366194633752821E07, 8.477230501135234E06, 52.5},
        {0.00220636496208, 111320.7020209128, 51751.86112841131, 3.796837749470245E06,
            992013.7397791013, -1.22195221711287E06, 1.340652697009075E06,
            -620943.6990984312, 144416.9293806241, 37.5},
        {-0.0003441963504368392, 111320.7020576856, 278.2353980772752, 2.485758690035394E06,
            6070.750963243378, 54821.18345352118, 9540.606633304236,
            -2710.55326746645, 1405.483844121726, 22.5},
        {-0.0003218135878613132, 111320.7020701615, 0.00369383431289, 823725.6402795718,
            0.46104986909093, 2351.3431413312920, 1.5806078429819900,
            8.7773858907828400, 0.37238884252424, 7.45}
    };

    private BaiduCoordinateUtil() {
    }

    /**
     * convert Mc to Ll
     *
     * @param lng mc lng
     * @param lat mc lat
     * @return ll coordinate
     */
    public static double[] convertMc2Ll(double lng, double lat) {
        // Starts as a zero row and is replaced by a table row shared by reference, which works
        // because converter only reads it.
        double[] mc2lls = new double[10];
        // Lookup uses magnitudes, while conversion receives the signed values so that the
        // returned values keep their hemisphere signs.
        double absX = Math.abs(lng);
        double absY = Math.abs(lat);
        // The first threshold the magnitude reaches wins, so the scan runs from the largest band
        // down. For example, 6000000 skips 12890594.86 and 8362377.87 and stops at 5591021, which
        // selects row 2.
        for (int i = 0; i < MC_BANDS.length; ++i) {
            if (absY >= MC_BANDS[i]) {
                mc2lls = MC2LLS[i];
                break;
            }
        }
        return converter(lng, lat, mc2lls);
    }

    /**
     * convert Ll to Mc
     *
     * @param lng ll lng
     * @param lat ll lat
     * @return mc coordinate
     */
    public static double[] convertLl2Mc(double lng, double lat) {
        double[] ll2mcs = null;
        // The clamped latitude is used both for the band lookup and as the value converted, so an
        // input of 80 is treated as 74.
        double range = getRange(lat);
        // Any range of zero or more matches in this loop, at the latest on the final 0 threshold.
        for (int i = 0; i < LL_BANDS.length; ++i) {
            if (range >= LL_BANDS[i]) {
                ll2mcs = LL2MCS[i];
                break;
            }
        }
        // southern latitudes match no band above, look them up by their mirrored band
        if (ll2mcs == null) {
            for (int i = LL_BANDS.length - 1; i >= 0; --i) {
                if (range <= -LL_BANDS[i]) {
                    ll2mcs = LL2MCS[i];
                    break;
                }
            }
        }
        if (ll2mcs == null) {
            ll2mcs = new double[10];
        }
        // Longitude is wrapped before conversion, so 190 is converted as -170.
        return converter(getLoop(lng), range, ll2mcs);
    }

    /**
     * Applies the polynomial coefficients of a band to a coordinate pair.
     */
    private static double[] converter(double x, double y, double[] cof) {
        // First output is linear in the magnitude of x, with cof[0] as offset and cof[1] as slope.
        double xTemp = cof[0] + cof[1] * Math.abs(x);
        // Scales the magnitude of y by cof[9] to get the polynomial variable; with row 2 of LL2MCS
        // and y = 50 this is 50 / 52.5.
        double xTmp = Math.abs(y) / cof[INDEX_NINE];
        // Sums cof[2] + cof[3]t + ... + cof[8]t^6, then restores the sign of y; zero keeps a
        // positive sign because only y < 0 flips it.
        double yTemp =
            (cof[2] + cof[INDEX_THREE] * xTmp + cof[INDEX_FOUR] * xTmp * xTmp + cof[INDEX_FIVE]
                * xTmp * xTmp * xTmp + cof[INDEX_SIX] * xTmp * xTmp * xTmp * xTmp + cof[INDEX_SEVEN]
                * xTmp * xTmp * xTmp * xTmp * xTmp + cof[INDEX_EIGHT] * xTmp * xTmp * xTmp * xTmp
                * xTmp * xTmp) * (!(y < 0.0) ? 1.0 : REVERSE);
        double xRes = xTemp * (!(x < 0.0) ? 1.0 : REVERSE);
        // Returns a new two-element array in input order: index 0 derived from x, index 1 from y.
        return new double[]{xRes, yTemp};
    }

    /**
     * get ll range
     *
     * @param ll ll
     * @return range
     */
    private static double getRange(double ll) {
        // Clamps into [LATITUDE_MIN, LATITUDE_MAX]: -90 becomes -74, while 30 stays 30.
        return Math.min(Math.max(ll, LATITUDE_MIN), LATITUDE_MAX);
    }

    /**
     * wrap longitude into [-180, 180]
     *
     * @param loop loop
     * @return loop
     */
    private static double getLoop(double loop) {
        // Each step moves the value by 360 until it lies in the window, so 540 ends at 180 and
        // -540 at -180; both bounds are inclusive.
        while (loop > LONGITUDE_MAX) {
            loop -= LONGITUDE_MAX * INDEX_TWO;
        }
        while (loop < LONGITUDE_MIN) {
            loop += LONGITUDE_MAX * INDEX_TWO;
        }
        return loop;
    }
}
