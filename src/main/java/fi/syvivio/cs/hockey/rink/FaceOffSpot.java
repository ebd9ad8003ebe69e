package fi.syvivio.cs.hockey.rink;

/**
 * A spot, where a face off can take place.
 *
 */
public class FaceOffSpot extends Spot {
// Friend classes

// Constants

// Private fields

// Protected fields

// Public methods

  /**
   * A main constructor.
   */
  public FaceOffSpot(boolean positiveY, boolean positiveX, boolean endzone) {
    // x is ±7, and y is 20 in an end zone, otherwise 7.1, with the sign that positiveY gives.
    // For example, (true, false, false) gives (-7, 7.1).
    super(positiveX ? Rink.FACE_OFF_OFFSET : -Rink.FACE_OFF_OFFSET, (positiveY ? 1.0 : -1.0) * (endzone ? Rink.ENDZONE_FACE_OFF_OFFSET : Rink.NEUTRAL_ZONE_FACE_OFF_OFFSET), Rink.FACE_OFF_SPOT_RADIUS, Rink.COLOR_RED);
  }

  /**
   * Creates a human readable representation of the object.
   *
   * @return a human readable representation of the object.
   */
  public String toString() {
    return new StringBuffer().append("Face off spot: ").append(super.toString()).
      toString();
  }

// Protected methods

// Private methods

}
