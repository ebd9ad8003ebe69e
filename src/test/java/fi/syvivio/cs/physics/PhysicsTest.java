/*
 * Checks the physics engine on small scenes: each test builds a Universe, adds bodies and
 * boundaries, advances it by one time step, and compares velocities with hand-computed values.
 * Ball, Disc and Skater fix mass, radius, friction and orientation so that the arithmetic is
 * exact. listen attaches an observer that records the collision notifications the universe sends
 * during advance.
 */
package fi.syvivio.cs.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Bodies moving, colliding and bouncing in a universe. */
public class PhysicsTest {

    /**
     * A frictionless ball of radius 0.5: two balls whose centers are 1.05 apart close the 0.05 gap
     * within the 0.1 s steps used below.
     */
    static class Ball extends Body {
        Ball(double mass, double x, double y, double vx, double vy) {
            super(mass, 0.5, new Point2(x, y), new Vector2(vx, vy));
        }
    }

    /**
     * Static friction 0.4 and kinetic friction 0.2; the friction test shows the 0.2 term slowing a
     * moving disc.
     */
    static class Disc extends FrictionalBody {
        Disc(double vx) {
            super(1, 0.1, new Point2(0, 0), new Vector2(vx, 0), new Friction(0.4, 0.2));
        }
    }

    /**
     * Faces along +y. Tangent friction (0.2, 0.15) acts along the facing and normal friction (4,
     * 0.8) acts sideways.
     */
    static class Skater extends OrientedBody {
        Skater(double x, double vx, double vy) {
            super(75, 0.35, new Vector2(0, 2), new Point2(x, 0), new Vector2(vx, vy));
            setTangentFriction(new Friction(0.2, 0.15));
            setNormalFriction(new Friction(4, 0.8));
        }
    }

    private static List<Universe.CollisionNotification> listen(Universe u) {
        List<Universe.CollisionNotification> heard = new ArrayList<>();
        // Every event is cast to CollisionNotification, so the universe may only send that type to
        // its observers.
        u.addObserver((o, event) -> heard.add((Universe.CollisionNotification) event));
        return heard;
    }

    @Test
    public void bodiesCollideElasticallyOrInelasticallyByClassPair() {
        Universe u = new Universe();
        // Elastic head-on collision with masses 1 and 3 and velocities 1 and 0: v1 = (1 - 3)/4 · 1
        // = -0.5 and v2 = 2 · 1/4 · 1 = 0.5.
        Ball a = new Ball(1, 0, 0, 1, 0);
        Ball b = new Ball(3, 1.05, 0, 0, 0);
        u.addBody(a);
        u.addBody(b);
        // The notification names a as its body and b as its particle, because it was a that asked
        // to hear about any Body.
        a.addCollisionNotification(Body.class);
        List<Universe.CollisionNotification> heard = listen(u);
        u.advance(0.1);
        assertEquals(-0.5, a.getVelocity().getDeltaX(), 1e-9);
        assertEquals(0.5, b.getVelocity().getDeltaX(), 1e-9);
        assertEquals(1, heard.size());
        assertSame(a, heard.get(0).getBody());
        assertSame(b, heard.get(0).getParticle());

        // A pair that stays overlapped collides only once.
        a.setVelocity(1, 0);
        b.setVelocity(0, 0);
        // The balls are still overlapped from the first contact, so a second approach does not
        // bounce them again and a keeps its velocity of 1.
        u.advance(0.01);
        assertEquals(1, a.getVelocity().getDeltaX(), 1e-9);

        Universe v = new Universe();
        // Inelastic collision gives both balls the common velocity (1 · 4 + 3 · 0)/(1 + 3) = 1.
        v.setInelasticCollision(Ball.class, Ball.class);
        Ball c = new Ball(1, 0, 0, 4, 0);
        Ball d = new Ball(3, 1.05, 0, 0, 0);
        v.addBody(c);
        v.addBody(d);
        v.advance(0.1);
        assertEquals(1, c.getVelocity().getDeltaX(), 1e-9);
        assertEquals(1, d.getVelocity().getDeltaX(), 1e-9);

        // Ethereal bodies pass through each other, unheard when nobody asks.
        Universe w = new Universe();
        Ball e = new Ball(1, 0, 0, 1, 0);
        Ball f = new Ball(1, 1.05, 0, 0, 0);
        // An ethereal ball lets e pass at unchanged speed, and no notification is sent because
        // neither ball registered for one.
        f.setEthereal();
        w.addBody(e);
        w.addBody(f);
        List<Universe.CollisionNotification> none = listen(w);
        w.advance(0.1);
        assertEquals(1, e.getVelocity().getDeltaX(), 1e-9);
        assertTrue(none.isEmpty());
    }

    @Test
    public void bodiesBounceOffLinesAndCurves() {
        Universe u = new Universe();
        // A vertical wall at x = 3. The ball's edge, at 2 + 0.5, meets it after 0.05 s; the normal
        // component 10 flips and the tangent component 2 is kept.
        BoundaryLine wall = new BoundaryLine(3, -5, 3, 5);
        u.addBoundary(wall);
        Ball a = new Ball(1, 2, 0, 10, 2);
        u.addBody(a);
        u.advance(0.1);
        assertEquals(-10, a.getVelocity().getDeltaX(), 1e-9);
        assertEquals(2, a.getVelocity().getDeltaY(), 1e-9);

        Universe v = new Universe();
        // An inelastic hit against the line cancels the normal component and keeps the tangent
        // one.
        v.setInelasticCollision(Ball.class, BoundaryLine.class);
        v.addBoundary(new BoundaryLine(3, -5, 3, 5));
        Ball b = new Ball(1, 2, 0, 10, 2);
        v.addBody(b);
        v.advance(0.1);
        assertEquals(0, b.getVelocity().getDeltaX(), 1e-9);
        assertEquals(2, b.getVelocity().getDeltaY(), 1e-9);

        // A slanted line swaps the components of a body hitting it.
        Universe w = new Universe();
        // Reflecting (-4, 0) off the line y = x swaps the components and gives (0, -4).
        w.addBoundary(new BoundaryLine(-5, -5, 5, 5));
        Ball c = new Ball(1, 1, -1, -4, 0);
        w.addBody(c);
        List<Universe.CollisionNotification> heard = listen(w);
        c.addCollisionNotification(Boundary.class);
        w.advance(0.5);
        assertEquals(0, c.getVelocity().getDeltaX(), 1e-9);
        assertEquals(-4, c.getVelocity().getDeltaY(), 1e-9);
        assertEquals(1, heard.size());

        // A body inside a circle is turned back from its rim.
        Universe x = new Universe();
        // A circle of radius 5 reflects a ball moving outward from x = 4 when its edge reaches the
        // rim at 4.5.
        x.addBoundary(new BoundaryCurve(0, 0, 5));
        Ball d = new Ball(1, 4, 0, 10, 0);
        x.addBody(d);
        x.advance(0.1);
        assertEquals(-10, d.getVelocity().getDeltaX(), 1e-9);
        assertEquals(0, d.getVelocity().getDeltaY(), 1e-9);
    }

    @Test
    public void etherealBoundariesAreOnlyHeard() {
        Universe u = new Universe();
        BoundaryLine line = new BoundaryLine(3, -5, 3, 5);
        // An ethereal boundary leaves the ball at 10 but still sends its notification once; the
        // second advance adds none.
        line.setEthereal();
        line.addCollisionNotification(Ball.class);
        u.addBoundary(line);
        Ball a = new Ball(1, 2, 0, 10, 0);
        u.addBody(a);
        List<Universe.CollisionNotification> heard = listen(u);
        u.advance(0.1);
        assertEquals(10, a.getVelocity().getDeltaX(), 1e-9);
        assertEquals(1, heard.size());
        assertSame(line, heard.get(0).getParticle());
        u.advance(0.1);
        assertEquals(1, heard.size());
    }

    @Test
    public void frictionSlowsBodiesAndHoldsSlowOnes() {
        Universe u = new Universe();
        Disc fast = new Disc(5);
        Disc slow = new Disc(0.5);
        u.addBody(fast);
        u.addBody(slow);
        u.advance(0.1);
        // Kinetic friction takes 0.2 · g · 0.1 off the speed. The position 0.5 = 5 · 0.1 shows the
        // step moved the disc by the velocity it had before friction.
        assertEquals(5 - 0.2 * u.getAccelerationOfGravity() * 0.1,
                fast.getVelocity().getDeltaX(), 1e-9);
        assertEquals(0.5, fast.getPosition().getX(), 1e-9);
        // A slow disc at 0.5 is brought to rest within the step.
        assertEquals(0, slow.getVelocity().length(), 0);

        // An oriented body glides along its orientation but not sideways.
        Universe v = new Universe();
        Skater forward = new Skater(-5, 0, 5);
        Skater sideways = new Skater(5, 5, 0);
        v.addBody(forward);
        v.addBody(sideways);
        v.advance(0.1);
        double g = v.getAccelerationOfGravity();
        // Motion along the facing loses only 0.15 · g · 0.1, while sideways motion loses 0.8 · g ·
        // 0.1 and gains no component along y.
        assertEquals(5 - 0.15 * g * 0.1, forward.getVelocity().getDeltaY(), 1e-9);
        assertEquals(5 - 0.8 * g * 0.1, sideways.getVelocity().getDeltaX(), 1e-9);
        assertEquals(0, sideways.getVelocity().getDeltaY(), 1e-9);
    }

    @Test
    public void quarterTurnsTurnTheWayRotateDoes() {
        // rotate90 maps (x, y) to (-y, x), so (1, 2) becomes (-2, 1), and rotate270 undoes it
        // exactly. rotate(π/2) is compared with a 1e-12 tolerance because it goes through
        // floating-point sine and cosine.
        Vector2 v = new Vector2(1, 2);
        v.rotate90();
        assertEquals(-2, v.getDeltaX(), 0);
        assertEquals(1, v.getDeltaY(), 0);
        v.rotate270();
        assertEquals(1, v.getDeltaX(), 0);
        assertEquals(2, v.getDeltaY(), 0);
        v.rotate(Math.PI / 2);
        assertEquals(-2, v.getDeltaX(), 1e-12);
        assertEquals(1, v.getDeltaY(), 1e-12);
    }
}
