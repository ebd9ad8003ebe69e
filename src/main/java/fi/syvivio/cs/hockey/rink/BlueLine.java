package fi.syvivio.cs.hockey.rink;

/**
 * A line designating a point where a player is in a offside position.
 *
 */
public class BlueLine extends Line {
// Friend classes

// Constants

// Private fields

// Protected fields

// Public methods

  /**
   * A main constructor.
   */
  public BlueLine(boolean positiveY) {
    // True puts the line at y = +8.6 and false at y = -8.6. Either way it spans the full rink
    // width of 30.
    super(positiveY ? Rink.BLUE_LINE_OFFSET : -Rink.BLUE_LINE_OFFSET, Rink.WIDTH,
      Rink.BLUE_LINE_WIDTH, Rink.COLOR_BLUE);
  }

  /**
   * Creates a human readable representation of the object.
   *
   * @return a human readable representation of the object.
   */
  public String toString() {
    return new StringBuffer().append("Blue line: ").append(super.toString()).
      toString();
  }

// Protected methods

// Private methods

}
