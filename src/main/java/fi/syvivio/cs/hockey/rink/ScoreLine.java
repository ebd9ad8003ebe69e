package fi.syvivio.cs.hockey.rink;

/**
 * An undrawn line just behind the goal line, spanning the goal mouth.
 *
 */
public class ScoreLine extends Line {
// Friend classes

// Constants

// Private fields

// Protected fields

// Public methods

  /**
   * A main constructor.
   */
  public ScoreLine(boolean positiveY) {
    // At y = ±26.025, it lies 0.025 behind the goal line and spans the 1.83 goal mouth. It stays
    // ethereal from Line and is ice-coloured.
    super(positiveY ? Rink.SCORE_LINE_OFFSET : -Rink.SCORE_LINE_OFFSET, Rink.GOAL_WIDTH,
      Rink.GOAL_LINE_WIDTH, Rink.COLOR_ICE);
  }

  /**
   * Does this object have visual representation.
   *
   * @return <code>true</code> if this boundary should be drawn automatically
   *   do the <code>draw()</code> method, and <code>false</code> otherwise.
   */
  public boolean isDrawn() {
    // Never drawn, so it is only a marker for code that reads scoreLines.
    return false;
  }


  /**
   * Creates a human readable representation of the object.
   *
   * @return a human readable representation of the object.
   */
  public String toString() {
    return new StringBuffer().append("Score line: ").append(super.toString()).
      toString();
  }

// Protected methods

// Private methods

}
