package fi.syvivio.cs.hockey.rink;

/**
 * A circle surrounding a face off spot.
 *
 */
public class FaceOffCircle extends Circle {
// Friend classes

// Constants

// Private fields

// Protected fields

// Public methods

  /**
   * A main constructor.
   */
  public FaceOffCircle(boolean b1, boolean b2) {
    // b2 picks x = ±7 and b1 picks y = ±20. Every circle therefore sits at end-zone distance,
    // whatever the caller's flag means.
    super(b2 ? Rink.FACE_OFF_OFFSET : -Rink.FACE_OFF_OFFSET, b1 ? Rink.ENDZONE_FACE_OFF_OFFSET : -Rink.ENDZONE_FACE_OFF_OFFSET,
      Rink.FACE_OFF_CIRCLE_RADIUS, Rink.FACE_OFF_CIRCLE_WIDTH, Rink.COLOR_RED);
  }

  /**
   * Creates a human readable representation of the object.
   *
   * @return a human readable representation of the object.
   */
  public String toString() {
    return new StringBuffer().append("Face off circle: ").append(super.toString()).
      toString();
  }

// Protected methods

// Private methods

}
