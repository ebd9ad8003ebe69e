package fi.syvivio.cs.physics;

/**
 * The base class for all oriented bodies.
 *  
 */
public abstract class OrientedBody extends Body {
	// Instance variables ------------------------------------------------

	/**
	 * The orientation of this body.
	 */
	private Vector2 orientation;

	/**
	 * The tangential friction pair of this body.
	 */
	private Friction tangentFriction;

	/**
	 * The normal friction pair of this body.
	 */
	private Friction normalFriction;

	/**
	 * Whether the tangential friction was kinetic in the latest velocity
	 * calculation.
	 */
	private boolean tangentFrictionIsKinetic;

	/**
	 * Whether the normal friction was kinetic in the latest velocity
	 * calculation.
	 */
	private boolean normalFrictionIsKinetic;

	private static final double INITIAL_FRICTION_EPSILON = 0.1;

	/**
	 * Shared by all oriented bodies; an axis whose displacement is shorter than 0.1 counts as not
	 * moving.
	 */
	private static final EpsilonComparator frictionEpsilon = new EpsilonComparator(
			INITIAL_FRICTION_EPSILON);

	// Constructors ------------------------------------------------------

	protected OrientedBody(double mass, double radius, Vector2 orientation) {
		this(mass, radius, orientation, Point2.ORIGIN, Vector2.ZERO,
				Vector2.ZERO);
	}

	/**
	 * Constructs an oriented body with the given mass, radius, orientation,
	 * and location.
	 * 
	 * @param mass
	 *            mass of the new body
	 * @param radius
	 *            radius of the new body
	 * @param orientation
	 *            the desired orientation of the new body
	 * @param location
	 *            the desired location of the new body
	 * @pre location != null && orientation != null
	 */
	protected OrientedBody(double mass, double radius, Vector2 orientation,
			Point2 location) {
		this(mass, radius, orientation, location, Vector2.ZERO, Vector2.ZERO);
	}

	/**
	 * Constructs an oriented body with the given parameters.
	 * 
	 * @param mass
	 *            mass of the new body
	 * @param radius
	 *            radius of the new body
	 * @param orientation
	 *            the desired orientation of the new body
	 * @param location
	 *            the desired location of the new body
	 * @param velocity
	 *            the desired velocity of the new body
	 * @pre location != null && velocity != null && orientation != null
	 */
	protected OrientedBody(double mass, double radius, Vector2 orientation,
			Point2 location, Vector2 velocity) {
		this(mass, radius, orientation, location, velocity, Vector2.ZERO);
	}

	/**
	 * Constructs an oriented body with the given parameters.
	 * 
	 * @param mass
	 *            mass of the new body
	 * @param radius
	 *            radius of the new body
	 * @param orientation
	 *            the desired orientation of the new body
	 * @param location
	 *            the desired location of the new body
	 * @param velocity
	 *            the desired velocity of the new body
	 * @param acceleration
	 *            the desired acceleration of the new body
	 * @pre location != null && velocity != null && acceleration != null &&
	 *      orientation != null
	 */
	protected OrientedBody(double mass, double radius, Vector2 orientation,
			Point2 location, Vector2 velocity, Vector2 acceleration) {
		super(mass, radius, location, velocity, acceleration);
		setOrientation(orientation);
		// Bodies start frictionless; the setters clone Friction.ZERO, so the shared constant is
		// never held here.
		setTangentFriction(Friction.ZERO);
		setNormalFriction(Friction.ZERO);
	}

	/**
	 * Returns the orientation of this body.
	 * 
	 * @return the orientation of this body
	 * @see #setOrientation
	 */
	public Vector2 getOrientation() {
		// Returns the stored vector itself; changing it changes this body's orientation and skips
		// the normalization in setOrientation.
		return this.orientation;
	}

	/**
	 * Sets the orientation of this body.
	 * 
	 * @param orientation
	 *            the new orientation of this body
	 * @pre orientation != null
	 * @see #getOrientation
	 */
	public void setOrientation(Vector2 orientation) {
		// Stored as a unit vector, which the projections in futureVelocity rely on.
		this.orientation = orientation.unitVector();
	}

	/**
	 * Returns the tangential friction pair of this body.
	 * 
	 * @return the tangential friction pair of this body
	 * @see #setTangentFriction
	 */
	public Friction getTangentFriction() {
		// Returns the stored pair, not a copy; changes to it act on this body.
		return tangentFriction;
	}

	/**
	 * Sets the tangential friction pair of this body.
	 * 
	 * @param friction
	 *            the new tangential friction pair of this body
	 * @pre friction != null
	 * @see #getTangentFriction
	 */
	public void setTangentFriction(Friction friction) {
		tangentFriction = (Friction) friction.clone();
		// futureVelocity recomputes this flag from the displacement before reading it, so the
		// reset lasts only until the next call.
		tangentFrictionIsKinetic = false;
	}

	/**
	 * Returns the normal friction pair of this body.
	 * 
	 * @return the normal friction pair of this body
	 * @see #setNormalFriction
	 */
	public Friction getNormalFriction() {
		return normalFriction;
	}

	/**
	 * Sets the normal friction pair of this body.
	 * 
	 * @param friction
	 *            the new normal friction pair of this body
	 * @pre friction != null
	 * @see #getNormalFriction
	 */
	public void setNormalFriction(Friction friction) {
		normalFriction = (Friction) friction.clone();
		normalFrictionIsKinetic = false;
	}

	/**
	 * Calculates the future velocity of this oriented body during elapsed
	 * time. The gravity of the owner universe is used; if this body has no
	 * owner, no gravity is used.
	 * 
	 * This is where we take into account that friction causes acceleration to
	 * vary over time.
	 * 
	 * @param elapsed
	 *            the length of future interval
	 * @pre elapsed >= 0
	 * @return the future velocity of this oriented body
	 * @see Body#futureVelocity
	 * @see #setTangentFriction
	 * @see #setNormalFriction
	 */
	public Vector2 futureVelocity(double elapsed) {
		// Split acceleration and velocity into components along the
		// orientation (tangential) and perpendicular to it (normal).

		final Vector2 normalUnit = (Vector2) orientation.clone();
		// Cloned first so that rotating it leaves the orientation itself unchanged.
		normalUnit.rotate270();

		Vector2 a = orientation.project(getAcceleration());
		Vector2 n = normalUnit.project(getAcceleration());
		Vector2 v = orientation.project(getVelocity());
		Vector2 o = normalUnit.project(getVelocity());
		// Without an owner g is 0, so neither axis can be static and both friction vectors are
		// scaled to zero.
		final double g = ((getOwner() != null) ? getOwner().getAccelerationOfGravity() : 0.0);

		final Vector2 unitA = (Vector2) orientation.clone();
		unitA.rotate180();
		final Vector2 unitN = (Vector2) orientation.clone();
		// unitA starts opposite the orientation and unitN opposite normalUnit.
		unitN.rotate90();

		// Tangential and normal friction are handled separately as they might differ.

		final Vector2 displacement = new Vector2(getPosition(), futurePosition(elapsed));
		final Vector2 displacementA = orientation.project(displacement);
		final Vector2 displacementN = normalUnit.project(displacement);

		// Each axis is kinetic when the body would move at least epsilon along it during elapsed.
		this.tangentFrictionIsKinetic = frictionEpsilon.compare(displacementA
				.length(), 0.0) != 0;
		this.normalFrictionIsKinetic = frictionEpsilon.compare(displacementN
				.length(), 0.0) != 0;

		/*
		 * The friction vectors unitA and unitN must oppose the corresponding
		 * velocity components; if one points into the same quadrant as its
		 * velocity component, it is turned around.
		 */

		if ((this.tangentFrictionIsKinetic == false)
				&& tangentFriction.getStaticCoefficient() * g > a.length()) {
			// Fresh clones because a and v are added to below; using Vector2.ZERO itself would
			// change the shared constant.
			a = (Vector2) Vector2.ZERO.clone();
			v = (Vector2) Vector2.ZERO.clone();
		} else {
			// The kinetic friction magnitude is the kinetic coefficient times g.
			unitA.multiply(tangentFriction.getKineticCoefficient() * g);

			if (unitA.isInTheSameQuadrant(v)) {
				unitA.rotate180();
			}

			a.add(unitA);
		}

		// The normal axis follows the same rule independently, so a body can be held sideways
		// while sliding along its orientation.
		if ((normalFrictionIsKinetic == false)
				&& normalFriction.getStaticCoefficient() * g > n.length()) {
			n = (Vector2) Vector2.ZERO.clone();
			o = (Vector2) Vector2.ZERO.clone();
		} else {
			unitN.multiply(normalFriction.getKineticCoefficient() * g);

			if (unitN.isInTheSameQuadrant(o)) {
				unitN.rotate180();
			}

			n.add(unitN);
		}

		// Recombines the two axes; a frozen axis contributes nothing to either sum.
		a.add(n);
		v.add(o);

		double vx = v.getDeltaX();
		double vy = v.getDeltaY();
		double ax = a.getDeltaX();
		double ay = a.getDeltaY();

		// One explicit step: with v=(2,0), a=(-4,0) and elapsed 0.5 the result is (0,0).
		return new Vector2(vx + ax * elapsed, vy + ay * elapsed);
	}

	/**
	 * Returns the stringified form of this Body.
	 *  
	 * @return "orientation = " + orientation + " tangentFriction = "
	 *         + tangentFriction + " normalFriction = " + normalFriction
	 *         + " " + super.toString()
	 */
	public String toString() {
		return new StringBuffer().append("orientation = ").append(
				this.orientation).append(" tangentFriction = ").append(
				this.tangentFriction).append(" normalFriction = ").append(
				this.normalFriction).append(" ").append(super.toString())
				.toString();
	}
}
