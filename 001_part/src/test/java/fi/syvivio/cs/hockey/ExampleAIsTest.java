package fi.syvivio.cs.hockey;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fi.syvivio.cs.hockey.ai.AI;
import fi.syvivio.cs.hockey.net.Server;
import fi.syvivio.cs.physics.Body;

import java.util.function.BooleanSupplier;

import org.junit.Test;

/** The example AIs, loaded by name as the client loads them, in a running game. */
public class ExampleAIsTest {

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    private static void place(Body b, double x, double y) {
        b.setVelocity(0, 0);
        b.setPosition(x, y);
    }

    /** Starts a game on the given ports and joins one example AI to the home team. */
    private static Game gameWith(String aiClass, int position, int port) throws Exception {
        Game g = new Game(600000, 50, 500);
        g.setServer(new Server(port, port + 1, "ff01::1:2", port + 2, g));
        g.start();
        AI ai = (AI) Class.forName(aiClass).newInstance();
        ai.setTeamName("Alpha");
        ai.setNumber(9);
        ai.setPosition(position);
        ai.setDaemon(true);
        ai.connect("localhost", port, port + 1, "ff01::1:2", port + 2);
        g.whistleFaceoff(0);
        await("play", () -> !g.isGameStopped());
        ai.start();
        return g;
    }

    @Test
    public void forwardWithThePuckInTheAttackingHalfScores() throws Exception {
        Game g = gameWith("ForwardAI", 5, 48200);
        place(g.getVisitor().getPlayer(0), 10, 24);
        place(g.getPuck(), 0, 20);
        place(g.getHome().getPlayer(5), 0, 19.5);
        await("goal", () -> g.getScore(true) == 1);
    }

    @Test
    public void goalieKeepsThePuckWhenAFoeIsFurtherBackThanEveryMate() throws Exception {
        Game g = gameWith("GoalieAI", 0, 48210);
        place(g.getVisitor().getPlayer(3), 5, -20);
        place(g.getPuck(), 0.3, -24.5);
        place(g.getHome().getPlayer(0), 0, -24.9);
        await("goalie keeps", () -> g.isGoalieKeepingPuck(true));
        assertTrue(g.isGameStopped());
    }
}
