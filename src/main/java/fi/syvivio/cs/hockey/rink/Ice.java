package fi.syvivio.cs.hockey.rink;

import fi.syvivio.cs.appearance.Shapable;
import fi.syvivio.cs.physics.Body;
import fi.syvivio.cs.physics.Boundary;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * The white, flat area of the rink, surrounded by rink boards.
 *
 */
public class Ice extends Boundary implements Shapable {
// Friend classes

// Constants

// Private fields

  private Color color;

// Protected fields

// Public methods

  /**
   * A main constructor.
   */
  protected Ice() {
    // A colour of its own, equal in value to Rink.COLOR_ICE but not tied to it.
    color = Color.white;
    // Ethereal, and both crossing tests below always return false, so no body ever registers
    // hitting the ice.
    setEthereal();
  }

  /**
   * A method describing a possible elastic collision with a body. The ice
   * ignores such collisions.
   *
   * @param b The body that collides with this boundary.
   */
  public void elasticCollision(Body b) {
  }

  /**
   * A method describing an inelastic collision with a body. The ice
   * ignores such collisions.
   *
   * @param b The body that collides with this boundary.
   */
  public void inelasticCollision(Body b) {
  }


  /**
   * Does the bounding box of a body's path cross this boundary.
   *
   * @param x1 x-coordinate of the start point of the path.
   * @param y1 y-coordinate of the start point of the path.
   * @param x2 x-coordinate of the finish point of the path.
   * @param y2 y-coordinate of the finish point of the path.
   * @param radius the radius of the body.
   * @return <code>true</code> if this boundary is crossed by the bounding
   *  box.
   */
  protected boolean isCrossedByBoundingBox(double x1, double y1,double x2, double y2,double radius) {
    // Always false whatever the box, so the collision methods above are never reached through this
    // test.
    return false;
  }

  /**
   * Does the boundary line cross a line segment.
   *
   * @param x1 x-coordinate of the first end point.
   * @param y1 y-coordinate of the first end point.
   * @param x2 x-coordinate of the second end point.
   * @param y2 y-coordinate of the second end point.
   * @return true if the line segment crosses the boundary line.
   */
  protected boolean isCrossedByLine(double x1, double y1, double x2, double y2) {
    // Always false for any segment.
    return false;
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
    // Covers the full 30 by 60 box from (-15, -30), including the corners that lie outside the
    // rounded boards.
    return new Rectangle2D.Double(-Rink.WIDTH/2, -Rink.LENGTH/2, Rink.WIDTH , Rink.LENGTH);
  }

  /**
   * Does this object have visual representation.
   *
   * @return <code>true</code> if this boundary should be drawn automatically
   *   do the <code>draw()</code> method, and <code>false</code> otherwise.
   */
  public boolean isDrawn() {
    // Filled, but not drawn automatically, so the null stroke below is never needed for it.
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
    return color;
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
    return color;
  }

// Protected methods

// Private methods

}
