package fi.syvivio.cs.physics;

/**
 * Two-dimensional tuple.
 */
public abstract class Tuple2 implements Cloneable {

	// Instance variables ------------------------------------------------

	/**
	 * The first element of this two tuple.
	 * @see #getFirstElement
	 * @see #setFirstElement
	 */
	private double element1;

	/**
	 * The second element of this two tuple.
	 * @see #getSecondElement
	 * @see #setSecondElement
	 */
	private double element2;

	// Constructors ------------------------------------------------------

	/**
	 * Constructs a two tuple with the given elements.
	 * 
	 * @param element1 the first element of the new two tuple
	 * @param element2 the second element of the new two tuple 
	 */
	protected Tuple2(double element1, double element2) {
		this.element1 = element1;
		this.element2 = element2;
	}

	// Instance methods --------------------------------------------------

	/**
	 * Returns the first element of this two tuple.
	 * 
	 * @return the first element of this two tuple
	 * @see #setFirstElement
	 */
	protected double getFirstElement() {
		return this.element1;
	}

	/**
	 * Returns the second element of this two tuple.
	 * 
	 * @return the second element of this two tuple
	 * @see #setSecondElement
	 */
	protected double getSecondElement() {
		return this.element2;
	}

	/**
	 * Sets the first element of this two tuple.
	 * 
	 * @param e the new first element of this two tuple 
	 * @see #getFirstElement
	 */
	protected void setFirstElement(double e) {
		this.element1 = e;
	}

	/**
	 * Sets the second element of this two tuple.
	 * 
	 * @param e the new second element of this two tuple 
	 * @see #getSecondElement 
	 */
	protected void setSecondElement(double e) {
		this.element2 = e;
	}

	/**
	 * Reshapes this two tuple. Sets the first and second elements of this two
	 * tuple to the given values.
	 * 
	 * @param e1 the new first element
	 * @param e2 the new second element
	 */
	protected void set(double e1, double e2) {
		this.element1 = e1;
		this.element2 = e2;
	}

	/**
	 * Relocates this two tuple. Copies the first and second elements 
	 * of the given two tuple into this two tuple, replacing the elements
	 * of this two tuple.
	 * 
	 * @param t the new two tuple
	 * @pre t != null
	 */
	protected void set(Tuple2 t) {
		// Passing this tuple itself leaves it unchanged.
		this.element1 = t.getFirstElement();
		this.element2 = t.getSecondElement();
	}

	/**
	 * Translates this two tuple. Adds the given values to the first and 
	 * second elements of this two tuple.
	 * 
	 * @param e1 value to be added to the first element
	 * @param e2 value to be added to the second element
	 */
	protected void add(double e1, double e2) {
		this.element1 = this.element1 + e1;
		this.element2 = this.element2 + e2;
	}

	/**
	 * Translates this two tuple. Adds the first and second elements of the
	 * given two tuple to the elements of this two tuple.
	 * 
	 * @param t the two tuple to add
	 * @pre t != null
	 */
	protected void add(Tuple2 t) {
		this.element1 = this.element1 + t.getFirstElement();
		this.element2 = this.element2 + t.getSecondElement();
	}

	/**
	 * Negate this two tuple. Reverses both elements of this two tuple. 
	 * In other words, multiplies both members by -1.
	 */
	protected void negate() {
		this.negateFirstElement();
		this.negateSecondElement();
	}

	/**
	 * Negate the first element of this two tuple.
	 * Put in simpler words, multiplies first element by -1.
	 */
	protected void negateFirstElement() {
		this.element1 = -this.element1;
	}

	/**
	 * Negate the second element of this two tuple.
	 * Put in simpler words, multiplies second element by -1.
	 */
	protected void negateSecondElement() {
		this.element2 = -this.element2;
	}

	/**
	 * Multiplies both elements of this two tuple by the given factor.
	 * 
	 * @param factor the multiplication factor
	 */
	protected void multiply(double factor) {
		// A factor of -1 has the same effect as negate.
		this.element1 *= factor;
		this.element2 *= factor;
	}

	/**
	 * Swaps the first and second elements of this two tuple.
	 */
	protected void swap() {
		final double e = this.element2;
		this.element2 = this.element1;
		this.element1 = e;
	}

	/**
	 * Finds the minimum value of the elements of this two tuple.
	 * 
	 * @return the min value of both elements of this two tuple
	 */
	protected double min() {
		// If either element is NaN the result is NaN.
		return Math.min(this.element1, this.element2);
	}

	/**
	 * Finds the maximum value of the elements of this two tuple.
	 * 
	 * @return the max value of both elements of this two tuple
	 */
	protected double max() {
		return Math.max(this.element1, this.element2);
	}

	/**
	 * Returns the sign of the first element of this two tuple.
	 * 
	 * @return 0 for zero, -1 for negative values, 1 for positive values
	 */
	protected int firstElementSign() {
		// -0.0 equals 0.0 and gives 0; NaN gives 1 since it is not below zero.
		return (this.element1 == 0.0 ? 0 : (this.element1 < 0.0 ? -1 : 1));
	}

	/**
	 * Returns the sign of the second element of this two tuple.
	 * 
	 * @return 0 for zero, -1 for negative values, 1 for positive values
	 */
	protected int secondElementSign() {
		return (this.element2 == 0.0 ? 0 : (this.element2 < 0.0 ? -1 : 1));
	}

	/**
	 * Determines whether another object is equal to this two tuple.
	 * This two tuple can be compared to an object if the object is 
	 * also a two tuple whose first element equals to the first 
	 * element of this two tuple and the second element equals 
	 * to the second element of this two tuple.
	 * 
	 * @return true if the given object equals to this two tuple,
	 *         false otherwise
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Tuple2))
			return false;

		Tuple2 t = (Tuple2) o;
		// Exact comparison of both elements with no epsilon; any Tuple2 subclass qualifies, so a
		// Point2 and a Friction with the same elements are equal.
		return (this.element1 == t.getFirstElement() & this.element2 == t
				.getSecondElement());
	}

	/**
	 * Returns a hashCode for this two tuple.
	 * 
	 * @return hash code for this two tuple
	 */
	public int hashCode() {
		// XOR of the element hashes is symmetric, so (1, 2) and (2, 1) share a hash code. Adding
		// 0.0 turns -0.0 into 0.0, which equals() takes as the same element.
		return new Double(this.element1 + 0.0).hashCode()
				^ new Double(this.element2 + 0.0).hashCode();
	}

	/**
	 * Returns a clone of this two tuple.
	 * 
	 * @return the cloned two tuple 
	 */
	public Object clone() {
		try {
			// A shallow copy is enough since the state is two doubles; the clone keeps the runtime
			// subclass, so callers may cast it to Friction or Point2.
			return super.clone();
		} catch (java.lang.CloneNotSupportedException e) {
			// Not reached in practice: Tuple2 implements Cloneable, so Object.clone does not throw
			// here.
			throw new RuntimeException("Cloning failed: " + e);
		}
	}

	/**
	 * Returns the stringified form of this two tuple.
	 *  
	 * @return the stringified form
	 */
	public String toString() {
		// Elements 1 and 2.5 give "(1.0, 2.5)".
		return new StringBuffer().append("(").append(this.element1).append(
				", ").append(this.element2).append(")").toString();
	}
}
