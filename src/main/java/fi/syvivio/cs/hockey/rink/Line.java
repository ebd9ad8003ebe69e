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
 * A abstract boundary representing a non-curved boundary line. These
 * boundary are usually used in the framework of the rink.
 *
 */
public abstract class Line extends BoundaryLine implements Shapable {
// Friend classes

// Constants

// Private fields

  /**
   * Desribes the visible stroke of the line.
   */
  private Stroke stroke;

  /**
   * The main colour of the line.
   */
  private Color color;

// Protected fields

  /**
   * Creates a line parallel to the x-axis, centred on the y-axis.
   *
   * @param y the y-coordinate of the line.
   * @param length the length of the line.
   * @param width the width of the stroke.
   * @param color the colour of the line.
   */
  protected Line(double y, double length, double width,Color color) {
    // Arguments are y first and then length. The result is a horizontal segment from
    // (-length/2, y) to (length/2, y). For example, y = 8.6 and length = 30 give (-15, 8.6) to
    // (15, 8.6).
    super(-length/2,y,length/2,y);
    // The width is narrowed to float for BasicStroke.
    stroke = new BasicStroke((float) width);
    this.color = color;
    // Lines are ethereal by default. A subclass that must collide calls setCorporeal after super.
    setEthereal();
  }

// Public methods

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
    // Built from the collision segment's own end points, so the drawn line and the collision line
    // coincide.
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
    return color;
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
    // Returns the line colour, which is unused while isFilled returns false.
    return color;
  }

// Protected methods

// Private methods

}
