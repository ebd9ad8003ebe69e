package fi.syvivio.cs.hockey.rink;

/**
 * The central circle.
 *
 */
public class CenterCircle extends Circle {
// Friend classes

// Constants

// Private fields

// Protected fields

// Public methods

  /**
   * A main constructor.
   */
  public CenterCircle() {
    // Centred at the origin with radius 4.5. Circle makes it ethereal, so it is drawn but does not
    // collide.
    super(0,0, Rink.CENTER_CIRCLE_RADIUS, Rink.CENTER_CIRCLE_WIDTH,
      Rink.COLOR_BLUE);
  }

  /**
   * Creates a human readable representation of the object.
   *
   * @return a human readable representation of the object.
   */
  public String toString() {
    return new StringBuffer().append("Center circle: ").append(super.toString()).
      toString();
  }

// Protected methods

// Private methods

}
