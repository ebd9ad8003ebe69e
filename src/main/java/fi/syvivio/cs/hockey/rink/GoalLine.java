package fi.syvivio.cs.hockey.rink;

/**
 * The red goal line at either end of the rink.
 *
 */
public class GoalLine extends Line {
// Friend classes

// Constants

// Private fields

// Protected fields

// Public methods

  /**
   * A main constructor.
   */
  public GoalLine(boolean positiveY) {
    // At y = ±26 the half-length 13.93 equals 7 + √(8² − 4²), so both ends land on the corner
    // boards.
    super(positiveY ? Rink.GOAL_LINE_OFFSET : -Rink.GOAL_LINE_OFFSET, Rink.GOAL_LINE_LENGTH,
      Rink.GOAL_LINE_WIDTH, Rink.COLOR_RED);
  }

  /**
   * Creates a human readable representation of the object.
   *
   * @return a human readable representation of the object.
   */
  public String toString() {
    return new StringBuffer().append("Goal line: ").append(super.toString()).
      toString();
  }

// Protected methods

// Private methods

}
