package fi.syvivio.cs.hockey;

import static org.junit.Assert.fail;

import fi.syvivio.cs.hockey.ai.AI;
import fi.syvivio.cs.hockey.net.Server;
import fi.syvivio.cs.physics.Body;

import java.awt.Color;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;

/**
 * A running game with its own network server on ports no other rig uses, and
 * the status labels of a window. Everything stays on this machine: the server
 * is reached at localhost and the state goes to an interface-local group.
 */
class Rig {

    static final String GROUP = "ff01::1:2";

    private static int nextPort = 47000;

    final int serverPort, initPort, groupPort;
    final Game game;
    final JLabel time = new JLabel(), score = new JLabel(),
            roster = new JLabel(), referee = new JLabel();

    Rig(long timeMs, int faceoffDelay) {
        synchronized (Rig.class) {
            serverPort = nextPort++;
            initPort = nextPort++;
            groupPort = nextPort++;
        }
        game = new Game(timeMs, 50, faceoffDelay);
        game.setGameStatus(time, score, roster, referee);
        game.setServer(new Server(serverPort, initPort, GROUP, groupPort, game));
        game.start();
    }

    Player home(int position) {
        return game.getHome().getPlayer(position);
    }

    Player visitor(int position) {
        return game.getVisitor().getPlayer(position);
    }

    /** Whistles a center faceoff and waits until play runs. */
    void play() {
        game.whistleFaceoff(0);
        await("play", () -> !game.isGameStopped());
    }

    /** Puts a body at rest at (x, y). */
    static void place(Body b, double x, double y) {
        b.setVelocity(0, 0);
        b.setAcceleration(0, 0);
        b.setPosition(x, y);
    }

    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Joins an AI of the test's own to this game. */
    Probe join(String team, int position, int number) {
        Probe p = new Probe(team, position, number);
        p.connect("localhost", serverPort, initPort, GROUP, groupPort);
        return p;
    }

    /** A test AI: counts its reactions, and dashes and talks while asked to. */
    static class Probe extends AI {
        volatile int reactions;
        volatile double dash;
        volatile long message;

        Probe(String team, int position, int number) {
            super("P" + number, team, number, position, Color.blue, Color.white);
            setDaemon(true);
        }

        protected void react() {
            reactions++;
            if (dash > 0) {
                dash(dash);
            }
            if (message != 0) {
                say(message);
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
            }
        }
    }
}
