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
 * The area around the goal, where the goaltender resides.
 *
 */
public class GoalCrease extends BoundaryCurve implements Shapable {
// Friend classes

// Constants

// Private fields

  private Stroke stroke;

// Protected fields

// Public methods

  /**
   * A main constructor.
   */
  public GoalCrease(boolean positiveY) {
    // Same centre as the goal, with radius 1.8. The start angles are π from the goal's (0 at the
    // positive end, π at the negative end), so crease and frame lie on opposite sides of the goal
    // line.
    super(0, positiveY ? Rink.GOAL_LINE_OFFSET : -Rink.GOAL_LINE_OFFSET, Rink.GOAL_CREASE_RADIUS,
      positiveY ? 0 : Math.PI, Math.PI);
    // Unlike the goal frame, the crease is made ethereal.
    setEthereal();
    stroke = new BasicStroke((float)(Rink.GOAL_CREASE_WIDTH));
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
    double x = getCenter().getX() - getRadius();
    double y = getCenter().getY() - getRadius();
    double width = 2 * getRadius();
    double height = 2 * getRadius();
    double start = Math.toDegrees(getStartAngle());
    double extent = Math.toDegrees(getAngularExtent());
    // OPEN adds no chord, but a fill closes the path, so the filled region is the half disc.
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
    // The only arc here that is filled: light blue inside and a red outline.
    return true;
  }

   /**
   * Returns the colour used for filling the assosiated real world
   * entity if <code>isFilled()</code> returns true.
   *
   * @return the colour used for filling the object.
   */
  public Paint paint() {
    return Rink.COLOR_LIGHT_BLUE;
  }

  /**
   * Creates a human readable representation of the object.
   *
   * @return a human readable representation of the object.
   */
  public String toString() {
    return new StringBuffer().append("Goal crease: ").append(super.toString()).
      toString();
  }

// Protected methods

// Private methods

}
