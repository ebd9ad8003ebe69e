package fi.syvivio.cs.physics;

import java.util.HashSet;
import java.util.Set;

/**
 * Body defines a specialization of a Particle and denotes
 * an object that has also a mass, a radius, a position, a velocity,
 * and an acceleration. A Body can also be either corporeal or ethereal.
 * An ethereal body interacts with other objects normally, but it itself
 * won't have any effect on other object upon collisions.  In addition,
 * body also defines several methods that help changing its state,
 * and for example determine possible collisions.
 */

public abstract class Body extends Particle {
    private double mass;
    private double radius;
    private Point2 position;
    private Vector2 velocity;
    private Vector2 acceleration;

    /**
     * Bodies found overlapping during the current step go into currentOverlaps; previousOverlaps
     * holds those of the step before, which isColliding uses to report a pair only once.
     */
    private Set currentOverlaps = new HashSet();
    private Set previousOverlaps = new HashSet();

    /**
     * Constructor for Body. Will set its properties to initial state.
     */

    protected Body(double mass, double radius) {
	this(mass, radius, Point2.ORIGIN, Vector2.ZERO, Vector2.ZERO);
    }

    /**
     * Constructor for Body. Will set its properties to initial state.
     * @param   position initial position of Body.
     */

    protected Body(double mass, double radius, Point2 position) {
	this(mass, radius, position, Vector2.ZERO, Vector2.ZERO);
    }

    /**
     * Constructor for Body. Will set its properties to initial state.
     * @param   position initial position of Body.
     * @param   velocity initial velocity of Body.
     */

    protected Body(double mass, double radius, Point2 position, Vector2 velocity) {
	this(mass, radius, position, velocity, Vector2.ZERO);
    }

    /**
     * Constructor for Body.  Will set its properties to initial state.
     * @param	position initial position of Body.
     * @param	velocity initial velocity of Body.
     * @param	acceleration initial acceleration of Body.
     */

    protected Body(double mass, double radius, Point2 position,
                   Vector2 velocity, Vector2 acceleration) {
	this.mass = mass;
	this.radius = radius;
	
	// Copies are stored because the set methods change these objects in place; otherwise the
	// shared Point2.ORIGIN and Vector2.ZERO defaults, or the caller's objects, would move with
	// this body.
	this.position = (Point2) position.clone();
	this.velocity = (Vector2) velocity.clone();
	this.acceleration = (Vector2) acceleration.clone();

	// With no owner, setPosition stores coordinates as given rather than through an owner's
	// transpose.
	setOwner(null);
    }

    /**
     * Returns the mass of this Body.
     * @return	the mass.
     */

    public double getMass() {
	return mass;
    }

    /**
     * Returns the radius of this Body.
     * @return	the radius.
     */

    public double getRadius() {
	return radius;
    }

    /**
     * Returns the position of this Body.
     * @return	the position.
     */

    public Point2 getPosition() {
	// Returns a copy; changing it does not move the body.
	return (Point2) position.clone();
    }

    /**
     * Returns the velocity of this Body.
     * @return	the velocity.
     */

    public Vector2 getVelocity() {
	return (Vector2) velocity.clone();
    }

    /**
     * Returns the acceleration of this Body.
     * @return	the acceleration.
     */

    public Vector2 getAcceleration() {
	return (Vector2) acceleration.clone();
    }

    public void setMass(double mass) {
	this.mass = mass;
    }

    public void setRadius(double radius) {
	this.radius = radius;
    }

    /**
     * Sets the position of this Body.
     * @param	x the x-coordinate of new position.
     * @param	y the y-coordinate of new position.
     */
    
    public void setPosition(double x, double y) {
	if (getOwner() != null) {
	    position.set(getOwner().transpose(new Point2(x, y)));
        } else {
	    position.set(x, y);
        }
    }

    /**
     * Sets the position of this Body.
     * @param	p new position.
     */

    public void setPosition(Point2 p) {
	if (getOwner() != null) {
	    position.set(getOwner().transpose(p));
        } else {
	    position.set(p);
        }
    }

    /**
     * Sets the velocity of this Body.
     * @param	x the delta-X-coordinate of new velocity.
     * @param	y the delta-Y-coordinate of new velocity.
     */

    public void setVelocity(double x, double y) {
	velocity.set(x, y);
    }

    /**
     * Sets the velocity of this Body.
     * @param	v new velocity.
     */

    public void setVelocity(Vector2 v) {
	velocity.set(v);
    }

    /**
     * Sets the acceleration of this Body.
     * @param	x the delta-X-coordinate of new acceleration.
     * @param	y the delta-Y-coordinate of new acceleration.
     */

    public void setAcceleration(double x, double y) {
	acceleration.set(x, y);
    }

    /**
     * Sets the acceleration of this Body.
     * @param	a new acceleration.
     */

    public void setAcceleration(Vector2 a) {
	acceleration.set(a);
    }

    /**
     * Advances this Body <I>t</I> units of time.
     * @param	t time step to advance.
     */
 
    public void advance(double t) {
	// Position must be computed first: futurePosition reads the current velocity, which the next
	// line replaces.
	setPosition(futurePosition(t));
	setVelocity(futureVelocity(t));

	// The sets are swapped rather than reallocated; afterwards previousOverlaps holds this step's
	// overlaps and currentOverlaps starts empty.
	Set tmp = previousOverlaps;
	previousOverlaps = currentOverlaps;
	currentOverlaps = tmp;

	currentOverlaps.clear();
    }

    /**
     * Returns the position of this Body after <I>t</I> units of time.
     * @param	t length of time.
     * @return	the position.
     */

    public Point2 futurePosition(double t) {
	double x = position.getX();
	double y = position.getY();
	double dx = velocity.getDeltaX();
	double dy = velocity.getDeltaY();
	double ddx = acceleration.getDeltaX();
	double ddy = acceleration.getDeltaY();

	// Constant-acceleration motion: x = 0, dx = 2, ddx = -1 and t = 2 give 0 + 4 - 2 = 2.
	x = x + dx*t + (ddx*t*t)/2;
	y = y + dy*t + (ddy*t*t)/2;

	return new Point2(x, y);
    }

    /**
     * Returns the velocity of this Body after <I>t</I> units of time.
     * @param	t length of time.
     * @return	the velocity.
     */

    public Vector2 futureVelocity(double t) {
	double dx = velocity.getDeltaX();
	double dy = velocity.getDeltaY();
	double ddx = acceleration.getDeltaX();
	double ddy = acceleration.getDeltaY();

	dx = dx + ddx*t;
	dy = dy + ddy*t;

	return new Vector2(dx, dy);
    }

    public boolean isOverlapping(Body b) {
	double x1, y1, x2, y2;

	// For an owner that is not INFINITE, the test runs in the owner's frame: this body is placed at
	// the owner's center, and b is shifted by the same offset and transposed.
	if (getOwner() != null && getOwner().getType() != Universe.INFINITE) {
	    x1 = getOwner().getCenter().getX();
	    y1 = getOwner().getCenter().getY();

	    Vector2 v = position.vectorTo(getOwner().getCenter());

	    Point2 t = b.getPosition();
	    t.transfer(v);

	    t = getOwner().transpose(t);

	    x2 = t.getX();
	    y2 = t.getY();
	} else {
	    x1 = position.getX();
	    y1 = position.getY();
	    x2 = b.getPosition().getX();
	    y2 = b.getPosition().getY();
	}

	double r2 = b.getRadius();

	// First, test if bounding boxes of the shapes
	// intersect. If they don't, so don't the shapes.

	if (x1-radius > x2+r2 || x1+radius < x2-r2) {
	    return false;
	}

	if (y1-radius > y2+r2 || y1+radius < y2-r2) {
	    return false;
	}

	// Circles overlap when the distance of the centers
	// is less than the sum of the radii.

	double dx = x1 - x2;
	double dy = y1 - y2;

	// Strict comparison, so circles that just touch do not overlap: radii 1 and 1 with centers 2
	// apart give 4 < 4, false. A true result also records b, so this test affects the next step's
	// collision check.
	if (dx*dx + dy*dy < (radius + r2)*(radius + r2)) {
	    currentOverlaps.add(b);

	    return true;
	}

	return false;
    }

    public boolean isColliding(Body b) {
	// The corporeal checks come first, so ethereal pairs are never recorded as overlapping. A pair
	// that stays overlapped collides only on its first step.
	if (!isCorporeal() || !b.isCorporeal()) {
	    return false;
	}

	if (!isOverlapping(b)) {
	    return false;
	}

	if (previousOverlaps.contains(b)) {
	    return false;
	}

	return true;
    }

    public void elasticCollision(Body b) {
	Vector2 collision;
	double angle;
	Vector2 v1;
	Vector2 v2;
	Vector2 a1;
	Vector2 a2;

	// First find the direction of the line joining the two bodies.
	// This allows to reduce the collision from global
	// coordinate space onto a single coordinate.

	collision = new Vector2(position, b.getPosition());
	// If both positions coincide, atan2(0, 0) is 0 and the x-axis is used as the collision line.
	angle = Math.atan2(collision.getDeltaY(), collision.getDeltaX());

	// v1 is the field itself, so rotating it changes this body's velocity directly; v2 is a copy
	// and takes effect only through b.setVelocity.
	v1 = velocity; // Refers to this body's own velocity.
	v2 = b.getVelocity();

	// Next, rotate the system so that the line joining
	// both bodies is parallel to the X-axis.

	v1.rotate(-angle);
	v2.rotate(-angle);

	// Now that we have compensated the position of the objects,
	// we can just deal with the momentum and kinetic energy conditions
	// of the collision. This is done by solving the following equations
	// to deduce the speed of both particles after the collision.
	//
	// m1 * v1 + m2 * v2 = constant
	// m1 * v1 * v1 + m2 * v2 * v2 = constant
	// 
	// Set ("solve") the constant to speed before the collision,
	// and this leaves us with the final equations.

	double m1 = mass;
	double m2 = b.getMass();

	// One-dimensional elastic collision along the joining line; the perpendicular component is
	// kept. With m1 = 1, m2 = 3, v1 = 4, v2 = 0: u1 = -2, u2 = 2, and momentum stays 4. Masses
	// must not sum to zero.
	double u1 = (m1-m2)/(m1+m2)*v1.getDeltaX() + 2*m2/(m1+m2)*v2.getDeltaX();
	double u2 = 2*m1/(m1+m2)*v1.getDeltaX() + (m2-m1)/(m2+m1)*v2.getDeltaX();

	v1.setDeltaX(u1);
	v2.setDeltaX(u2);

	v1.rotate(+angle);
	v2.rotate(+angle);

	// And update them.

	setVelocity(v1);
	b.setVelocity(v2);

	// Exchange the accelerations along the collision line,
	// scaled by the ratio of the masses.

	a1 = acceleration;
	a2 = b.getAcceleration();

	a1.rotate(-angle);
	a2.rotate(-angle);

	m1 = mass;
	m2 = b.getMass();

	// Example: m1 = 2, m2 = 1 and a2 along the line 4 give u1 = 0.5 * 4 = 2. A zero mass on either
	// side makes a ratio infinite.
	u1 = m2/m1 * a2.getDeltaX();
	u2 = m1/m2 * a1.getDeltaX();

	a1.setDeltaX(u1);
	a2.setDeltaX(u2);

	a1.rotate(+angle);
	a2.rotate(+angle);

	setAcceleration(a1);
	b.setAcceleration(a2);
    }

    public void inelasticCollision(Body b) {
	Vector2 collision;
	double angle;
	Vector2 v1;
	Vector2 v2;

	collision = new Vector2(position, b.getPosition());
	angle = Math.atan2(collision.getDeltaY(), collision.getDeltaX());

	v1 = velocity; // Refers to this body's own velocity.
	v2 = b.getVelocity();

	v1.rotate(-angle);
	v2.rotate(-angle);

	// inelastic collision

	double m1 = mass;
	double m2 = b.getMass();

	// Both bodies leave with the common along-line speed; m1 = 1, v1 = 4, m2 = 3, v2 = 0 give u =
	// 1.
	double u = (m1 * v1.getDeltaX() + m2 * v2.getDeltaX()) / (m1 + m2);

	v1.setDeltaX(u);
	v2.setDeltaX(u);

	v1.rotate(+angle);
	v2.rotate(+angle);

	// And update them.

	setVelocity(v1);
	b.setVelocity(v2);
    }

    public String toString() {
	return "mass = " + mass + " radius = " + radius +
	       " position = " + position + " velocity = " + velocity +
	       " acceleration = " + acceleration + " " + super.toString();
    }
}
