package fi.syvivio.cs.hockey.rink;

import fi.syvivio.cs.appearance.Shapable;
import fi.syvivio.cs.physics.BoundaryCurve;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/**
 * One of the two goal posts of a goal.
 *
 */
public class GoalPost extends BoundaryCurve implements Shapable {
// Friend classes

// Constants

// Private fields

// Protected fields

// Public methods

  /**
   * A main constructor.
   */
  public GoalPost(boolean positiveY, boolean positiveX) {
    // The x centre is ±(0.915 + 0.025) = ±0.94, so the post's inner edge meets the goal arc's end
    // at ±0.915. The y centre is on the goal line at ±26, and the radius is 0.025.
    super(positiveX ? Rink.GOAL_WIDTH/2 + Rink.GOAL_POST_WIDTH/2 : -(Rink.GOAL_WIDTH/2 + Rink.GOAL_POST_WIDTH/2),
      positiveY ? Rink.GOAL_LINE_OFFSET : -Rink.GOAL_LINE_OFFSET,
      Rink.GOAL_POST_WIDTH/2);
  }

  /**
   * Returns the shape that represent the entity. Note that this should
   * be the exact shape of the assosiated real world entity. In contrast,
   * the shape returned by the <code>fi.syvivio.cs.physics.Boundary</code>, is
   * used for the actual collision detection.
   * <p>
   * This intentional difference can be used for creative trickeries. Traditional
   * simulation works best when these methods return the same shape.
   *
   * @return a shape describing this boundary.
   */
  public Shape shape() {
    // For (true, true) the box is (0.915, 25.975, 0.05, 0.05).
    double x = getCenter().getX() - getRadius();
    double y = getCenter().getY() - getRadius();
    double width = 2 * getRadius();
    double height = 2 * getRadius();
    return new Ellipse2D.Double(x, y, width, height);
  }

  /**
   * Does this object have visual representation.
   *
   * @return <code>true</code> if this boundary should be drawn automatically
   *   do the <code>draw()</code> method, and <code>false</code> otherwise.
   */
  public boolean isDrawn() {
    // stroke() returns null, which fits only while this stays false.
    return false;
  }

  /**
   * Returns the stroke used for drawing the assosiated real world entity if
   * <code>isDrawn()</code> is <code>true</code>.
   *
   * @return the stroke of the shape.
   */
  public Stroke stroke() {
    return null;
  }

  /**
   * Returns the colour of the visible stroke of the assosiated real world
   * entity.
   *
   * @return the colour of the stroke of the shape.
   */
  public Color color() {
    return Rink.COLOR_RED;
  }


  /**
   * Is the inside of the shape filled, or just the boundary stroke.
   *
   * @return true if the shape should be filled.
   */
  public boolean isFilled() {
    return true;
  }

   /**
   * Returns the colour used for filling the assosiated real world
   * entity if <code>isFilled()</code> returns true.
   *
   * @return the colour used for filling the object.
   */
  public Paint paint() {
    return Rink.COLOR_RED;
  }


  /**
   * Creates a human readable representation of the object.
   *
   * @return a human readable representation of the object.
   */
  public String toString() {
    return new StringBuffer().append("Goal post: ").append(super.toString()).
      toString();
  }

// Protected methods

// Private methods

}
