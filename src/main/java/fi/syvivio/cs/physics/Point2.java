package fi.syvivio.cs.physics;

import java.util.Comparator;

/**
 * Two-dimensional point. Used e.g. for positions.
 * 
 */
public class Point2 extends Tuple2 {

	// Constants ---------------------------------------------------------

	/**
	 * The origin point.
	 */
	public static final Point2 ORIGIN = new Point2(0.0, 0.0);

	/**
	 * From left to right.
	 */
	public static final Comparator HORIZONTAL = new Horizontal();

	/**
	 * From top to bottom.
	 */
	public static final Comparator VERTICAL = new Vertical();

	// Constructors ------------------------------------------------------

	/**
	 * Constructs a point with given <code>x</code> and <code>y</code> 
	 * 
	 * @param x
	 *            x value for the new point
	 * @param y
	 *            y value for the new point
	 */
	public Point2(double x, double y) {
		// x is stored as the first element and y as the second.
		super(x, y);
	}

	// Instance methods --------------------------------------------------

	/**
	 * Returns the x coordinate of this point.
	 * 
	 * @return the x coordinate of this point
	 * @see #setX
	 */
	public double getX() {
		return super.getFirstElement();
	}

	/**
	 * Returns the y coordinate of this point.
	 * 
	 * @return the y coordinate of this point
	 * @see #setY
	 */
	public double getY() {
		return super.getSecondElement();
	}

	/**
	 * Sets the x coordinate of this point.
	 * 
	 * @param x the new x coordinate of this point
	 * @see #getX
	 */
	public void setX(double x) {
		super.setFirstElement(x);
	}

	/**
	 * Sets the y coordinate of this point.
	 * 
	 * @param y the new y coordinate of this point
	 * @see #getY
	 */
	public void setY(double y) {
		super.setSecondElement(y);
	}

	/**
	 * Reshapes this point. Sets both the x and y coordinates 
	 * of this point to the given values.
	 * 
	 * @param x the new x coordinate
	 * @param y the new y coordinate
	 */
	public void set(double x, double y) {
		super.set(x, y);
	}

	/**
	 * Relocates this point. Copies the x and y coordinates of 
	 * the given point into this point.
	 * 
	 * @param point the new point 
	 * @pre point != null
	 */
	public void set(Point2 point) {
		super.set(point);
	}

	/**
	 * Translates this point. Adds the given values to both the 
	 * x and y coordinates of this point.
	 * 
	 * @param x value to be added to the x coordinate
	 * @param y value to be added to the y coordinate
	 */
	public void add(double x, double y) {
		super.add(x, y);
	}

	/**
	 * Translates this point. Adds the x and y coordinates of 
	 * the given point to those of this point.
	 * 
	 * @param point the point to add to this point
	 * @pre point != null
	 */
	protected void add(Point2 point) {
		// Point sums are not part of the public interface; transfer and add(double, double) are.
		super.add(point);
	}

	/**
	 * Translates this point. Adds the delta x and delta y of 
	 * the given vector to this point.
	 * 
	 * @param vector the vector to add to this point 
	 * @pre vector != null
	 * @post this == this@pre + vector
	 */
	public void transfer(Vector2 vector) {
		// Moves this point in place by the vector's components; no new point is created.
		this.add(vector);
	}

	/**
	 * Creates a vector pointing towards the specified point from this point.
	 * 
	 * @param point
	 *            target point to which the new vector will be pointing
	 * @pre point != null
	 * @return the newly created vector
	 */
	public Vector2 vectorTo(Point2 point) {
		// The direction runs from this point to the argument, the reverse of vectorFrom.
		return new Vector2(this, point);
	}

	/**
	 * Creates a vector pointing towards this point from the specified point.
	 * 
	 * @param point
	 *            source point from which the new vector will be originating
	 * @pre point != null
	 * @return the newly created vector
	 */
	public Vector2 vectorFrom(Point2 point) {
		return new Vector2(point, this);
	}

	// Nested classes ----------------------------------------------------

	/**
	 * Compares the arguments along the horizontal axis (from left to right).
	 */
	private static class Horizontal implements Comparator {
		/**
		 * @pre first instanceof Point2
		 * @pre second instanceof Point2
		 */
		public int compare(Object first, Object second) {
			// Throws ClassCastException if either argument is not a Point2.
			final double lx = ((Point2) first).getX();
			final double rx = ((Point2) second).getX();
			// Exact comparison without epsilon; 0.0 and -0.0 tie, and a NaN x sorts as greater in
			// both argument orders.
			return (lx == rx ? 0 : (lx < rx ? -1 : 1));
		}
	}

	/**
	 * Compares its arguments along the vertical axis (from top to bottom).
	 */
	private static class Vertical implements Comparator {
		/**
		 * @pre first instanceof Point2
		 * @pre second instanceof Point2
		 */
		public int compare(Object first, Object second) {
			final double uy = ((Point2) first).getY();
			final double ly = ((Point2) second).getY();
			// Ascending y; this reads as top to bottom only where y grows downward.
			return (uy == ly ? 0 : (uy < ly ? -1 : 1));
		}
	}
}
