package fi.syvivio.cs.physics;

/**
 * BoundaryCurve defines a kind of a Boundary "curve". It is a circle.
 *
 * A class extending BoundaryCurve can be turned either corporeal or ethereal.
 * An ethereal BoundaryCurve is never overlapped by Bodies, and without oveerlap,
 * no colliding will occour.
 */

public class BoundaryCurve extends Boundary {
    private Point2 center;
    private double radius;

    private double startAngle;
    private double angularExtent;

    /**
     * Written by isCrossedByLine and read by elasticCollision, so a bounce uses the angle from the
     * latest crossing test.
     */
    private double lastCollisionAngle;

    /**
     * Constructor for BoundaryCurve.
     * Creates a curve with given <I>x</I> and <I>y</I> coordinates as the
     * center of the curve and <I>radius</I> as the radius of the curve.
     * A Curve here is synonymous to a circle.
     *
     * @param x x-coordinate of the center
     * @param y y-coordinate of the center
     * @param radius radius of the curve
     */

    public BoundaryCurve(double x, double y, double radius) {
	// Without angles, the curve is the full circle from 0 to 2 pi.
	this(new Point2(x, y), radius, 0.0, 2 * Math.PI);
    }

    /**
     * Constructor for BoundaryCurve.
     * Creates a curve in <I>center</I> point with <I>radius</I> as the
     * radius of the curve.
     *
     * @param center center point of the curve.
     * @param radius radius of the curve
     */

    public BoundaryCurve(Point2 center, double radius) {
	this(center, radius, 0.0, 2 * Math.PI);
    }

    /**
     * Constructor for BoundaryCurve.
     * Creates a curve starting with angle <I>aStart</I> (in radians) from
     * positive X-axis, and with <I>aExtent</I> angular extent.
     *
     * @param x x-coordinate of the center
     * @param y y-coordinate of the center
     * @param radius radius of the curve
     * @param aStart starting point of the curve on curve
     * @param aExtent extent of the curve on curve
     */

    public BoundaryCurve(double x, double y, double radius, double aStart, double aExtent) {
	this(new Point2(x, y), radius, aStart, aExtent);
    }

    /**
     * Constructor for BoundaryCurve.
     * Creates a curve in <I>center</I> point starting with angle
     * <I>aStart</I> (in radians) from positive X-axis, and with
     * <I>aExtent</I> angular extent.
     *
     * @param center center point of the curve.
     * @param radius radius of the curve
     * @param aStart starting point of the curve on curve
     * @param aExtent extent of the curve on curve
     */

    public BoundaryCurve(Point2 center, double radius, double aStart, double aExtent) {
	this.center = (Point2) center.clone();
	this.radius = radius;

	this.startAngle = aStart;
	this.angularExtent = aExtent;
    }

    /**
     * Getter method for center point.
     *
     * @return center point of the curve
     */

    public Point2 getCenter() {
	return (Point2) center.clone();
    }

    /**
     * Getter method for radius of the curve.
     *
     * @return radius of the curve
     */

    public double getRadius() {
	return radius;
    }

    /**
     * Getter method for starting angle of the curve.
     *
     * @return starting angle of the curve
     */

    public double getStartAngle() {
	return startAngle;
    }

    /**
     * Getter method for angular extent of the curve.
     *
     * @return angular extent of the curve
     */

    public double getAngularExtent() {
	return angularExtent;
    }

    // ============================= AUXILIARY CODE ============================

    protected boolean isCrossedByBoundingBox(double SPX, double SPY,
	                                     double FPX, double FPY,
				             double radius) {
	double LEFT = Math.min(SPX-radius, FPX-radius);
	double TOP = Math.min(SPY-radius, FPY-radius);
	double RIGHT = Math.max(SPX+radius, FPX+radius);
	double BOTTOM = Math.max(SPY+radius, FPY+radius);

	// Here radius is the body's; this.radius is the curve's, giving the circle's bounding square.
	double minX = center.getX() - this.radius;
	double minY = center.getY() - this.radius;
	double maxX = center.getX() + this.radius;
	double maxY = center.getY() + this.radius;

	if (LEFT > maxX | RIGHT < minX |
	    TOP > maxY | BOTTOM < minY) {
	    return false;
	}

	return true;
    }

    protected boolean isCrossedByLine(double SPX, double SPY,
                                      double FPX, double FPY) {
	double pX = center.getX();
	double pY = center.getY();
	double r = radius;

	// From perpendicular distance.

	double a = (FPX-SPX)*(FPX-SPX) + (FPY-SPY)*(FPY-SPY);
	double b = 2*((FPX-SPX)*(SPX-pX) + (FPY-SPY)*(SPY-pY));
	double c = (pX*pX + pY*pY + SPX*SPX + SPY*SPY)-
	           2*(pX*SPX + pY*SPY) - r*r;

	double i = b*b - 4*a*c;

	if (i < 0.0) { // No intersection.
	    return false;
        } else { // Intersection, one or two points.
	    // (Xo, Yo) is the point of the infinite line nearest the center.
	    double Xo = SPX + ((pX - SPX) * (FPX - SPX) +
	                       (pY - SPY) * (FPY - SPY)) /
			       ((FPX - SPX) * (FPX - SPX) +
			        (FPY - SPY) * (FPY - SPY)) *
			       (FPX - SPX);

	    double Yo = SPY + ((pX - SPX) * (FPX - SPX) +
	                       (pY - SPY) * (FPY - SPY)) /
			       ((FPX - SPX) * (FPX - SPX) +
			        (FPY - SPY) * (FPY - SPY)) *
			       (FPY - SPY);

	    if ((Xo-pX)*(Xo-pX)+(Yo-pY)*(Yo-pY) > (r * r)) {
		return false; // Does not intersect.
	    }

	    // a is positive, so mu2 <= mu1: mu2 is the point reached first going from start to finish.
	    double mu1 = (-b + Math.sqrt(i)) / (2*a);
	    double mu2 = (-b - Math.sqrt(i)) / (2*a);

	    // If these mu-values both are negative or both higher
	    // than 1, no intersection exists.

	    if (mu1 < 0.0 | mu1 > 1.0) { // One zero test.
		if (mu2 < 0.0 | mu2 > 1.0) { // Another zero test.
		    return false;
		}
	    }

	    // Problem: Boundary's might now have multiple
	    // angleStart, angleExtent -pairs, depending on the shape.
	    //
	    // One workaround could be to treat them all as lines,
	    // and do the isCrossedByLine in setPosition-routine.
	    //
	    // Another is to scrap the angular approach entirely and go with
	    // center point, radius and start point <-> end point. (How about
	    // multiple radius?)

	    if (mu2 >= 0.0 & mu2 <= 1.0) { // First intersection point.
		Vector2 viivamme = new Vector2((SPX+(mu2*(FPX-SPX)) - pX),
					       (SPY+(mu2*(FPY-SPY)) - pY));

	        double temp = new Vector2(1, 0).angle(viivamme);

		Vector2 mod = new Vector2(0, 1).project(viivamme);

		// Angle is measured over the full circle.

		if (mod.getDeltaY() > 0) {
		   temp = 2 * Math.PI - temp;
		}

		// Stored even when the point is outside the arc; the second point, if examined, overwrites
		// it.
		lastCollisionAngle = temp;

		// The range is compared without wrapping, so temp is expected in [0, 2 pi]; the default
		// full circle accepts every angle.
		if (startAngle <= temp & temp <= startAngle + angularExtent) {
		    return true;
		}
	    }

	    if (mu1 < 0 | mu1 > 1) { // One zero test.
		if (mu2 < 0 | mu2 > 1) { // Another zero test.
		    return false;
		}
	    } else { // Second intersection point.
		double temp;

		Vector2 viivamme = new Vector2((SPX+(mu1*(FPX-SPX)) - pX),
					       (SPY+(mu1*(FPY-SPY)) - pY));

		temp = new Vector2(1, 0).angle(viivamme);

		Vector2 mod = new Vector2(0, 1).project(viivamme);

		if (mod.getDeltaY() > 0) {
		    temp = 2 * Math.PI - temp;
		}

		lastCollisionAngle = temp;

		if (startAngle <= temp & temp <= startAngle + angularExtent) {
		    return true;
		}

	    }
        }

	return false;
    }

    public void elasticCollision(Body b) {
	Vector2 velocity = b.getVelocity();
	Vector2 acceleration = b.getAcceleration();

	Vector2 direction = new Vector2(1, 0);
	// Depends on lastCollisionAngle, so call only after the crossing test has reported this body's
	// crossing.
	direction.rotate(-lastCollisionAngle);

        Vector2 directionOrthogonal = (Vector2) direction.clone();
	directionOrthogonal.rotate90();

	Vector2 alongVelocity = direction.project(velocity);
	Vector2 acrossVelocity = directionOrthogonal.project(velocity);

	Vector2 alongAcceleration = direction.project(acceleration);
        Vector2 acrossAcceleration = directionOrthogonal.project(acceleration);

	// The component along direction is reversed and the one across it kept, for velocity and
	// acceleration alike.
	alongVelocity.rotate180();
	alongAcceleration.rotate180();

	alongVelocity.add(acrossVelocity);
	alongAcceleration.add(acrossAcceleration);

	b.setVelocity(alongVelocity);
	b.setAcceleration(alongAcceleration);
    }

    public void inelasticCollision(Body b) {
	// Stops the body entirely; the line version keeps the component along the line.
	b.setVelocity(0, 0);
	b.setAcceleration(0, 0);
    }

    public String toString() {
	return "center = " + center + " radius = " + radius +
	       " startAngle = " + startAngle + " angularExtent = " + angularExtent +
	       " " + super.toString();
    }
} // BoundaryCurve
