package fi.syvivio.cs.hockey.rink;

import fi.syvivio.cs.appearance.Shapable;
import fi.syvivio.cs.physics.BoundaryLine;
import fi.syvivio.cs.physics.Point2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * The board at the ends of the rink.
 *
 */
public class EndBoard extends BoundaryLine implements Shapable {
// Friend classes

// Constants

// Private fields

  private Stroke stroke;

// Protected fields

// Public methods

  /**
   * A main constructor.
   */
  public EndBoard(boolean positiveY) {
    // Runs from x = -7 to x = 7, that is ±(15 - 8), at y = ±30. It stops exactly where the corner
    // arcs centred at x = ±7 reach the end.
    super(-Rink.WIDTH/2 + Rink.BOARD_RADIUS,positiveY ? Rink.LENGTH/2 : -Rink.LENGTH/2,
      Rink.WIDTH/2 - Rink.BOARD_RADIUS,positiveY ? Rink.LENGTH/2 : -Rink.LENGTH/2);
    // The board stroke of 0.1 is narrowed to float for BasicStroke.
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
    // Drawn from the same two end points that the collision segment uses, so the picture and the
    // physics match.
    Point2 [] ep = getEndPoints();
    return new Line2D.Double(ep[0].getX(), ep[0].getY(), ep[1].getX(), ep[1].getY());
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
    return new StringBuffer().append("End board: ").append(super.toString()).
      toString();
  }

// Protected methods

// Private methods

}
