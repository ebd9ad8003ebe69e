package fi.syvivio.cs.hockey.rink;

import fi.syvivio.cs.appearance.Shapable;
import fi.syvivio.cs.physics.BoundaryCurve;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/**
 * A circular marking on the ice. The circle is drawn as an outline
 * stroke in its main colour and is not filled. It does not take part
 * in collisions.
 *
 */
public abstract class Circle extends BoundaryCurve implements Shapable {
// Friend classes

// Constants

// Private fields

  /**
   * Desribes the visible outline of the circle.
   */
  private Stroke stroke;

  /**
   * The colour of the main colour of the circle. Main colour is used
   * for the outline of the circle.
   */
  private Color color;
  
// Protected fields

// Public methods

  /**
   * Creates a circle which is always visible to external observer.
   *
   * @param x the x-coordinate of the center of this circular boundary.
   * @param y the y-coordinate of the center of this circular boundary.
   * @param radius the radius of this circular boundary.
   * @param strokeWidth the width of the outline stroke.
   * @param mainColour the main colour of the circle.
   */
  protected Circle(double x, double y, double radius, double strokeWidth, Color mainColour) {
    // A full circle: only centre and radius go to the curve, with no start angle or extent.
    super(x,y,radius);
    // BasicStroke takes a float, so the width is narrowed from double. Widths such as 1/20 lose
    // precision.
    stroke = new BasicStroke((float) strokeWidth);
    color = mainColour;
    // Every circle subclass is ethereal through this call, which matches the class note that
    // circles take no part in collisions.
    setEthereal();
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
    // Ellipse2D wants the top-left corner and the diameter. For example, centre (0,0) with radius
    // 4.5 gives the box (-4.5, -4.5, 9, 9).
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
    // Returns the outline colour, but it is only consulted when isFilled is true, and that never
    // happens here.
    return color;
  }

// Protected methods

// Private methods

}
