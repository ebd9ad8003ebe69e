package fi.syvivio.cs.physics;

/**
 * The base class for all frictional bodies.
 * 
 */
public abstract class FrictionalBody extends Body {
	// Instance variables ------------------------------------------------

	/**
	 * The friction pair of this body.
	 */
	private Friction friction;

	private static final double INITIAL_FRICTION_EPSILON = 0.1;

	/**
	 * One comparator for all frictional bodies: a displacement shorter than 0.1 counts as no
	 * movement when choosing static or kinetic friction.
	 */
	private static final EpsilonComparator frictionEpsilon = new EpsilonComparator(
			INITIAL_FRICTION_EPSILON);

	// Constructors ------------------------------------------------------

	protected FrictionalBody(double mass, double radius, Friction friction) {
		// Defaults to the origin with zero velocity and zero acceleration.
		this(mass, radius, Point2.ORIGIN, Vector2.ZERO, Vector2.ZERO, friction);
	}

	/**
	 * Constructs a frictional body with the given mass, radius, location, and
	 * friction.
	 * 
	 * @param mass
	 *            mass of the new body
	 * @param radius
	 *            radius of the new body
	 * @param location
	 *            the desired location of the new body
	 * @param friction
	 *            the desired friction pair of the new body
	 * @pre location != null && friction != null
	 */
	protected FrictionalBody(double mass, double radius, Point2 location,
			Friction friction) {
		this(mass, radius, location, Vector2.ZERO, Vector2.ZERO, friction);
	}

	/**
	 * Constructs a frictional body with the given parameters.
	 * 
	 * @param mass
	 *            mass of the new body
	 * @param radius
	 *            radius of the new body
	 * @param location
	 *            the desired location of the new body
	 * @param velocity
	 *            the desired velocity of the new body
	 * @param friction
	 *            the desired friction pair of the new body
	 * @pre location != null && velocity != null && friction != null
	 */
	protected FrictionalBody(double mass, double radius, Point2 location,
			Vector2 velocity, Friction friction) {
		this(mass, radius, location, velocity, Vector2.ZERO, friction);
	}

	/**
	 * Constructs a frictional body with the given parameters.
	 * 
	 * @param mass
	 *            mass of the new body
	 * @param radius
	 *            radius of the new body
	 * @param location
	 *            the desired location of the new body
	 * @param velocity
	 *            the desired velocity of the new body
	 * @param acceleration
	 *            the desired acceleration of the new body
	 * @param friction
	 *            the desired friction pair of the new body
	 * @pre location != null && velocity != null && acceleration != null
	 *      && friction != null
	 */
	protected FrictionalBody(double mass, double radius, Point2 location,
			Vector2 velocity, Vector2 acceleration, Friction friction) {
		super(mass, radius, location, velocity, acceleration);
		// Cloned so that later changes to the caller's Friction do not reach this body.
		this.friction = (Friction) friction.clone();
		// Starts without an owner, so futureVelocity uses zero gravity until setOwner is called.
		setOwner(null);
	}

	/**
	 * Returns the friction pair of this frictional body.
	 * 
	 * @return the friction pair of this frictional body
	 * @see #setFriction
	 */
	public Friction getFriction() {
		// Returns a copy; editing it leaves this body unchanged, so use setFriction to change
		// friction.
		return (Friction) this.friction.clone();
	}

	/**
	 * Sets the friction pair of this frictional body.
	 * 
	 * @param friction
	 *            the new friction pair of this frictional body
	 * @pre friction != null
	 * @see #getFriction
	 */
	public void setFriction(Friction friction) {
		this.friction = (Friction) friction.clone();
	}

	/**
	 * Calculates the future velocity of this frictional body during elapsed
	 * time. The gravity of the owner universe is used; if this body has no
	 * owner, no gravity is used.
	 * 
	 * This is where we take into account that friction causes acceleration to
	 * vary over time.
	 * 
	 * @param elapsed
	 *            the length of future interval
	 * @pre elapsed >= 0
	 * @return the future velocity of this frictional body
	 * @see Body#futureVelocity
	 * @see #setFriction
	 */
	public Vector2 futureVelocity(double elapsed) {
		// With no owner g is 0: the static test can never hold, and the kinetic friction term is
		// scaled to zero.
		double g = ((getOwner() != null) ? getOwner().getAccelerationOfGravity()
				: 0.0);
		Vector2 displacement = new Vector2(getPosition(), futurePosition(elapsed));
		Vector2 a = getAcceleration();
		Vector2 v = getVelocity();

		// Kinetic friction applies if the body would move at least epsilon during elapsed, or if
		// the static coefficient times g does not exceed the acceleration length.
		if ((frictionEpsilon.compare(displacement.length(), 0.0) != 0)
				|| !(friction.getStaticCoefficient() * g > getAcceleration()
						.length())) {
			// Friction is kinetic.

			Vector2 f = displacement.project(a);
			displacement.rotate90();
			a = displacement.project(a);
			// After two rotate90 calls the displacement is turned half around, so u points against
			// the motion.
			displacement.rotate90();
			Vector2 u = displacement.unitVector();
			u.multiply(this.friction.getKineticCoefficient() * g);
			f.add(u);
			a.add(f);
		} else {
			// Friction is static.
			a.set(0.0, 0.0);
			v.set(0.0, 0.0);
		}

		double vx = v.getDeltaX();
		double vy = v.getDeltaY();
		double ax = a.getDeltaX();
		double ay = a.getDeltaY();

		// One explicit step with constant acceleration: v=(1,0), a=(-2,0) and elapsed 0.25 give
		// (0.5,0).
		return new Vector2(vx + ax * elapsed, vy + ay * elapsed);
	}

	/**
	 * Returns the stringified form of this Body.
	 *  
	 * @return "friction = " + friction + " " + super.toString()
	 */
	public String toString() {
		return new StringBuffer().append("friction = ").append(this.friction)
				.append(" ").append(super.toString()).toString();
	}
}
