/*
 * Compares doubles, or Numbers by their double values, treating any pair whose difference is under
 * a positive epsilon as equal; otherwise orders them naturally.
 */
package fi.syvivio.cs.physics;

import java.util.Comparator;

public class EpsilonComparator implements Comparator {
	private double epsilon;

	public EpsilonComparator(double epsilon) {
		setEpsilon(epsilon);
	}

	public double getEpsilon() {
		return epsilon;
	}

	public void setEpsilon(double epsilon) {
		if (epsilon <= 0)
			throw new IllegalArgumentException("Epsilon must be greater than "
					+ "zero.");
		this.epsilon = epsilon;
	}

	public int compare(double a, double b) {
		// With epsilon 0.1, compare(1.0, 1.05) gives 0 and compare(1.0, 1.2) gives -1.
		if (Math.abs(a - b) < epsilon)
			return 0;
		return (a < b ? -1 : 1);
	}

	public int compare(Object o1, Object o2) {
		// A non-Number argument makes this cast throw ClassCastException.
		Number n1 = (Number) o1;
		Number n2 = (Number) o2;
		return compare(n1.doubleValue(), n2.doubleValue());
	}

}
