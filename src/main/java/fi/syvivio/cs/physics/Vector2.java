package fi.syvivio.cs.physics;

/**
 * Handles a vector of two coordinates.
 */

public class Vector2 extends Tuple2 implements Comparable
{
	public static final Vector2 ZERO = new Vector2(0.0, 0.0);

	public Vector2(double dx, double dy)
	{
		super(dx, dy);
	}

	/**
	 * Constructs a vector pointing from a given source point to a destination point.
	 */
	public Vector2(double x1, double y1, double x2, double y2)
	{
		super(x2 - x1, y2 - y1);
	}

	public Vector2(Point2 p1, Point2 p2)
	{
		super(p2.getX()-p1.getX(), p2.getY()-p1.getY());
	}

	public double getDeltaX()
	{
		return getFirstElement();
	}

	public double getDeltaY()
	{
		return getSecondElement();
	}

	public void setDeltaX(double dx)
	{
		setFirstElement(dx);
	}

	public void setDeltaY(double dy)
	{
		setSecondElement(dy);
	}

	public void set(double dx, double dy)
	{
		super.set(dx, dy);
	}

	public void set(Point2 p1, Point2 p2)
	{
		set(p2.getX() - p1.getX(), p2.getY() - p1.getY());
	}

	public void set(Vector2 v)
	{
		super.set(v);
	}

	public double length()
	{
		return Math.sqrt(lengthSquared());
	}

	public double lengthSquared()
	{
		return getDeltaX() * getDeltaX() + getDeltaY() * getDeltaY();
	}

	public void add(double dx, double dy)
	{
		super.add(dx, dy);
	}

	public void add(Vector2 v)
	{
		super.add(v);
	}

	public void multiply(double factor)
	{
		super.multiply(factor);
	}

	/**
	 * Returns a scalar product of two vectors.
	 */
	public double scalarProduct(Vector2 v)
	{
		return getDeltaX() * v.getDeltaX() + getDeltaY() * v.getDeltaY();
	}

	/**
	 * Returns a vector of size 1 pointing in the same direction.
	 */
	public Vector2 unitVector()
	{
		Vector2 nv = (Vector2)clone();
		nv.multiply(1 / length());
		return nv;
	}

	/**
	 * Projects a vector v on this vector.
	 */
	public Vector2 project(Vector2 v)
	{
		Vector2 nv = (Vector2)clone();
		nv.multiply(scalarProduct(v) / scalarProduct(this));
		return nv;
	}

	/**
	 * Returns an angle between two vectors in radians.
	 */
	public double angle(Vector2 v)
	{
		return Math.acos(scalarProduct(v) / (length() * v.length()));
	}

	public Point2 transfer(Point2 p)
	{
		return new Point2(p.getX() + getDeltaX(), p.getY() + getDeltaY());
	}

	public void rotate90()
	{
		swap();
		negateFirstElement();
	}

	public void rotate180()
	{
		negate();
	}

	public void rotate270()
	{
		swap();
		negateSecondElement();
	}

	/**
	 * Rotates a vector counter-clock-wise on origo.
	 */
	public void rotate(double ang)
	{
		set(getDeltaX() * Math.cos(ang) - getDeltaY() * Math.sin(ang),
			getDeltaX() * Math.sin(ang) + getDeltaY() * Math.cos(ang));
	}

	public boolean isInTheSameQuadrant(Vector2 v)
	{
		return firstElementSign() == v.firstElementSign() & secondElementSign() == v.secondElementSign();
	}

	public int compareTo(Object o)
	{
		Vector2 v = (Vector2)o;
		double len1 = lengthSquared();
		double len2 = v.lengthSquared();
		return len1 == len2 ? 0 : (len1 < len2 ? -1 : 1);
	}
}
