package fi.syvivio.cs.hockey;

import static org.junit.Assert.fail;

import fi.syvivio.cs.hockey.ai.AI;
import fi.syvivio.cs.hockey.net.Server;
import fi.syvivio.cs.physics.Body;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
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
    private final MulticastSocket state;

    Rig(long timeMs, int faceoffDelay) {
        synchronized (Rig.class) {
            serverPort = nextPort++;
            initPort = nextPort++;
            groupPort = nextPort++;
        }
        try {
            state = new MulticastSocket(groupPort);
            state.joinGroup(InetAddress.getByName(GROUP));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        game = new Game(timeMs, 50, faceoffDelay);
        game.setGameStatus(time, score, roster, referee);
        game.setServer(new Server(serverPort, initPort, GROUP, groupPort, game));
        game.start();
    }

    /**
     * Waits for the next state the game sends. The game thread then sleeps
     * for a slice, so what the test moves or shoots right after this is not
     * overwritten by a slice in progress.
     */
    void tick() {
        DatagramPacket p = new DatagramPacket(new byte[424], 424);
        try {
            state.setSoTimeout(1);
            try {
                while (true) {
                    state.receive(p);
                }
            } catch (SocketTimeoutException drained) {
            }
            state.setSoTimeout(20000);
            state.receive(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    Player home(int position) {
        return game.getHome().getPlayer(position);
    }

    Player visitor(int position) {
        return game.getVisitor().getPlayer(position);
    }

    /** Whistles a faceoff and waits until play runs. */
    void play(int spot) {
        game.whistleFaceoff(spot);
        await("play", () -> !game.isGameStopped());
        tick();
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

    /** Joins an AI to this game as its team file would. */
    <T extends AI> T join(T ai, String team, int position, int number) {
        ai.setPlayerName("P" + number);
        ai.setTeamName(team);
        ai.setPosition(position);
        ai.setNumber(number);
        ai.setDaemon(true);
        ai.connect("localhost", serverPort, initPort, GROUP, groupPort);
        return ai;
    }

    Probe join(String team, int position, int number) {
        return join(new Probe(), team, position, number);
    }

    /** A test AI: counts its reactions, and dashes and talks while asked to. */
    static class Probe extends AI {
        volatile int reactions;
        volatile double dash;
        volatile long message;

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
