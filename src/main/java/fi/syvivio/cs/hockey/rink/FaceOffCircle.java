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
  public FaceOffCircle(boolean positiveY, boolean positiveX) {
    // The circles surround the end-zone spots, at x = ±7 and y = ±20.
    super(positiveX ? Rink.FACE_OFF_OFFSET : -Rink.FACE_OFF_OFFSET, positiveY ? Rink.ENDZONE_FACE_OFF_OFFSET : -Rink.ENDZONE_FACE_OFF_OFFSET,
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
