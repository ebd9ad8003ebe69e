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
 * The circular corner of the rink.
 *
 */
public class CornerBoard extends BoundaryCurve implements Shapable {
// Friend classes

// Constants

// Private fields

  private Stroke stroke;

// Protected fields

// Public methods

/**
   * Creates a curved corner board.
   *
   * @param positiveY whether the corner lies at the positive y end of the rink.
   * @param positiveX whether the corner lies at the positive x side of the rink.
   */
  public CornerBoard(boolean positiveY, boolean positiveX) {
    // The centre is inset by BOARD_RADIUS from both the side and the end. For example, (true,
    // true) gives (15 - 8, 30 - 8) = (7, 22). The four sign pairs map to start angles 3π/2, 0, π
    // and π/2, each with a quarter-turn extent.
    super(positiveX ? Rink.WIDTH/2-Rink.BOARD_RADIUS : -Rink.WIDTH/2+Rink.BOARD_RADIUS, 
      positiveY ? Rink.LENGTH/2-Rink.BOARD_RADIUS : -Rink.LENGTH/2+Rink.BOARD_RADIUS, Rink.BOARD_RADIUS,
      Math.PI * (positiveX ? (positiveY ? 3.0/2.0 : 0.0/2.0) : (positiveY ? 2.0/2.0 : 1.0/2.0)),
      Math.PI/2.0);
    // The stroke width of 0.1 is narrowed to float for BasicStroke.
    stroke = new BasicStroke((float)(Rink.BOARD_WIDTH));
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
    // This is the bounding box of the whole circle. Arc2D then cuts the quarter out of it using
    // the start and extent.
    double x = getCenter().getX() - getRadius();
    double y = getCenter().getY() - getRadius();
    double width = 2 * getRadius();
    double height = 2 * getRadius();
    // The boundary stores radians, but Arc2D expects degrees. For example, 3π/2 becomes 270 and
    // the π/2 extent becomes 90.
    double start = Math.toDegrees(getStartAngle());
    double extent = Math.toDegrees(getAngularExtent());
    return new Arc2D.Double(x,y,width,height,start,extent,Arc2D.OPEN);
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
    return Rink.COLOR_BOARD;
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
    return new StringBuffer().append("Corner board: ").append(super.toString()).
      toString();
  }

// Protected methods

// Private methods

}
