package fi.syvivio.cs.hockey.rink;

/**
 * A goal net marking the actual goal. The net takes part in collisions
 * but is not drawn.
 *
 */
public class GoalNet extends Line {
// Friend classes

// Constants

// Private fields

// Protected fields

// Public methods

  public GoalNet(boolean positiveY) {
    // At y = ±26.45 it lies behind the goal line at ±26 and the score line at ±26.025. It is 1.59
    // long, narrower than the 1.83 goal mouth.
    super(positiveY ? Rink.GOAL_NET_OFFSET : -Rink.GOAL_NET_OFFSET, Rink.GOAL_NET_WIDTH,
      Rink.GOAL_LINE_WIDTH, Rink.COLOR_ICE);
    // Must come after super, because Line's constructor makes every line ethereal.
    setCorporeal();
  }
  /**
   * Does this object have visual representation.
   *
   * @return <code>true</code> if this boundary should be drawn automatically
   *   do the <code>draw()</code> method, and <code>false</code> otherwise.
   */
  public boolean isDrawn() {
    return false;
  }


  /**
   * Creates a human readable representation of the object.
   *
   * @return a human readable representation of the object.
   */
  public String toString() {
    return new StringBuffer().append("Goal net: ").append(super.toString()).
      toString();
  }

// Protected methods

// Private methods

}
