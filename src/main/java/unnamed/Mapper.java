package unnamed;

/** A means to transform an object. */
public interface Mapper
{
  /** Applies the mapper function to the supplied object values
    * @param obj The value
    * @param param A parameter that may be used in the calculation
    * @return The new value */
  public Object apply(Object obj, Object param);

  /**
   * Single-argument form of apply, with no extra parameter.
   */
  public Object apply(Object obj);
}
