/*
 * Uses Rig to create a game and join one Probe per team, then checks what each team's client reads
 * and what its commands do to the game. The visitor reads the rink turned half round: positions
 * are negated and headings shifted by π, so each team sees the field from its own side. Changes
 * are made on the game and then awaited, since they reach the probes asynchronously.
 */
package fi.syvivio.cs.hockey;

import static fi.syvivio.cs.hockey.Rig.await;
import static fi.syvivio.cs.hockey.Rig.place;
import static fi.syvivio.cs.hockey.net.Communication.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fi.syvivio.cs.hockey.ai.AI;

import java.util.Arrays;
import java.util.NoSuchElementException;

import org.junit.Test;

/** The game as the AIs of both teams see it and steer it over the network. */
public class ClientViewTest {

    /**
     * Faceoff codes that spots 0–8 must give the home team; the visitor list names the same spots
     * with OUR/THEIR and LEFT/RIGHT swapped.
     */
    private static final int[] HOME_CODES = { CENTER_SPOT,
            OUR_ENDZONE_LEFT, OUR_ENDZONE_RIGHT,
            OUR_NEUTRAL_ZONE_LEFT, OUR_NEUTRAL_ZONE_RIGHT,
            THEIR_NEUTRAL_ZONE_LEFT, THEIR_NEUTRAL_ZONE_RIGHT,
            THEIR_ENDZONE_LEFT, THEIR_ENDZONE_RIGHT };

    private static final int[] VISITOR_CODES = { CENTER_SPOT,
            THEIR_ENDZONE_RIGHT, THEIR_ENDZONE_LEFT,
            THEIR_NEUTRAL_ZONE_RIGHT, THEIR_NEUTRAL_ZONE_LEFT,
            OUR_NEUTRAL_ZONE_RIGHT, OUR_NEUTRAL_ZONE_LEFT,
            OUR_ENDZONE_RIGHT, OUR_ENDZONE_LEFT };

    @Test
    public void stateReachesBothTeamsMirroredAndCommandsComeBack() {
        // The first argument comes back unchanged from time(), as checked below.
        Rig r = new Rig(600000, 60000);
        Rig.Probe h = r.join("Alpha", 5, 10);
        Rig.Probe v = r.join("Beta", 5, 20);
        r.tick();
        // The puck at (3,-10) must read (-3,10) for the visitor, and the visitor's player at
        // (-1,6) must read (1,-6) for the home team's own view of it negated.
        place(r.game.getPuck(), 3, -10);
        place(r.home(5), 2, -4);
        place(r.visitor(5), -1, 6);
        await("state", () -> h.puck()[1] == -10 && v.player(false, 5)[1] == 4);
        assertArrayEquals(new double[] { -3, 10 }, v.puck(), 0);
        // A player entry is x, y and heading; heading 0 on the home side reads π from the
        // visitor's side.
        assertArrayEquals(new double[] { 2, -4, 0 }, h.player(true, 5), 1e-9);
        assertArrayEquals(new double[] { -2, 4, Math.PI }, v.player(false, 5), 1e-9);
        assertArrayEquals(new double[] { -1, 6 }, Arrays.copyOf(h.player(false, 5), 2), 0);
        assertArrayEquals(new double[] { 1, -6 }, Arrays.copyOf(v.player(true, 5), 2), 0);
        assertEquals(600000, h.time());
        assertFalse(h.isGameOver());

        // Whistles each spot and waits until both teams report their own code for it with play
        // stopped.
        for (int spot = 0; spot <= 8; spot++) {
            r.game.whistleFaceoff(spot);
            final int s = spot;
            await("faceoff " + spot, () -> h.faceoff() == HOME_CODES[s]
                    && v.faceoff() == VISITOR_CODES[s]);
            assertTrue(h.isGameStopped() && v.isGameStopped());
        }

        h.message = 42;
        v.message = -7;
        h.dash = 1;
        v.dash = 1;
        h.start();
        v.start();
        // Each team's message must reach the other team, and the home team's must also echo back
        // to itself.
        await("messages", () -> v.messages(false)[5] == 42
                && h.messages(false)[5] == -7 && h.messages(true)[5] == 42);
        await("skating", () -> r.home(5).getPosition().getY() > -3
                && r.visitor(5).getPosition().getY() < 5);
        assertTrue(h.reactions > 1);
    }

    @Test
    public void refereeFlagsAndScoreReadFromEachTeamsSide() {
        Rig r = new Rig(8000, 1000);
        Rig.Probe h = r.join("Alpha", 0, 1);
        Rig.Probe v = r.join("Beta", 0, 2);
        // Only the visitor never quits, so after game over the home probe ends and the visitor
        // stays alive.
        v.setNeverQuit();
        h.start();
        v.start();
        r.play(0);
        place(r.game.getPuck(), 3, 0);
        place(r.home(3), -5, 12);
        // The home player ahead of the puck is flagged offside for home as "ours" and for the
        // visitor as "theirs", without stopping play.
        await("offside", () -> h.isOffside(true) && v.isOffside(false)
                && !h.isOffside(false) && !v.isOffside(true) && !v.isGameStopped());
        r.tick();
        place(r.home(3), -5, -5);
        place(r.visitor(0), 10, 24);
        // The puck on y = 24 moving up at 10 scores for home, which each side reads as its own or
        // the other team's goal.
        place(r.game.getPuck(), 0, 24);
        r.game.getPuck().setVelocity(0, 10);
        await("goal", () -> h.isGoal(true) && v.isGoal(false) && !v.isGoal(true)
                && h.score(true) == 1 && h.score(false) == 0
                && v.score(false) == 1 && v.score(true) == 0 && v.isGameStopped()
                && v.faceoff() == CENTER_SPOT);

        await("faceoff", () -> !h.isGameStopped());
        r.tick();
        place(r.game.getPuck(), 0, -31);
        await("unplayable", () -> h.isPuckUnplayable() && v.isPuckUnplayable());

        await("game over", () -> h.isGameOver() && v.isGameOver());
        await("home quits", () -> !h.isAlive());
        assertTrue(v.isAlive());
    }

    @Test
    public void aiHelpersAndCommandsWorkFromTheOwnSide() throws Exception {
        Rig r = new Rig(600000, 500);
        Rig.Probe h = r.join("Alpha", 3, 11);
        Rig.Probe v = r.join("Beta", 1, 21);
        Puck puck = r.game.getPuck();
        r.play(0);
        place(puck, -3, 0);
        place(r.home(3), -3, -0.88);
        place(r.visitor(1), 0, 10);
        await("state", () -> h.player(true, 3)[1] == -0.88 && v.player(true, 1)[1] == -10);
        // The puck at (-3,0) is 0.88 units straight ahead of the home player at (-3,-0.88).
        assertTrue(h.isPuckWithinReach());
        assertTrue(r.home(3).canReach(puck));
        assertFalse(v.isPuckWithinReach());
        // Headings count from straight ahead (+y) towards +x: ahead 0, right π/2, left −π/2,
        // behind π.
        assertEquals(0, h.headingTo(-3, 5), 1e-9);
        assertEquals(Math.PI / 2, h.headingTo(0, -0.88), 1e-9);
        assertEquals(-Math.PI / 2, h.headingTo(-6, -0.88), 1e-9);
        assertEquals(Math.PI, h.headingTo(-3, -5), 1e-9);

        // The visitor sees the puck below it straight ahead, and skates there.
        r.tick();
        place(puck, 0, 5);
        await("puck", () -> v.puck()[1] == -5);
        // In the visitor's frame the puck at (0,-5) lies straight ahead of the player at (0,-10),
        // so its heading is 0.
        assertEquals(0, v.headingTo(v.puck()), 1e-9);
        v.head(Math.PI / 2);
        v.dash = 1;
        v.start();
        // Heading π/2 is the visitor's right, which is −x in the game's frame.
        await("visitor turns to its right", () -> r.visitor(1).getPosition().getX() < -0.5);
        // The heading stays where it was set once, and reads the same from both sides.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(60);
            // IEEEremainder folds the heading into [−π, π] before comparing.
            assertEquals(Math.PI / 2, Math.IEEEremainder(v.player(true, 1)[2], 2 * Math.PI), 1e-9);
            assertEquals(-Math.PI / 2, Math.IEEEremainder(h.player(false, 1)[2], 2 * Math.PI), 1e-9);
        }

        r.tick();
        place(puck, -3, 0);
        place(r.home(3), -3, -0.6);
        h.head(0);
        // Shoots repeatedly until the puck's y velocity exceeds 20.
        await("shot", () -> {
            h.shoot(1);
            return puck.getVelocity().getDeltaY() > 20;
        });

        try {
            h.keepPuck();
            fail("a wing kept the puck");
        } catch (RuntimeException e) {
            assertEquals("Keeping the puck: not a goalie.", e.getMessage());
        }
        try {
            h.dash(1.5);
            fail("dash out of range");
        } catch (IllegalArgumentException e) {
        }
        assertIterates(h.iteratorAll(), 0, 1, 2, 3, 4, 5);
        assertIterates(h.iteratorDefense(), 1, 2);
        assertIterates(h.iteratorForward(), 3, 4, 5);
    }

    /**
     * The iterator must give exactly the expected indices in order, then report no next element
     * and throw NoSuchElementException on next().
     */
    private static void assertIterates(AI.PlayerIterator it, int... expected) {
        for (int i : expected) {
            assertTrue(it.hasNext());
            assertEquals(i, it.next());
        }
        assertFalse(it.hasNext());
        try {
            it.next();
            fail("iterated past the end");
        } catch (NoSuchElementException e) {
        }
    }
}
