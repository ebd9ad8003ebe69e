/*
 * Each rule test builds its own Rig, whistles a faceoff with play, then sets up the scene. It
 * places bodies at rest, makes touches through shoot or keepPuck, and waits until the referee
 * label or a game flag changes. The game thread keeps running throughout, so the tests call
 * r.tick() before moving anything after play has resumed; that keeps a physics slice in progress
 * from overwriting their placements. captureLog redirects standard output so the printed goal
 * lines can be matched afterwards. One test drives Team and Puck without a game, and the joining
 * test also speaks to the server's sign-up port through a raw socket.
 */
package fi.syvivio.cs.hockey;

import static fi.syvivio.cs.hockey.Rig.await;
import static fi.syvivio.cs.hockey.Rig.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fi.syvivio.cs.physics.Point2;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The referee's rules, played out on a running game. */
public class GameRulesTest {

    /**
     * Swaps System.out for an in-memory stream while play runs and returns everything printed
     * meanwhile; the finally block puts the console back even when an assertion inside play fails.
     */
    private static String captureLog(Runnable play) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on so each println reaches the buffer before toString reads it.
        System.setOut(new PrintStream(log, true));
        try {
            play.run();
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }

    /**
     * Sets the number and name that the goal log prints, as in "#6 Cy".
     */
    private static void name(Player p, int number, String name) {
        p.setNumber(number);
        p.setName(name);
    }

    @Test
    public void goalCreditsScorerAndAssistantsOrOwnGoal() {
        Rig r = new Rig(600000, 1000);
        Game g = r.game;
        Puck puck = g.getPuck();
        // These names produce the expected line "#6 Cy (#5 Ray, #4 Lou)": the last toucher scores
        // and the earlier touchers follow as assistants, most recent first.
        name(r.home(3), 4, "Lou");
        name(r.home(4), 5, "Ray");
        name(r.home(5), 6, "Cy");
        String log = captureLog(() -> {
            r.play(0);
            // The visitor goalie, who stands above y = 24.5 at faceoffs, is moved aside so the net
            // at y = 24 is open.
            place(r.visitor(0), 10, 24);
            place(puck, 0, 24);
            place(r.home(3), -0.5, 24);
            place(r.home(4), 0.5, 24);
            place(r.home(5), 0, 23.5);
            // The two shots with 0 only put #4 and #5 on the puck in turn before #6's shot with 1
            // sends it in.
            g.shoot(r.home(3), 0);
            g.shoot(r.home(4), 0);
            g.shoot(r.home(5), 1);
            await("goal", () -> r.referee.getText().contains("home team scores"));
            assertTrue(g.isGoal(true));
            // A goal is followed by a faceoff at spot 0.
            assertEquals(0, g.getFaceoffSpot());
            assertTrue(r.score.getText().contains("1-0"));

            // A visitor shooting into its own net gives the home team an own goal.
            await("faceoff", () -> !g.isGameStopped());
            r.tick();
            place(r.visitor(0), 10, 24);
            place(puck, 0, 24);
            place(r.visitor(5), 0, 23.5);
            r.visitor(5).head(0);
            // The home team scored at the +y end above, so this is the visitor's own net and the
            // point goes to the home team.
            g.shoot(r.visitor(5), 1);
            await("own goal", () -> r.referee.getText().contains("home team scores"));
            assertTrue(r.score.getText().contains("2-0"));
        });
        // (?s) lets .* span lines and \R matches any line break; 9:\d\d holds because the game
        // starts at 600000 ms, that is 10:00, and the goal comes within its first minute.
        assertTrue(log, log.matches("(?s).*\\n1-0 \\(9:\\d\\d\\) #6 Cy \\(#5 Ray, #4 Lou\\)\\R.*"));
        // An own goal names no scorer or assistants.
        assertTrue(log, log.matches("(?s).*\\n2-0 \\(9:\\d\\d\\) own goal\\R.*"));
    }

    @Test
    public void offsideIsPendingUntilTheTeamGetsBackOrTouchesThePuck() {
        Rig r = new Rig(600000, 1000);
        Game g = r.game;
        Puck puck = g.getPuck();
        r.play(0);
        place(puck, 3, 0);
        // With the puck at y = 0, a home skater at y = 12 sets offside pending without stopping
        // play; moving back to y = 5 clears it.
        place(r.home(3), -5, 12);
        await("offside", () -> g.isOffside(true));
        assertFalse(g.isGameStopped());
        assertTrue(r.referee.getText().contains("offside (home)"));
        r.tick();
        place(r.home(3), -5, 5);
        await("offside cleared", () -> !g.isOffside(true));

        // An offside player touching the puck is whistled in the visitor's neutral zone.
        r.tick();
        place(r.home(3), -5, 12);
        await("offside", () -> g.isOffside(true));
        r.tick();
        place(puck, -5, 12.5);
        // An offside skater's touch stops play at once, with no need to wait, and sends the
        // faceoff to spot 5.
        g.shoot(r.home(3), 1);
        assertTrue(g.isGameStopped());
        assertTrue(g.isOffside(true));
        assertEquals(5, g.getFaceoffSpot());
        assertEquals(-5, puck.getPosition().getX(), 1e-9);

        // A puck in the net while offside is pending is no goal.
        await("faceoff", () -> !g.isGameStopped());
        r.tick();
        place(puck, 3, 0);
        place(r.visitor(0), 10, 24);
        place(r.home(3), -5, 12);
        await("offside", () -> g.isOffside(true));
        r.tick();
        place(puck, 0, 24);
        // A puck fired into the net while offside is pending draws a whistle at spot 6 and leaves
        // the score at 0.
        puck.setVelocity(0, 10);
        await("whistle", () -> g.isGameStopped());
        assertEquals(6, g.getFaceoffSpot());
        assertTrue(g.isOffside(true));
        assertEquals(0, g.getScore(true));
    }

    @Test
    public void icingIsClearedByTheOtherTeamAndWhistledBehindTheGoalLine() {
        Rig r = new Rig(600000, 1000);
        Game g = r.game;
        Puck puck = g.getPuck();
        r.play(0);
        place(puck, 5, -4.5);
        place(r.home(2), 5, -5);
        // A shot from the home half at y = -5 comes to rest between y = 8.6 and 26. Icing is then
        // pending but not whistled, because the puck has not crossed the goal line.
        g.shoot(r.home(2), 0.4);
        await("icing", () -> g.isIcing(true));
        await("puck stops", () -> puck.getVelocity().length() == 0);
        Point2 p = puck.getPosition();
        assertTrue(p.toString(), p.getY() > 8.6 && p.getY() < 26);
        assertFalse(g.isGameStopped());
        r.tick();
        // Any visitor touch, here a shot of 0 beside the resting puck, clears the pending icing.
        place(r.visitor(3), p.getX() + 0.5, p.getY());
        g.shoot(r.visitor(3), 0);
        assertFalse(g.isIcing(true));
        r.tick();
        // The visitor is moved far from the puck's path so that the next icing is not cleared, and
        // that shot reaches the goal line and is whistled at spot 1.
        place(r.visitor(3), 12, 1);
        place(puck, -5, -4.5);
        place(r.home(1), -5, -5);
        g.shoot(r.home(1), 1);
        await("whistle", () -> g.isGameStopped());
        assertTrue(g.isIcing(true));
        assertEquals(1, g.getFaceoffSpot());
        assertTrue(r.referee.getText().contains("icing"));
    }

    @Test
    public void goalieInterferenceIsWhistledWhenTheTeamTouchesThePuck() {
        Rig r = new Rig(600000, 1000);
        Game g = r.game;
        Puck puck = g.getPuck();
        r.play(0);
        place(puck, -10, -5);
        place(r.visitor(0), 0, 25);
        // A home skater at (0.3, 24.6) beside the visitor goalie at (0, 25) marks interference for
        // the home side only. Play goes on until a home player touches the puck, even far away at
        // (-10.5, -5).
        place(r.home(5), 0.3, 24.6);
        await("interference", () -> g.isInterferingGoalie(true));
        assertFalse(g.isGameStopped());
        assertFalse(g.isInterferingGoalie(false));

        r.tick();
        place(r.home(3), -10.5, -5);
        g.shoot(r.home(3), 1);
        assertTrue(g.isGameStopped());
        assertTrue(g.isInterferingGoalie(true));
        assertEquals(1, g.getFaceoffSpot());
        assertEquals(-10, puck.getPosition().getX(), 1e-9);
    }

    @Test
    public void goalieKeepsThePuckOnlyInItsOwnEnd() {
        Rig r = new Rig(600000, 1000);
        Game g = r.game;
        Puck puck = g.getPuck();
        r.play(0);
        place(puck, 0.5, 0);
        place(r.home(0), 0, 0);
        // At centre ice neither the goalie nor the center can keep the puck; only the goalie's
        // keep at y = -20, in the home end, stops play with a faceoff at spot 2.
        g.keepPuck(r.home(0));
        place(r.home(5), 1, 0);
        g.keepPuck(r.home(5));
        assertFalse(g.isGameStopped());

        r.tick();
        place(r.home(5), 0, -1.4);
        place(puck, 0.5, -20);
        place(r.home(0), 0, -20);
        g.keepPuck(r.home(0));
        assertTrue(g.isGameStopped());
        assertTrue(g.isGoalieKeepingPuck(true));
        assertEquals(2, g.getFaceoffSpot());
        assertEquals(-30, puck.getPosition().getX(), 1e-9);
    }

    @Test
    public void unplayablePuckGivesACenterFaceoff() {
        Rig r = new Rig(600000, 1000);
        Game g = r.game;
        r.play(4);
        // The puck placed at y = 31 lies beyond the goal lines, which the faceoff test puts within
        // |y| < 26, so play stops and faceoff spot 0 is chosen.
        place(g.getPuck(), 0, 31);
        await("whistle", () -> g.isGameStopped());
        assertTrue(g.isPuckUnplayable());
        assertEquals(0, g.getFaceoffSpot());
        assertTrue(r.referee.getText().contains("puck is unplayable"));
    }

    @Test
    public void bothTeamsLineUpOnTheirOwnSideAtEveryFaceoffSpot() {
        // No game is running here: Team.setTeam(true) marks the home side, and isFree turns false
        // once a position has been filled.
        Team home = new Team();
        home.setTeam(true);
        Team visitor = new Team();
        assertTrue(home.isFree(5));
        for (int i = 0; i < Team.PLAYERS; i++) {
            home.addPlayer(i);
            visitor.addPlayer(i);
        }
        assertFalse(home.isFree(5));
        Puck puck = new Puck(new Point2(0, 0));
        // Spots 0 to 8 inclusive are each checked. Every player must lie inside |x| < 15 and |y| <
        // 26, stand on a square no one else holds, be on its own side of the puck, and face the
        // opponents' end with orientation y = +1 for home and -1 for visitor.
        for (int spot = 0; spot <= 8; spot++) {
            home.faceoff(spot);
            visitor.faceoff(spot);
            puck.faceoff(spot);
            Point2 p = puck.getPosition();
            Set<String> taken = new HashSet<>();
            for (int i = 0; i < Team.PLAYERS; i++) {
                for (Team t : new Team[] { home, visitor }) {
                    Point2 q = t.getPlayer(i).getPosition();
                    String where = "spot " + spot + " player " + i + " " + q;
                    assertTrue(where, Math.abs(q.getX()) < 15 && Math.abs(q.getY()) < 26);
                    assertTrue(where, taken.add(q.toString()));
                    assertTrue(where, t.isHome() ? q.getY() < p.getY() : q.getY() > p.getY());
                    assertEquals(where, t.isHome() ? 1 : -1,
                            t.getPlayer(i).getOrientation().getDeltaY(), 1e-9);
                }
            }
            // The centers face off at the spot; the goalies stand in their creases.
            assertEquals(p.getY() - 1.4, home.getPlayer(5).getPosition().getY(), 1e-9);
            assertEquals(p.getY() + 1.4, visitor.getPlayer(5).getPosition().getY(), 1e-9);
            // Only the visitor center is checked for standing exactly at the spot's x.
            assertEquals(p.getX(), visitor.getPlayer(5).getPosition().getX(), 1e-9);
            assertTrue(home.getPlayer(0).getPosition().getY() < -24.5);
            assertTrue(visitor.getPlayer(0).getPosition().getY() > 24.5);
            // Left is left as each team sees its attack.
            assertTrue(home.getPlayer(1).getPosition().getX() < home.getPlayer(2).getPosition().getX());
            assertTrue(visitor.getPlayer(1).getPosition().getX() > visitor.getPlayer(2).getPosition().getX());
            // The faceoff leaves the puck with a nonzero velocity.
            assertNotEquals(0, puck.getVelocity().length(), 1e-9);
        }
    }

    @Test
    public void joiningFillsHomeThenVisitorAndRefusesTheRest() throws Exception {
        Rig r = new Rig(600000, 1000);
        // A sign-up whose number is no number takes no place and stops no one after it.
        try (Socket s = new Socket("localhost", r.initPort)) {
            // The socket reads -1 because the server closes the connection without a reply; the
            // join that follows shows the failed sign-up did not block the port.
            s.getOutputStream().write("X\nseven\n0\nAlpha\n0\n0\n".getBytes());
            assertEquals(-1, s.getInputStream().read());
        }
        // The first team to join becomes the home team and the second the visitor; Rig.join names
        // each player "P" plus its number.
        Rig.Probe a = r.join("Alpha", 0, 7);
        Rig.Probe b = r.join("Beta", 0, 8);
        assertTrue(a.isInHomeTeam());
        assertFalse(b.isInHomeTeam());
        assertTrue(b.isJoined());
        assertEquals("Alpha", r.game.getHome().getName());
        assertEquals("P8", r.game.getVisitor().getPlayer(0).getName());
        // A third team name is refused, and so is a second player at a position its team already
        // holds; each refusal arrives as a RuntimeException with a fixed message.
        assertRefused(r, "Gamma", 1, "already two teams");
        assertRefused(r, "Alpha", 0, "position already taken");
        String roster = r.roster.getText();
        // The roster label is HTML, with each player's number and name in adjacent table cells.
        assertTrue(roster, roster.contains("Alpha") && roster.contains("Beta")
                && roster.contains("#7</td><td valign=top>P7")
                && roster.contains("#8</td><td valign=top>P8"));
    }

    /**
     * Joins with number 9 and passes only if the join throws exactly "Cannot join the game: "
     * followed by why.
     */
    private static void assertRefused(Rig r, String team, int position, String why) {
        try {
            r.join(team, position, 9);
            fail("joined " + team);
        } catch (RuntimeException e) {
            assertEquals("Cannot join the game: " + why, e.getMessage());
        }
    }
}
