package unnamed;

/** Contains methods for integer-only interpolation between values. */
public abstract class Easing
{
  /** A shared lock object. */
	public static final Object lock = new Object();
  
  /** Interpolates between two values based on a duration and supplied function.
    * @param from the start value
    * @param to the end value
    * @param elapsed the time that has elapsed since the starting time
    * @param duration the total duration over which the difference
    *        between the two values should occur
    * @param type the interpolation type (0 to 5)
    * @return the interpolated value */
	public static int interpolate(int from, int to, long elapsed,
                                long duration, final int type)
	{
    // Return the final value if the elapsed time is larger than the
    // animation duration.
    //
    if (elapsed >= duration)
    {
      // With a non-negative elapsed time this also covers a duration of 0, so nothing below
      // divides by zero.
      return to;
    }
    
    int diff = to - from;
    switch (type)
		{
			// Smooth interpolation.
      //
			case 0:
        // Progress is scaled to 0..250 for Trig.sineApprox, and the result times diff is divided
        // by 1000.
        return from + (Trig.sineApprox((int)((250 * elapsed) / duration))
                       * diff / 1000);
      
      // Linear interpolation.
      //
      case 1:
        // The product is computed as a long. From 0 to 100 with elapsed 30 of 120 gives 25.
        return (int)(from + (diff * elapsed) / duration);
			
      // Quadratic ease-in (2) and ease-out (3).
      //
      case 2:
      case 3:
        {
          long square = duration * duration;
          if (type == 3)
          {
            // The remaining distance shrinks with the square of the remaining time. From 0 to 100
            // at 5 of 10 gives 100 - 25 = 75.
            return (int)(to - ((duration - elapsed) * (duration - elapsed)
                                * diff) / square);
          }
          return (int)(from + (elapsed * elapsed * diff) / square);
        }

      // Quadratic ease-in, scaled by 1000.
      //
			case 4:
        {
          long square = (duration * duration);
          // Progress is truncated to thousandths before it is multiplied by diff. At 5 of 10 this
          // gives 250, and 250 * 100 / 1000 = 25.
          return from + (int)(1000 * elapsed * elapsed / square
                              * diff / 1000);
        }
			
      // Quadratic ease-out, scaled by 1000.
      //
      case 5:
        {
          long square = (duration * duration);
          return from + (int)((1000 - 1000 * (duration - elapsed) *
                                      (duration - elapsed) / square)
                              * diff / 1000);
        }

      default:
	  		// Any type outside 0..5 is rejected.
	  		throw new IllegalArgumentException();
		}
	}
}
