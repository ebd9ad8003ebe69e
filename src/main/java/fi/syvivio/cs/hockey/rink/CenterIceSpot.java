package fi.syvivio.cs.hockey.rink;

/**
 * The centre ice spot below the centre circle.
 *
 */
public class CenterIceSpot extends Spot {
// Friend classes

// Constants

// Private fields

// Protected fields

// Public methods

  /**
   * A main constructor.
   */
  public CenterIceSpot() {
    // Sits at the origin inside the centre circle, with radius 0.15 against the circle's 4.5.
    super(0,0, Rink.CENTER_ICE_SPOT_RADIUS, Rink.COLOR_BLUE);
  }

  /**
   * Creates a human readable representation of the object.
   *
   * @return a human readable representation of the object.
   */
  public String toString() {
    return new StringBuffer().append("Center ice spot: ").
      append(super.toString()).toString();
  }

// Protected methods

// Private methods

}
