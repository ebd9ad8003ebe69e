/*
 * Starts Server and Client as separate java processes, each given a temporary configuration made
 * of an example file plus override lines, and checks their console output, their exit and the
 * multicast traffic. Each test picks its own base port so that no two tests share ports. Every
 * started process is recorded in started, and stopAll kills the recorded processes after each
 * test, even one that fails midway. Output is read on a daemon thread into a StringBuffer, which
 * awaitOutput polls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.DisplayMode;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * The server and client programs started as their users start them, from the
 * repository root with the example files, on ports of the tests' own and the
 * interface-local group of the examples.
 */
public class ProgramsTest {

    private final List<Proc> started = new ArrayList<>();

    @After
    public void stopAll() {
        // Runs after every test, passed or failed, so a failed await cannot leave a server holding
        // the fixed ports that the next test uses.
        for (Proc p : started) {
            p.process.destroyForcibly();
        }
    }

    /** A program running as a child java process; its output is collected. */
    static class Proc {
        final Process process;
        private final StringBuffer out = new StringBuffer();

        Proc(String... command) throws IOException {
            // Merging stderr into stdout puts error texts, such as those assertRefused looks for,
            // into the same collected output.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Drains the child's output until end of stream, so a child that prints a lot cannot
            // stall on a full pipe.
            Thread reader = new Thread(() -> {
                byte[] b = new byte[4096];
                try (InputStream in = process.getInputStream()) {
                    for (int n; (n = in.read(b)) > 0;) {
                        // StringBuffer is synchronized, so the test thread can read output() while
                        // this thread appends.
                        out.append(new String(b, 0, n, StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                }
            });
            // Daemon, so a reader still blocked on a live child does not keep the test JVM from
            // exiting.
            reader.setDaemon(true);
            reader.start();
        }

        String output() {
            return out.toString();
        }

        /**
         * Searches the whole buffer every 20 ms for up to 60 s, so the text may arrive split
         * across several reads.
         */
        void awaitOutput(String text) throws InterruptedException {
            long end = System.currentTimeMillis() + 60000;
            while (!output().contains(text)) {
                if (System.currentTimeMillis() > end) {
                    fail("No \"" + text + "\" in:\n" + output());
                }
                Thread.sleep(20);
            }
        }

        void awaitEnd(int seconds) throws InterruptedException {
            // Fails if the process has not exited in time; the 200 ms pause lets the reader thread
            // append the last output before callers check it.
            assertTrue("still running:\n" + output(), process.waitFor(seconds, TimeUnit.SECONDS));
            Thread.sleep(200);
        }
    }

    private Proc run(String program, String... args) throws IOException {
        List<String> cmd = new ArrayList<>();
        // Uses this JVM's own java binary and classpath, so the child runs the same compiled
        // classes as the test.
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(program);
        for (String a : args) {
            cmd.add(a);
        }
        Proc p = new Proc(cmd.toArray(new String[0]));
        started.add(p);
        return p;
    }

    /**
     * Writes an example file of the repository with the given lines after it;
     * a later keyword overrides an earlier one.
     */
    private static String file(String example, String... lines) throws IOException {
        StringBuilder s = new StringBuilder();
        // Paths resolve against the working directory, so the example files must lie there; a null
        // example gives a file holding only the given lines.
        if (example != null) {
            s.append(new String(Files.readAllBytes(Paths.get(example)), StandardCharsets.UTF_8));
        }
        for (String l : lines) {
            s.append(l).append('\n');
        }
        // Children read the configuration by path; the file is deleted when the test JVM exits.
        File f = File.createTempFile("aishockey", ".cfg");
        f.deleteOnExit();
        Files.write(f.toPath(), s.toString().getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    private static String[] ports(int base) {
        // ports(48000) gives SERVER_PORT 48000, INIT_PORT 48001 and GROUP_PORT 48002.
        return new String[] { "SERVER_PORT " + base, "INIT_PORT " + (base + 1),
            "GROUP_PORT " + (base + 2) };
    }

    private static String[] with(String[] a, String... b) {
        // Keeps a's lines first and b's after, so in the written file the b lines come later and
        // win.
        String[] c = new String[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    @Test
    public void consoleGameOfTheExampleTeamsPlaysToTheEnd() throws Exception {
        String[] p = ports(48000);
        // Port 48002 is the GROUP_PORT of ports(48000), so this socket gets the same group
        // datagrams as the clients; if none arrives for 60 s, receive throws and the test fails.
        MulticastSocket state = new MulticastSocket(48002);
        state.joinGroup(InetAddress.getByName("ff01::1:2"));
        state.setSoTimeout(60000);
        long start = System.currentTimeMillis();
        Proc server = run("Server", file("server.cfg", with(p, "CONSOLE_ONLY",
                "UNSYNCHRONIZED", "NO_STARTUP_MESSAGES", "TIME 120", "FACEOFF_DELAY 500")));
        // Gives the server a second to open its ports before any client connects.
        Thread.sleep(1000);
        Proc home = run("Client", file("home.cfg", p));
        home.awaitOutput("Player #6 Cy Center");
        // The visitor file gets one CENTER line before the ports and another after; only the later
        // one may take effect, which the missing "Replaced" confirms.
        Proc visitor = run("Client", file("visitor.cfg",
                with(new String[] { "CENTER DefenseAI 99 Replaced Player" },
                        with(p, "CENTER ForwardAI 11 Cal Center"))));
        visitor.awaitOutput("Player #11 Cal Center");
        assertFalse(visitor.output().contains("Replaced"));
        server.awaitOutput("Home Hawks vs. Visiting Owls");

        // The players skate: each one's positions over the game spread out.
        double[][] min = new double[12][2], max = new double[12][2];
        byte[] buf = new byte[424];
        // Receives at least one datagram (n == 0), then keeps going until one whose first long is
        // 2. For player i and coordinate c, the double sits at byte 8*(5+4i+c): bytes 40 and 48
        // for player 0, 72 and 80 for player 1.
        for (int n = 0; n == 0 || ByteBuffer.wrap(buf).getLong(0) != 2; n++) {
            state.receive(new DatagramPacket(buf, buf.length));
            ByteBuffer b = ByteBuffer.wrap(buf);
            for (int i = 0; i < 12; i++) {
                for (int c = 0; c < 2; c++) {
                    double v = Double.longBitsToDouble(b.getLong(8 * (5 + 4 * i + c)));
                    // The first datagram seeds min and max; later ones only widen them.
                    min[i][c] = n == 0 ? v : Math.min(min[i][c], v);
                    max[i][c] = n == 0 ? v : Math.max(max[i][c], v);
                }
            }
        }
        state.close();
        for (int i = 0; i < 12; i++) {
            // The x spread plus the y spread must exceed 1, so a player that stood still the whole
            // game fails.
            assertTrue("player " + i, max[i][0] - min[i][0] + max[i][1] - min[i][1] > 1);
        }

        server.awaitEnd(60);
        assertTrue(System.currentTimeMillis() - start < 100000);
        String log = server.output();
        // With NO_STARTUP_MESSAGES the banner that the next test expects must not appear.
        assertFalse(log, log.contains("Starting server"));
        Matcher fin = Pattern.compile("Final: (\\d+)-(\\d+)").matcher(log);
        assertTrue(log, fin.find());
        // Counts score lines such as "1-0 (3:45) #11 Cal Center" or "0-1 (0:07) own goal"; their
        // number must equal the two final scores added.
        Matcher goals = Pattern.compile("(?m)^\\d+-\\d+ \\(\\d:\\d\\d\\) (#\\d+ .+|own goal)$").matcher(log);
        int count = 0;
        while (goals.find()) {
            count++;
        }
        assertEquals(log, Integer.parseInt(fin.group(1)) + Integer.parseInt(fin.group(2)), count);
        home.awaitEnd(30);
        visitor.awaitEnd(30);
    }

    @Test
    public void neverQuitTeamOutlivesTheGameAndNoLogKeepsTheLogQuiet() throws Exception {
        String[] p = ports(48010);
        Proc server = run("Server", file("server.cfg", with(p, "CONSOLE_ONLY",
                "UNSYNCHRONIZED", "NO_LOG", "TIME 10", "FACEOFF_DELAY 500")));
        Thread.sleep(1000);
        Proc home = run("Client", file("home.cfg", with(p, "NEVER_QUIT")));
        Proc visitor = run("Client", file("visitor.cfg", p));
        server.awaitEnd(60);
        visitor.awaitEnd(30);
        String log = server.output();
        assertTrue(log, log.contains("Starting server") && log.contains("Console mode.")
                && log.contains("No log."));
        assertFalse(log, log.contains(" vs. ") || log.contains("Final"));
        // The NEVER_QUIT home client must still be running 3 s after the server and the visitor
        // have ended.
        assertFalse(home.process.waitFor(3, TimeUnit.SECONDS));
    }

    @Test
    public void fullScreenTakesTheScreensOwnModeAndRefusesAnother() throws Exception {
        // The screen's current mode; a request for exactly its width and height must be accepted.
        DisplayMode mode = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDisplayMode();
        String[] p = ports(48020);
        Proc full = run("Server", file("server.cfg", with(p, "SILENT", "FONT_NAME Dialog",
                "FONT_SIZE 20", "FULL_SCREEN " + mode.getWidth() + " " + mode.getHeight() + " -1")));
        full.awaitOutput("Font name: Dialog");
        assertFalse(full.process.waitFor(3, TimeUnit.SECONDS));
        // "rror" and "xception" match both capitalized and lower-case forms.
        assertFalse(full.output(), full.output().contains("rror") || full.output().contains("xception"));
        full.process.destroy();
        full.awaitEnd(30);

        // Half the width and height is not the screen's mode, so the server must print the error
        // and exit.
        Proc other = run("Server", file("server.cfg", with(ports(48030), "SILENT",
                "FULL_SCREEN " + mode.getWidth() / 2 + " " + mode.getHeight() / 2 + " -1")));
        other.awaitEnd(30);
        assertTrue(other.output(), other.output().contains("Error: Cannot change display mode."));
    }

    private void assertRefused(String program, String message, String... args) throws Exception {
        // The program must exit within 30 s with the message somewhere in its output.
        Proc p = run(program, args);
        p.awaitEnd(30);
        assertTrue(p.output(), p.output().contains(message));
    }

    @Test
    public void serverRefusesBadConfigurations() throws Exception {
        assertRefused("Server", "Usage: AIsHockeyServer <configuration file>");
        assertRefused("Server", "Configuration file not found: no-such.cfg", "no-such.cfg");
        assertRefused("Server", "Not a number: 5 min", file("server.cfg", "TIME 5 min"));
        assertRefused("Server", "Not enough parameters: 800 600",
                file("server.cfg", "FULL_SCREEN 800 600"));
        assertRefused("Server", "Contains not a number: 800 x 32",
                file("server.cfg", "FULL_SCREEN 800 x 32"));
    }

    @Test
    public void clientRefusesBadTeamFilesAndRefusedJoins() throws Exception {
        assertRefused("Client", "Usage: Client <configuration file>");
        assertRefused("Client", "Configuration file not found: no-such.cfg", "no-such.cfg");
        assertRefused("Client", "Not a number: 4OOO", file("home.cfg", "SERVER_PORT 4OOO"));
        assertRefused("Client", "Not a color: blue", file("home.cfg", "HELMET blue"));
        assertRefused("Client", "Row malformed: CENTER ForwardAI 6", file("home.cfg", "CENTER ForwardAI 6"));
        assertRefused("Client", "Cannot find AI class: NoSuchAI", file("home.cfg", "CENTER NoSuchAI 6 Cy"));
        assertRefused("Client", "Not a number: six", file("home.cfg", "CENTER ForwardAI six Cy"));

        String[] p = ports(48040);
        // The first client to take the GOALKEEPER spot keeps it, so a second client started from
        // the same file is refused.
        run("Server", file("server.cfg", with(p, "CONSOLE_ONLY")));
        Thread.sleep(1000);
        String goalie = file(null, with(p, "SERVER_ADDRESS localhost", "GROUP_ADDRESS ff01::1:2",
                "TEAM Alpha", "GOALKEEPER GoalieAI 1 Al"));
        run("Client", goalie).awaitOutput("Player #1 Al");
        assertRefused("Client", "Cannot join the game: position already taken", goalie);
    }
}
