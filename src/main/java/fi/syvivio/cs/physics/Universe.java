package fi.syvivio.cs.physics;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * The universe is the logical container for bodies and boundaries. The universe keeps track of bodies
 * and boundaries and advances them in time. While advancing the universe keeps track of collisions of
 * body-body and body-boundary pairs. If both particles are corporeal, they undergo elastic collision --
 * unless their classes are registered for inelastic collision. Observers are notified of collisions
 * when either particle requests notification.
 */

public class Universe extends Observable
{
	/**
	 * Universe is infinite and points are never modified.
	 */
	public final static int INFINITE = 0;
	/**
	 * Universe is finite. A point crossing the edge of the universe is held at the edge.
	 */
	public final static int FINITE = 1;
	/**
	 * Universe is a toroid, thus ends meet. A point crossing the edge of the universe is moved to the
	 * opposite side.
	 */
	public final static int TOROID = 2;

	/**
	 * Bodies are stored in a list. Corporeal bodies are added to the end of the list, other bodies to
	 * the beginning of the list. The body list can be directly accessed only within the Universe, outside
	 * it is accessed through an unmodifiable list.
	 */
	private LinkedList bodyList;
	/**
	 * Boundaries are stored in a list. Boundaries are added always to the beginning of a list. The boundary
	 * list can be directly accessed only within the Universe, outside it is accessed through an unmodifiable
	 * list.
	 */
	private LinkedList boundaryList;
	/**
	 * Universes present different logic rules. Currently there can be three different universes: infinite,
	 * finite, and toroid.
	 */
	private int type;
	/**
	 * The minimum corner of the universe. In infinite universe this is optional.
	 */
	private Point2 minimumCorner;
	/**
	 * The maximum corner of the universe. In infinite universe this is optional.
	 */
	private Point2 maximumCorner;
	/**
	 * The center of the universe.
	 */
	private Point2 center;
	/**
	 * While advancing, the body list is updated only when all physics calculations have been done.
	 * Otherwise the update is performed immediately after manipulation.
	 */
	private boolean noUpdatesOnBodyList;
	/**
	 * The body queue holds particles to be inserted to the universe. These are inserted after update
	 * has taken place.
	 */
	private LinkedList insertionQueue;
	/**
	 * The remove queue holds particles to be removed from the universe. These are removed after update
	 * has taken place.
	 */
	private LinkedList removalQueue;
	/**
	 * The inelastic colliders holds a registry of class tuples whose objects must undergo inelastic
	 * collision in all cases.
	 */
	private Map inelasticColliders;
	/**
	 * The acceleration of gravity defined in the universe.
	 */
	private double accelerationOfGravity = 9.80665;

	/**
	 * The collision notification is applied when either of two colliding objects requests notification.
	 */
	public class CollisionNotification
	{
		public final static int NONE = 0;
		public final static int FIRST = 1;
		public final static int SECOND = 2;
		public final static int BOTH = 3;

		private Body body;
		private Particle particle;

		public CollisionNotification(Body b1, Body b2)
		{
			this.body = b1;
			this.particle = b2;
		}

		public CollisionNotification(Body b, Particle p)
		{
			this.body = b;
			this.particle = p;
		}

		public Body getCounterpart(int counter)
		{
			return (Body)getParticle(counter);
		}

		public Body getBody()
		{
			return body;
		}

		public Particle getParticle()
		{
			return particle;
		}

		public Particle getParticle(int counter)
		{
			return (counter == FIRST ? body : (counter == SECOND ? particle : null));
		}

		public int counterpart(Class cl)
		{
			int counter = NONE;
			if (body.getClass().equals(cl))
				counter |= FIRST;
			if (particle.getClass().equals(cl))
				counter |= SECOND;
			return counter;
		}
	}

	/**
	 * Constructs an infinite, empty universe with no size.
	 */
	public Universe()
	{
		this(INFINITE, null, null);
	}

	/**
	 * Constructs an empty universe of the given type and size.
	 */
	public Universe(int t, Point2 min, Point2 max)
	{
		bodyList = new LinkedList();
		boundaryList = new LinkedList();

		type = t;
		minimumCorner = min;
		maximumCorner = max;
		if (min != null && max != null)
		{
			double x = (max.getX() - min.getX()) / 2 + min.getX();
			double y = (max.getY() - min.getY()) / 2 + min.getY();
			center = new Point2(x, y);
		}
		else
		{
			center = null;
		}
		noUpdatesOnBodyList = false;
		insertionQueue = new LinkedList();
		removalQueue = new LinkedList();
		inelasticColliders = new HashMap();
	}

	public int getType()
	{
		return type;
	}

	public Point2 getMinimumCorner()
	{
		return (Point2)minimumCorner.clone();
	}

	public Point2 getMaximumCorner()
	{
		return (Point2)maximumCorner.clone();
	}

	public Point2 getCenter()
	{
		return (Point2)center.clone();
	}

	/**
	 * Sets two classes to undergo inelastic collision.
	 */
	private void addInelasticPair(Class first, Class second)
	{
		Set partners = (Set)inelasticColliders.get(first);
		if (partners == null)
		{
			partners = new HashSet();
			inelasticColliders.put(first, partners);
		}
		partners.add(second);
	}

	/**
	 * Removes a pair of classes from inelastic collision.
	 */
	private void removeInelasticPair(Class first, Class second)
	{
		Set partners = (Set)inelasticColliders.get(first);
		if (partners != null)
		{
			partners.remove(second);
			if (partners.isEmpty())
				inelasticColliders.remove(first);
		}
	}

	public boolean isInelasticCollision(Class first, Class second)
	{
		Set partners = (Set)inelasticColliders.get(first);
		if (partners == null)
			return false;
		return partners.contains(second);
	}

	public boolean isInelasticCollision(Body body, Particle counterpart)
	{
		return isInelasticCollision(body.getClass(), counterpart.getClass());
	}

	public void setInelasticCollision(Class one, Class other)
	{
		addInelasticPair(one, other);
		addInelasticPair(other, one);
	}

	public void clearInelasticCollision(Class one, Class other)
	{
		removeInelasticPair(one, other);
		removeInelasticPair(other, one);
	}

	public void addBody(Body body)
	{
		if (noUpdatesOnBodyList)
			insertionQueue.addLast(body);
		else
			realizeAddBody(body);
	}

	private void realizeAddBody(Body body)
	{
		body.setOwner(this);
		if (body.isCorporeal())
			bodyList.addLast(body);
		else
			bodyList.addFirst(body);
	}

	public void removeBody(Body body)
	{
		if (noUpdatesOnBodyList)
			removalQueue.addLast(body);
		else
			realizeRemoveBody(body);
	}

	private void realizeRemoveBody(Body body)
	{
		bodyList.remove(body);
		body.setOwner(null);
	}

	public void addBoundary(Boundary b)
	{
		if (noUpdatesOnBodyList)
			insertionQueue.addLast(b);
		else
			realizeAddBoundary(b);
	}

	private void realizeAddBoundary(Boundary b)
	{
		b.setOwner(this);
		boundaryList.addFirst(b);
	}

	public void removeBoundary(Boundary b)
	{
		if (noUpdatesOnBodyList)
			removalQueue.addLast(b);
		else
			realizeRemoveBoundary(b);
	}

	private void realizeRemoveBoundary(Boundary b)
	{
		boundaryList.remove(b);
		b.setOwner(null);
	}

	public void removeAll()
	{
		if (noUpdatesOnBodyList)
		{
			ListIterator bl = bodyList.listIterator();
			while (bl.hasNext())
				removalQueue.addLast(bl.next());
			ListIterator br = boundaryList.listIterator();
			while (br.hasNext())
				removalQueue.addLast(br.next());			
		}
		else
		{
			ListIterator bl = bodyList.listIterator();
			while (bl.hasNext())
				((Particle) bl.next()).setOwner(null);
			ListIterator br = boundaryList.listIterator();
			while (br.hasNext())
				((Particle) br.next()).setOwner(null);
			bodyList.clear();
			boundaryList.clear();
		}
	}

	private void updateBodyList()
	{
		if (noUpdatesOnBodyList)
		{
			return;
		}
		if (!insertionQueue.isEmpty())
		{
			ListIterator bi = insertionQueue.listIterator();
			while (bi.hasNext())
			{
				Particle p = (Particle)bi.next();
				if (p instanceof Body)
					realizeAddBody((Body)p);
				else if (p instanceof Boundary)
					realizeAddBoundary((Boundary)p);
				else
					throw new RuntimeException("Universe: Tried to insert an unrecognized particle type.");
			}
			insertionQueue.clear();
		}
		if (!removalQueue.isEmpty())
		{
			ListIterator bi = removalQueue.listIterator();
			while (bi.hasNext())
			{
				Particle p = (Particle)bi.next();
				if (p instanceof Body)
					realizeRemoveBody((Body)p);
				else if (p instanceof Boundary)
					realizeRemoveBoundary((Boundary)p);
				else
					throw new RuntimeException("Universe: Tried to remove an unrecognized particle type.");
			}
			removalQueue.clear();
		}
	}

	public List bodies()
	{
		return Collections.unmodifiableList(bodyList);
	}

	public int bodySize()
	{
		return bodyList.size();
	}

	public int bodySize(Class cl)
	{
		int count = 0;
		ListIterator bl = bodyList.listIterator();
		while (bl.hasNext())
			if (((Body)bl.next()).getClass().equals(cl))
				count++;
		return count;
	}

	public List boundaries()
	{
		return Collections.unmodifiableList(boundaryList);
	}

	public int boundarySize()
	{
		return boundaryList.size();
	}

	public int boundarySize(Class cl)
	{
		int count = 0;
		ListIterator bl = boundaryList.listIterator();
		while (bl.hasNext())
			if (((Boundary)bl.next()).getClass().equals(cl))
				count++;
		return count;
	}

	public int size()
	{
		return bodySize();
	}

	public int size(Class cl)
	{
		return bodySize(cl);
	}

	public void advance(double time)
	{
		noUpdatesOnBodyList = true;
		ListIterator bl = bodyList.listIterator();
		while (bl.hasNext())
		{
			Body b = (Body)bl.next();
			ListIterator br = boundaryList.listIterator();
			while (br.hasNext())
			{
				Boundary bd = (Boundary)br.next();
				boolean notify = b.isCollisionNotified(bd) | bd.isCollisionNotified(b);
				boolean collide = b.isCorporeal() & bd.isCorporeal();
				if (notify | collide)
				{
					boolean cross = bd.isCrossed(b, time);
					if (cross & notify)
					{
						setChanged();
						notifyObservers(new CollisionNotification(b, bd));
					}
					if (cross & collide)
					{
						if (isInelasticCollision(b, bd))
							bd.inelasticCollision(b);
						else
							bd.elasticCollision(b);
					}
				}
			}
			b.advance(time);
			ListIterator br2 = bodyList.listIterator(bl.nextIndex());
			while (br2.hasNext())
			{
				Body b2 = (Body)br2.next();
				boolean notify = b.isCollisionNotified(b2) | b2.isCollisionNotified(b);
				boolean collide = b.isCorporeal() & b2.isCorporeal();
				if (notify | collide)
				{
					boolean intersection = b.isColliding(b2);
					if (intersection & notify)
					{
						setChanged();
						notifyObservers(new CollisionNotification(b, b2));
					}
					if (intersection & collide)
					{
						if (isInelasticCollision(b, b2))
							b.inelasticCollision(b2);
						else
							b.elasticCollision(b2);
					}
				}
			}
		}
		noUpdatesOnBodyList = false;
		updateBodyList();
	}

	/**
	 * Returns a transposed point of the given point based on rules of the universe.
	 */
	public Point2 transpose(Point2 p)
	{
		if (type == INFINITE)
			return p;
		Point2 n = (Point2)p.clone();
		if (Point2.HORIZONTAL.compare(minimumCorner, p) > 0)
		{
			switch (type)
			{
				case FINITE:
					n.setX(minimumCorner.getX());
					break;
				case TOROID:
					n.add(maximumCorner.getX() - minimumCorner.getX(), 0);
					break;
				default:
			}
		}
		else if (Point2.HORIZONTAL.compare(maximumCorner, p) < 0)
		{
			switch (type)
			{
				case FINITE:
					n.setX(maximumCorner.getX());
					break;
				case TOROID:
					n.add(minimumCorner.getX() - maximumCorner.getX(), 0);
					break;
				default:
			}
		}
		if (Point2.VERTICAL.compare(minimumCorner, p) > 0)
		{
			switch (type)
			{
				case FINITE:
					n.setY(minimumCorner.getY());
					break;
				case TOROID:
					n.add(0, maximumCorner.getY() - minimumCorner.getY());
					break;
				default:
			}
		}
		else if (Point2.VERTICAL.compare(maximumCorner, p) < 0)
		{
			switch (type)
			{
				case FINITE:
					n.setY(maximumCorner.getY());
					break;
				case TOROID:
					n.add(0, minimumCorner.getY() - maximumCorner.getY());
					break;
				default:
			}
		}
		return n;
	}

	public double getAccelerationOfGravity()
	{
		return accelerationOfGravity;
	}

	public void setAccelerationOfGravity(double g)
	{
		accelerationOfGravity = g;
	}
}
