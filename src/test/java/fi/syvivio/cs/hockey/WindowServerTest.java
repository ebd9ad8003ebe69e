/*
 * Starts the whole server from a configuration read from a string, checks the window's faceoff
 * button and view size, then clicks the center faceoff and follows the status board until the
 * 3-second clock runs out. A second test feeds Keyer synthetic key presses against a bare Game to
 * map keys to faceoff spots, and a third opens each sound file the game uses as audio.
 */
package fi.syvivio.cs.hockey;

import static fi.syvivio.cs.hockey.Rig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The server's window, its full-screen keys and its sounds. */
public class WindowServerTest {

    @Test
    public void faceoffButtonStartsTheGameAndTheClockRunsOut() throws Exception {
        // TIME 3 shows as 0:03 on the clock. At ZOOM 10, HORIZONTAL_VIEW gives a 600 by 300 view,
        // that is 60 by 30 rink units. Ports 47900 to 47902 stay clear of the Rig ports, which
        // count up from 47000.
        String cfg = "SERVER_PORT 47900\nINIT_PORT 47901\nGROUP_ADDRESS ff01::1:2\n"
                + "GROUP_PORT 47902\nTIME 3\nUPDATE_FREQUENCY 50\nZOOM 10\n"
                + "STATUS_WIDTH 300\nFACEOFF_DELAY 500\nHORIZONTAL_VIEW\n";
        AIsHockeyServer s = new AIsHockeyServer(new ByteArrayInputStream(cfg.getBytes()));
        try {
            assertTrue(s.isVisible());
            assertEquals("Center circle", s.faceoffButton[4].getText());
            assertEquals(KeyEvent.VK_C, s.faceoffButton[4].getMnemonic());
            Dimension view = ((BorderLayout) s.getContentPane().getLayout())
                    .getLayoutComponent(BorderLayout.CENTER).getPreferredSize();
            assertEquals(new Dimension(600, 300), view);
            await("board", () -> s.gameStatusReferee.getText().contains("Game not started")
                    && s.gameStatusTime.getText().contains("0:03")
                    && s.gameStatusScore.getText().contains("0-0"));

            // The click runs on the Swing event thread, and this call blocks until it has run.
            SwingUtilities.invokeAndWait(() -> s.faceoffButton[4].doClick());
            await("whistle", () -> s.gameStatusReferee.getText().contains("Faceoff: center circle"));
            await("clock", () -> s.gameStatusTime.getText().contains("0:01"));
            await("game over", () -> s.gameStatusReferee.getText().contains("Game over"));
        } finally {
            // dispose closes the window even when an await fails.
            s.dispose();
        }
    }

    @Test
    public void fullScreenKeysWhistleFaceoffsAtTheirSpots() {
        // This game has no server, window or start call; whistleFaceoff and Keyer act on its state
        // directly.
        Game g = new Game(60000, 50, 1000);
        AIsHockeyServer.Keyer keyer = new AIsHockeyServer.Keyer(null, g);
        int[] keys = { KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4,
            KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9,
            KeyEvent.VK_5, KeyEvent.VK_SPACE };
        int[] spots = { 1, 2, 3, 4, 5, 6, 7, 8, 0, 0 };
        for (int i = 0; i < keys.length; i++) {
            // Each key is pressed while the game is stopped at a different spot, 4 or 8 for space,
            // so the assertion proves the key moved it. Keys 1 to 4 map to spots 1 to 4, keys 6 to
            // 9 to spots 5 to 8, and both 5 and space to spot 0.
            g.whistleFaceoff(i == 9 ? 8 : 4);
            keyer.keyPressed(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0,
                    keys[i], KeyEvent.CHAR_UNDEFINED));
            assertEquals(spots[i], g.getFaceoffSpot());
            assertTrue(g.isGameStopped());
        }
    }

    @Test
    public void everyClipTheGameLoadsIsAudio() throws Exception {
        String[] clips = { "ShotHeavy", "ShotMedium", "ShotLight", "RinkHeavy",
            "RinkMedium", "RinkLight", "TackleHeavy", "Post", "Crowd", "Collision",
            "Whistle" };
        for (String clip : clips) {
            File f = new File("sounds/AIH_" + clip + ".wav");
            // getAudioInputStream throws if the file is missing or in no format it recognizes,
            // which fails the test.
            try (AudioInputStream in = AudioSystem.getAudioInputStream(f)) {
                assertTrue(f.toString(), in.getFormat().getSampleRate() > 0);
            }
        }
    }
}
