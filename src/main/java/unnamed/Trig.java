/*
 * Approximates sine scaled by 1000, for an angle given in thousandths of a full turn.
 */
package unnamed;

public final class Trig {
    private Trig() {
    }

    public static int sineApprox(int angle) {
        int sign = 1;
        int phase = angle % 1000;
        if(phase < 0) {
            phase += 1000;
        }

        if(phase > 250) {
            if(phase < 500) {
                phase = 500 - phase;
            }
            else if (phase < 750) {
                sign = -1;
                phase -= 500;
            }
            else {
                sign = -1;
                phase = 1000 - phase;
            }
        }

        // x is the folded phase in radians times 1000, e.g. 250 gives 1570. Three Taylor terms
        // follow, and the divisor 1005000 brings that case to 1000.
        int x = phase * 3141 * 2 / 1000;
        int xSquared = x * x / 1000;
        int xFourth = xSquared * xSquared;
        return (int)((x * 1000000 + x * (-xSquared / 6 * 1000 + xFourth / 120)) / 1005000L) * sign;
    }
}
