/*
 * Models a straight boundary segment between two points that a moving Body can hit. The
 * constructor classifies the segment as VERTICAL, HORIZONTAL or OTHER and, for the first two,
 * stores the end points in ascending order. Boundary.isCrossed first calls isCrossedByBoundingBox
 * as a cheap filter and then isCrossedByLine on the body's movement lines. The collision methods
 * rewrite the body's velocity and acceleration relative to the line.
 */
package fi.syvivio.cs.physics;

/**
 * BoundaryLine defines a Boundary line in two-dimensional space.
 * The line is defined by two end points. A Line is vertical
 * or horizontal, or it can be other.
 */

public class BoundaryLine extends Boundary {
    public static final int OTHER = 0;
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private Point2 endPoint1;
    private Point2 endPoint2;
    /**
     * Stays OTHER unless the constructor finds one of the axis-aligned cases.
     */
    private int type = OTHER;

    public BoundaryLine(double x1, double y1, double x2, double y2) {
	this(new Point2(x1, y1), new Point2(x2, y2));
    }

    public BoundaryLine(Point2 p1, Point2 p2) {
	// When the HORIZONTAL comparator reports the two points equal, the segment is typed VERTICAL.
	// The end points are then sorted by Y, so endPoint1 holds the lower Y, which the later min/max
	// tests rely on.
	if (Point2.HORIZONTAL.compare(p1, p2) == 0) {
	    type = VERTICAL; // see method isCrossedBy
	                     // to understand
	    endPoint1 = (p1.getY() < p2.getY()) ? (Point2) p1.clone() : (Point2) p2.clone();
	    endPoint2 = (p1.getY() < p2.getY()) ? (Point2) p2.clone() : (Point2) p1.clone();
	} else if (Point2.VERTICAL.compare(p1, p2) == 0) {
	    type = HORIZONTAL; // see isCrossedBy
	    // HORIZONTAL segments are sorted by X instead, so endPoint1.getX() is the minimum used by
	    // isCrossedX.
	    endPoint1 = (p1.getX() < p2.getX()) ? (Point2) p1.clone() : (Point2) p2.clone();
	    endPoint2 = (p1.getX() < p2.getX()) ? (Point2) p2.clone() : (Point2) p1.clone();
	} else {
	    endPoint1 = (Point2) p1.clone();
	    endPoint2 = (Point2) p2.clone();
	}
    }

    /**
     * Returns copies, so callers such as the drawing code cannot move the stored end points.
     */
    public Point2[] getEndPoints() {
	Point2[] endPoints = new Point2[2]; 
	endPoints[0] = (Point2) endPoint1.clone();
	endPoints[1] = (Point2) endPoint2.clone();

	return endPoints;
    }

    public int getType() {
	return type;
    }

    // ============================= AUXILIARY CODE ============================

    protected boolean isCrossedByBoundingBox(double SPX, double SPY,
                                             double FPX, double FPY,
	                                     double radius) {
	// These bounds form the box swept by the body from its start to its finish point, widened by
	// its radius on every side.
	double LEFT = Math.min(SPX-radius, FPX-radius);
	double RIGHT = Math.max(SPX+radius, FPX+radius);
	double TOP = Math.min(SPY-radius, FPY-radius);
	double BOTTOM = Math.max(SPY+radius, FPY+radius);

	if (type == VERTICAL) {
	    double minY = endPoint1.getY();
	    double maxY = endPoint2.getY();
	    double x = endPoint1.getX();

	    // For a vertical segment the box must straddle its x and overlap its Y span.
	    return LEFT <= x & x <= RIGHT & TOP <= maxY & minY <= BOTTOM;
	} else if (type == HORIZONTAL) {
	    double minX = endPoint1.getX();
	    double maxX = endPoint2.getX();
	    double y = endPoint1.getY();

	    return TOP <= y & y <= BOTTOM & LEFT <= maxX & minX <= RIGHT;
	} else {
	    double minX = Math.min(endPoint1.getX(), endPoint2.getX());
	    double maxX = Math.max(endPoint1.getX(), endPoint2.getX());
	    double minY = Math.min(endPoint1.getY(), endPoint2.getY());
	    double maxY = Math.max(endPoint1.getY(), endPoint2.getY());

	    return LEFT <= maxX & minX <= RIGHT &
	           TOP <= maxY & minY <= BOTTOM;
	}
    }

    protected boolean isCrossedByLine(double SPX, double SPY,
                                      double FPX, double FPY) {
	// Speed optimization for horizontal and vertical lines.

	if (type == VERTICAL | type == HORIZONTAL) {
	    // Both tests are needed. One checks that the move passes the line's coordinate, and the
	    // other checks that the crossing point falls inside the segment's extent.
	    return isCrossedX(SPX, SPY, FPX, FPY) &&
	           isCrossedY(SPX, SPY, FPX, FPY);
	}

	// Rest of the lines.

	double A = endPoint1.getX();
	double B = endPoint1.getY();
	double C = endPoint2.getX();
	double D = endPoint2.getY();
	double E = SPX;
	double F = SPY;
	double G = FPX;
	double H = FPY;

	// Could be speeded up by skipping parallelity test.

	double t;
	double u;

	double p, q, r;

	// p is the cross product of the two direction vectors. When it is near zero, the lines are
	// parallel or degenerate and are reported as not crossing, even when they overlap collinearly.
	p = (D-B)*(G-E) -
	    (C-A)*(H-F);

	if (boundaryEpsilon.compare(p, 0.0) == 0) {
	    return false;
	}

	q = (C-A)*(F-B) -
	    (D-B)*(E-A);
	// t is the parameter along the boundary and u the parameter along the movement, and a crossing
	// needs both within [0,1]. Example: for boundary (0,0)-(2,2) and movement (2,0)-(0,2), p=-8,
	// q=-4 and r=-4, so t=u=0.5 and the crossing point is (1,1).
	t = q / p;

	r = (G-E)*(F-B) -
	    (H-F)*(E-A);
	u = r / p;

	return (0 <= t) & (t <= 1) &
	       (0 <= u) & (u <= 1);
    }

    private boolean isCrossedX(double SPX, double SPY,
                               double FPX, double FPY) {
	if (type == HORIZONTAL) {
	    double yDiff = FPY-SPY;
	    double xDiff = FPX-SPX;

	    double x;

	    if (boundaryEpsilon.compare(yDiff, 0) != 0) {
		// Finds where the movement line meets the boundary's y. Example: for a move from (0,-1) to
		// (2,1) against y=0, x = 2/2*(0+1)+0 = 1.
		x = xDiff/yDiff * (endPoint1.getY()-SPY)+SPX;
	    } else {
		x = FPX;
	    }

	    return x >= endPoint1.getX() & x <= endPoint2.getX();
	} else if (type == VERTICAL) {
		double minX = Math.min(SPX, FPX);
		double maxX = Math.max(SPX, FPX);
		double x = endPoint1.getX();

	    // The strict comparison means a move that starts or ends exactly on x does not count as
	    // crossing it.
	    return minX < x & x < maxX;
	} else { // Should never occour. For completeness.
	    return false;
	}
    }

    private boolean isCrossedY(double SPX, double SPY,
                               double FPX, double FPY) {
	if (type == VERTICAL) {
	    double yDiff = FPY-SPY;
	    double xDiff = FPX-SPX;

	    double y;

	    if (boundaryEpsilon.compare(xDiff, 0) != 0) {
		y = yDiff/xDiff * (endPoint1.getX()-SPX)+SPY;
	    } else {
		y = FPY;
	    }

	    return y >= endPoint1.getY() & y <= endPoint2.getY();
	} else if (type == HORIZONTAL) {
		double minY = Math.min(SPY, FPY);
		double maxY = Math.max(SPY, FPY);
		double y = endPoint1.getY();

	    return minY < y & y < maxY;
	} else { // Should never occour. For completeness.
	    return false;
	}
    }

    public void elasticCollision(Body b) {
	Vector2 velocity = b.getVelocity();
	Vector2 acceleration = b.getAcceleration();

	if (type == VERTICAL) {
	    // Mirrors the body off a vertical wall by negating only the x components.
	    velocity.setDeltaX(-velocity.getDeltaX());
	    acceleration.setDeltaX(-acceleration.getDeltaX());
	} else if (type == HORIZONTAL) {
	    velocity.setDeltaY(-velocity.getDeltaY());
	    acceleration.setDeltaY(-acceleration.getDeltaY());
	} else {
	    // For an oblique line, the motion is split into parts along the line and normal to it, and
	    // only the normal part is reversed.
	    Vector2 current = new Vector2(endPoint1, endPoint2);
	    Vector2 currentOrth = (Vector2) current.clone();
	    currentOrth.rotate90();

	    Vector2 projection1 = current.project(velocity);
	    Vector2 projection2 = currentOrth.project(velocity);

	    projection2.rotate180();

	    velocity = projection1;
	    velocity.add(projection2);

	    projection1 = current.project(acceleration);
	    projection2 = currentOrth.project(acceleration);

	    projection2.rotate180();

	    acceleration = projection1;
	    acceleration.add(projection2);
	}

	b.setVelocity(velocity);
	b.setAcceleration(acceleration);
    }

    public void inelasticCollision(Body b) {
	Vector2 velocity = b.getVelocity();
	Vector2 acceleration = b.getAcceleration();

	// An inelastic hit removes the normal component and keeps the part that slides along the line.
	if (type == VERTICAL) {
	    velocity.setDeltaX(0);
	    acceleration.setDeltaX(0);
	} else if (type == HORIZONTAL) {
	    velocity.setDeltaY(0);
	    acceleration.setDeltaY(0);
	} else {
	    Vector2 current = new Vector2(endPoint1, endPoint2);

	    velocity = current.project(velocity);
	    acceleration = current.project(acceleration);
	}

	b.setVelocity(velocity);
	b.setAcceleration(acceleration);
    }

    public String toString() {
	return "line = " + endPoint1 + "-" + endPoint2 + " " + super.toString();
    }
} // BoundaryLine
