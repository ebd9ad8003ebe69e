package fi.syvivio.cs.hockey.rink;

import fi.syvivio.cs.appearance.Shapable;
import fi.syvivio.cs.physics.BoundaryCurve;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;

/**
 * The semicircular goal frame behind the goal line.
 *
 */
public class Goal extends BoundaryCurve implements Shapable {
// Friend classes

// Constants

// Private fields

  private Stroke stroke;

// Protected fields

// Public methods

  /**
   * A main constructor.
   */
  public Goal(boolean positiveY) {
    // Centred on the goal line at y = ±26 with radius 1.83 / 2 = 0.915 and a half-turn extent. The
    // start angle is π at the positive end and 0 at the negative end.
    super(0, positiveY ? Rink.GOAL_LINE_OFFSET : -Rink.GOAL_LINE_OFFSET, Rink.GOAL_WIDTH/2,
      positiveY ? Math.PI : 0.0, Math.PI);
    // Uses the goal line width of 0.05, narrowed to float.
    stroke = new BasicStroke((float)(Rink.GOAL_LINE_WIDTH));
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
    // This is the bounding box of the whole circle. Arc2D keeps only the half given by start and
    // extent.
    double x = getCenter().getX() - getRadius();
    double y = getCenter().getY() - getRadius();
    double width = 2 * getRadius();
    double height = 2 * getRadius();
    // Converts radians to degrees for Arc2D. For example, start π with extent π becomes 180 and
    // 180.
    double start = Math.toDegrees(getStartAngle());
    double extent = Math.toDegrees(getAngularExtent());
    return new Arc2D.Double(x,y,width,height,start,extent, Arc2D.OPEN);
  }

  /**
   * Does this object have visual representation.
   *
   * @return <code>true</code> if this boundary should be drawn automatically
   *   do the <code>draw()</code> method, and <code>false</code> otherwise.
   */
  public boolean isDrawn() {
    return true;
  }

  /**
   * Returns the stroke used for drawing the assosiated real world entity if
   * <code>isDrawn()</code> is <code>true</code>.
   *
   * @return the stroke of the shape.
   */
  public Stroke stroke() {
    return stroke;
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
    return false;
  }

   /**
   * Returns the colour used for filling the assosiated real world
   * entity if <code>isFilled()</code> returns true.
   *
   * @return the colour used for filling the object.
   */
  public Paint paint() {
    // Unused while isFilled returns false.
    return Rink.COLOR_ICE;
  }


  /**
   * Creates a human readable representation of the object.
   *
   * @return a human readable representation of the object.
   */
  public String toString() {
    return new StringBuffer().append("Goal: ").append(super.toString()).
      toString();
  }

// Protected methods

// Private methods

}
