package fi.syvivio.cs.hockey;

import static fi.syvivio.cs.hockey.Rig.await;
import static fi.syvivio.cs.hockey.Rig.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fi.syvivio.cs.hockey.ai.AI;
import fi.syvivio.cs.physics.Point2;

import org.junit.Test;

/** The example AIs, loaded by name as the client loads them, in a running game. */
public class ExampleAIsTest {

    /** Starts a game with one example AI on the home team, and play. */
    private static Rig gameWith(String aiClass, int position) throws Exception {
        Rig r = new Rig(600000, 500);
        AI ai = r.join((AI) Class.forName(aiClass).newInstance(), "Alpha", position, 9);
        r.play(0);
        ai.start();
        r.tick();
        return r;
    }

    @Test
    public void forwardWithThePuckInTheAttackingHalfScores() throws Exception {
        Rig r = gameWith("ForwardAI", 5);
        place(r.visitor(0), 10, 24);
        place(r.game.getPuck(), 0, 20);
        place(r.home(5), 0, 19.5);
        await("goal", () -> r.game.getScore(true) == 1);
    }

    @Test
    public void goalieKeepsThePuckWhenAFoeIsFurtherBackThanEveryMate() throws Exception {
        Rig r = gameWith("GoalieAI", 0);
        place(r.visitor(3), 5, -20);
        place(r.game.getPuck(), 0.3, -24.5);
        place(r.home(0), 0, -24.9);
        await("goalie keeps", () -> r.game.isGoalieKeepingPuck(true));
        assertTrue(r.game.isGameStopped());
    }

    @Test
    public void goalieWaitsBesideThePostWhenThePuckIsBehindTheGoalLine() throws Exception {
        Rig r = gameWith("GoalieAI", 0);
        place(r.game.getPuck(), 6, -28);
        for (int i = 0; i < 120; i++) {
            r.tick();
        }
        // On the goal line (y = -26) at the post on the puck's side, not pushing into the net.
        Point2 p = r.home(0).getPosition();
        assertEquals(p.toString(), 1.2, p.getX(), 0.2);
        assertEquals(p.toString(), -26, p.getY(), 0.2);
    }
}
