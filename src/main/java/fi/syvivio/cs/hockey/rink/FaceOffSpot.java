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
  public FaceOffSpot(boolean b1, boolean b2, boolean b3) {
    // b2 gives x = ±7, b1 gives the sign of y and b3 its size: 20 in an end zone, otherwise 7.1.
    // For example, (true, false, false) gives (-7, 7.1).
    super(b2 ? Rink.FACE_OFF_OFFSET : -Rink.FACE_OFF_OFFSET, (b1 ? 1.0 : -1.0) * (b3 ? Rink.ENDZONE_FACE_OFF_OFFSET : Rink.NEUTRAL_ZONE_FACE_OFF_OFFSET), Rink.FACE_OFF_SPOT_RADIUS, Rink.COLOR_RED);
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
