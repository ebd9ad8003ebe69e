package fi.syvivio.cs.hockey.rink;

/**
 * The centre line.
 *
 */
public class CenterLine extends Line {
// Friend classes

// Constants

// Private fields

// Protected fields

// Public methods

  /**
   * A main constructor.
   */
  public CenterLine() {
    // Lies on y = 0 across the full width of 30, with the same stroke width as the blue lines.
    super(0, Rink.WIDTH, Rink.CENTER_LINE_WIDTH, Rink.COLOR_RED);
  }

  /**
   * Creates a human readable representation of the object.
   *
   * @return a human readable representation of the object.
   */
  public String toString() {
    return new StringBuffer().append("Center line: ").append(super.toString()).
      toString();
  }

// Protected methods

// Private methods

}
