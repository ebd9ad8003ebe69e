package fi.syvivio.cs.physics;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The superclass of all elements that can be placed in a {@link Universe}.
 * 
 */
public abstract class Particle {
	// Instance variables ------------------------------------------------

	/**
	 * The universe where this particle belongs to.
	 */
	private Universe owner;

	/**
	 * The flag telling whether this particle is corporeal or not.
	 */
	private boolean corporeal;

	/**
	 * The collection of classes, implementers of which one is notified on
	 * collision.
	 */
	private Collection collisionNotifications;

	// Constructors ------------------------------------------------------

	/**
	 * Constructs a particle with no owner nor any collision notifications, and
	 * whose corporeality value is true.
	 */
	protected Particle() {
		setOwner(null);
		// New particles are corporeal by default.
		setCorporeal();
		// A list, so the same class can be registered more than once.
		this.collisionNotifications = new LinkedList();
	}

	// Instance methods --------------------------------------------------

	/**
	 * Returns the universe where this particle belongs to.
	 * 
	 * @return the universe where this particle belongs to
	 * @see #setOwner
	 */
	public Universe getOwner() {
		return this.owner;
	}

	/**
	 * Sets the universe where this particle belongs to.
	 * 
	 * @param universe
	 *            the new universe for this particle, or null for none
	 * @see #getOwner
	 */
	public void setOwner(Universe universe) {
		// Null is allowed; bodies without an owner compute velocity with zero gravity.
		this.owner = universe;
	}

	/**
	 * Returns whether this particle is corporeal or not. Could we possibly
	 * imagine omnipresent objects, like ``ghosts that pierce walls'' or
	 * ``radioactive radiation''?
	 * 
	 * @return true in case of this particle being corporeal, false otherwise
	 * @see #setEthereal
	 * @see #setCorporeal
	 */
	public boolean isCorporeal() {
		return this.corporeal;
	}

	/**
	 * Makes this particle corporeal.
	 * 
	 * @see #setEthereal
	 */
	public void setCorporeal() {
		this.corporeal = true;
	}

	/**
	 * Makes this particle ethereal.
	 * 
	 * @see #setCorporeal
	 */
	public void setEthereal() {
		this.corporeal = false;
	}

	/**
	 * Returns true if this particular particle is notified of collisions of
	 * particles of the given class, false otherwise.
	 * 
	 * @param particleClass
	 *            a particle class
	 * @return whether this particular particle is notified of collisions of
	 *         particles of the given class
	 * @see #addCollisionNotification
	 * @see #removeCollisionNotification
	 * @see #clearCollisionNotifications
	 * @see #isCollisionNotified(Particle)
	 */
	public boolean isCollisionNotified(Class particleClass) {
		boolean result = false;

		// With no registrations the result stays false.
		if (this.collisionNotifications.isEmpty() == false) {
			final Iterator iter = this.collisionNotifications.iterator();

			while (iter.hasNext()) {
				// Only addCollisionNotification fills the collection, and it takes a Class, so
				// this cast holds.
				Class checkedClass = (Class) iter.next();

				// A registered class also matches its subclasses: registering Body makes
				// isCollisionNotified(FrictionalBody.class) true.
				if (checkedClass.isAssignableFrom(particleClass)) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Returns true if this particular particle is notified of collisions with
	 * the particular particles, false otherwise.
	 * 
	 * @param particle
	 *            a particle to be checked
	 * @return true if this particular particle is notified of collisions with
	 *         the particular particle, false otherwise
	 * @see #addCollisionNotification
	 * @see #removeCollisionNotification
	 * @see #clearCollisionNotifications
	 * @see #isCollisionNotified(Class)
	 */
	public boolean isCollisionNotified(Particle particle) {
		boolean result = false;

		if (collisionNotifications.isEmpty() == false) {
			Iterator iter = this.collisionNotifications.iterator();

			while (iter.hasNext()) {
				Class checkedClass = (Class) iter.next();

				// Matches when the particle is an instance of the registered class or of a
				// subclass of it; null never matches.
				if (checkedClass.isInstance(particle)) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Tells this particular particle must be notified of all collisions with
	 * the particular class of particle.
	 * 
	 * @param particleClass
	 *            class of particles for which we wish to be notified
	 * @see #removeCollisionNotification
	 * @see #clearCollisionNotifications
	 * @see #isCollisionNotified(Particle)
	 * @see #isCollisionNotified(Class)
	 */
	public void addCollisionNotification(Class particleClass) {
		// Duplicates are kept: adding a class twice and removing it once leaves it registered.
		this.collisionNotifications.add(particleClass);
	}

	/**
	 * Tells this particular particle to not to be used for notifying about
	 * collisions with particles of the particular class.
	 * 
	 * @param particleClass
	 *            class of particles for which we wish no more to be notified
	 * @see #addCollisionNotification
	 * @see #clearCollisionNotifications
	 * @see #isCollisionNotified(Particle)
	 * @see #isCollisionNotified(Class)
	 */
	public void removeCollisionNotification(Class particleClass) {
		// Removes a single occurrence; a class that is not registered is ignored.
		this.collisionNotifications.remove(particleClass);
	}

	/**
	 * Clears all collision notification preferences we have for this particular
	 * particle.
	 * 
	 * @see #addCollisionNotification
	 * @see #removeCollisionNotification
	 * @see #isCollisionNotified(Particle)
	 * @see #isCollisionNotified(Class)
	 */
	public void clearCollisionNotifications() {
		// Afterwards both isCollisionNotified methods return false for every argument.
		this.collisionNotifications.clear();
	}

	/**
	 * An elastic collision happens when two particles bonk against each other
	 * with (more or less) deterministic results -- in general, when the kinetic
	 * energy is preserved between the collision.
	 * 
	 * If the collided partner is {@link #isCorporeal corporeal}, elastic
	 * collision is handled according to the agreements in the concrete class.
	 * 
	 * @param collided
	 *            the body with which this particular particle collided
	 * @see #isCorporeal
	 * @see #inelasticCollision
	 */
	public abstract void elasticCollision(Body collided);

	/**
	 * An inelastic collision is quite much the opposite of an elastic
	 * collision: the kinetic energy is not preserved.
	 * 
	 * @param collided
	 *            the body with which this particular particle collided
	 * @see #isCorporeal
	 * @see #elasticCollision
	 */
	public abstract void inelasticCollision(Body collided);

	/**
	 * Returns the stringified form of this particle.
	 * 
	 * @return "corporeal = " + corporeal
	 */
	public String toString() {
		return new StringBuffer().append("corporeal = ").append(isCorporeal())
				.toString();
	}
}
