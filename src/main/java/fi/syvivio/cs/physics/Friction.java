package fi.syvivio.cs.physics;

/**
 * Friction two tuple with two elements denoting the static and kinetic
 * friction coefficients of a {@link FrictionalBody friction-affected body}.
 * 
 */
public class Friction extends Tuple2 {
	// Constants ---------------------------------------------------------

	/**
	 * A friction coefficient pair describing a lack of friction.
	 * 
	 * @see FrictionalBody#setFriction
	 */
	public static final Friction ZERO = new Friction(0.0, 0.0);

	// Constructors ------------------------------------------------------

	/**
	 * Constructs a friction pair with the given static and kinetic friction
	 * coefficients.
	 * 
	 * @param staticCoefficient
	 *            static friction coefficient
	 * @param kineticCoefficient
	 *            kinetic friction coefficient
	 */
	public Friction(double staticCoefficient, double kineticCoefficient) {
		// The static coefficient is the first element and the kinetic one the second; every
		// accessor below depends on that order.
		super(staticCoefficient, kineticCoefficient);
	}

	// Instance methods --------------------------------------------------

	/**
	 * Returns the static friction coefficient of this friction pair.
	 * 
	 * @return the static friction coefficient
	 * @see #setStaticCoefficient
	 */
	public double getStaticCoefficient() {
		return super.getFirstElement();
	}

	/**
	 * Returns the kinetic friction coefficient of this friction pair.
	 * 
	 * @return the kinetic friction coefficient
	 * @see #setKineticCoefficient
	 */
	public double getKineticCoefficient() {
		return super.getSecondElement();
	}

	/**
	 * Sets the static friction coefficient of this friction pair.
	 * 
	 * @param staticCoefficient
	 *            the static friction coefficient
	 * @see #getStaticCoefficient
	 */
	public void setStaticCoefficient(double staticCoefficient) {
		// Changes this pair in place. A frictional body clones the pair given to its setter, so
		// changing that pair afterwards does not reach the body.
		super.setFirstElement(staticCoefficient);
	}

	/**
	 * Sets the kinetic friction coefficient of this friction pair.
	 * 
	 * @param kineticCoefficient
	 *            the kinetic friction coefficient
	 * @see #getKineticCoefficient
	 */
	public void setKineticCoefficient(double kineticCoefficient) {
		super.setSecondElement(kineticCoefficient);
	}

	/**
	 * Reshapes this friction pair. Sets the static and kinetic friction
	 * coefficients of this friction pair to the given values.
	 * 
	 * @param staticCoefficient
	 *            the new static friction coefficient
	 * @param kineticCoefficient
	 *            the new kinetic friction coefficient
	 */
	public void set(double staticCoefficient, double kineticCoefficient) {
		super.set(staticCoefficient, kineticCoefficient);
	}

	/**
	 * Replaces this friction pair.
	 * 
	 * @param friction
	 *            the new friction values
	 * @pre friction != null
	 */
	public void set(Friction friction) {
		// Copies both coefficients; the argument is not kept, so later changes to it leave this
		// pair alone.
		super.set(friction);
	}

}
