package fi.syvivio.cs.physics;

/**
 * Boundary defines a specialization of a Particle and denotes the
 * boundary of environment. A boundary can be a line (horizontal,
 * vertical or other) or a curve.  A boundary can determine if Body
 * has crossed it, and call Body to behave "bouncing off the bounds".
 *
 * A boundary is only concerned with the <I>crossing</I> of the object
 * boundary, i.e. it doesn't check for any inner points of the object.
 */

public abstract class Boundary extends Particle {
    /**
     * Tolerance for treating direction components and determinants as zero.
     */
    private static final double INITIAL_BOUNDARY_EPSILON = 1E-10;

    protected static final EpsilonComparator boundaryEpsilon =
                          new EpsilonComparator(INITIAL_BOUNDARY_EPSILON);

    /**
     * Constructor for Boundary. Will set its properties to initial state.
     */

    protected Boundary() {
    }

    /**
     * Returns true if bounding box of a line (SPX, SPY, FPX, FPY) and
     * and radius of an object crosses bounding box of a boundary.
     * 
     * @param	SPX x-coordinate of the start point of the line.
     * @param	SPY y-coordinate of the start point of the line.
     * @param	FPX x-coordinate of the finish point of the line.
     * @param	FPY y-coordinate of the finish point of the line.
     * @param	radius of the object.
     * @return	whether the bounding boxes of both objects intersect or not.
     */

    protected abstract boolean isCrossedByBoundingBox(double SPX, double SPY,
                                                      double FPX, double FPY,
                                                      double radius);

    /**
     * Returns true if the line (SPX, SPY, FPX, FPY) crosses the boundary.
     * 
     * @param	SPX x-coordinate of the start point of the line.
     * @param	SPY y-coordinate of the start point of the line.
     * @param	FPX x-coordinate of the finish point of the line.
     * @param	FPY y-coordinate of the finish point of the line.
     */

    protected abstract boolean isCrossedByLine(double SPX, double SPY,
                                               double FPX, double FPY);



    /**
     * Tests the path the body's center sweeps over the next t time units, widened by its radius,
     * not its present position.
     */
    public boolean isCrossed(Body b, double t) {
	// Calculate the "deltaV" line of the Body.

	Point2 p1 = b.getPosition(); // Current position.
	Point2 p2 = b.futurePosition(t); // Future position.

	double SPX = p1.getX();
	double SPY = p1.getY();
	double FPX = p2.getX();
	double FPY = p2.getY();
	double radius = b.getRadius();

	// First, check for inexpensive cases.

	if (SPX == FPX & SPY == FPY) {
	    return false;
	}

	if (!isCrossedByBoundingBox(SPX, SPY, FPX, FPY, radius)) {
	    return false;
	}

	// If the bodys edge slides onto the edge of line,
	// some kinks may occour, thus we calculate a line and
	// imaginary points on the body's edge to check that
	// - the "deltaV line" hits the boundary,
	// - the body "slides" onto boundary with a "deltaV line".

	double DX = FPX - SPX;
	double DY = FPY - SPY;

	// LP is the path direction scaled to the radius: DX = 3, DY = 4 and radius 1 give ratio 0.2
	// and LP = (0.6, 0.8).
	double ratio = radius / Math.sqrt(DX*DX + DY*DY);

	double LPX = ratio * DX;
	double LPY = ratio * DY;

	double P1X = 0;
	double P1Y = 0;
	double P2X = 0;
	double P2Y = 0;

	if (boundaryEpsilon.compare(DX, 0.0) == 0) {
	    P1X = 0;
	    P1Y = radius;
	    P2X = 0;
	    P2Y = -radius;
	} else if (boundaryEpsilon.compare(DY, 0.0) == 0) {
	    P1X = radius;
	    P1Y = 0;
	    P2X = -radius;
	    P2Y = 0;
	} else { // General Y = AX + B.
	    // DX is not near zero here, so DY / DX is finite. a1 and a2 differ by pi, so P2 is P1
	    // mirrored through the body's center.
	    double a = Math.atan(DY / DX);
	    double a1 = a + Math.PI / 2;
	    double a2 = a - Math.PI / 2;

	    P1X = Math.sin(a1) * radius; // Could be optimized, but
	    P1Y = Math.cos(a1) * radius; // lets spare brain cells today.
	    P2X = Math.sin(a2) * radius;
	    P2Y = Math.cos(a2) * radius;
	}

	// A crossing by any of the three probe segments from the start point counts.
	return isCrossedByLine(SPX, SPY, FPX + LPX, FPY + LPY) ||
	       isCrossedByLine(SPX, SPY, FPX + P1X, FPY + P1Y) ||
	       isCrossedByLine(SPX, SPY, FPX + P2X, FPY + P2Y);
    }
} // Boundary
