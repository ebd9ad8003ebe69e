package fi.syvivio.cs.hockey;

import fi.syvivio.cs.appearance.ShapeView;
import fi.syvivio.cs.hockey.net.Server;
import fi.syvivio.cs.hockey.rink.CornerBoard;
import fi.syvivio.cs.hockey.rink.EndBoard;
import fi.syvivio.cs.hockey.rink.FaceOff;
import fi.syvivio.cs.hockey.rink.Goal;
import fi.syvivio.cs.hockey.rink.GoalCrease;
import fi.syvivio.cs.hockey.rink.GoalPost;
import fi.syvivio.cs.hockey.rink.Rink;
import fi.syvivio.cs.hockey.rink.ScoreLine;
import fi.syvivio.cs.hockey.rink.SideBoard;
import fi.syvivio.cs.physics.Point2;
import fi.syvivio.cs.physics.Universe;
import fi.syvivio.cs.physics.Vector2;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferStrategy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import javax.swing.JLabel;

/**
 * Game represents a game between two teams on an ice hockey rink.
 */

public class Game extends Thread {

    /** Time slice in milliseconds in normal playing mode. */
    private static final int INIT_TIME_SLICE_MS = 50;

    /** Time slice in milliseconds in unsynchronized mode. */
    private static final int FAST_TIME_SLICE_MS = 3;

    /** After a whistle, duration of the pause at the next faceoff. */
    private static final double INIT_FACEOFF_DELAY = 2000;

    /** Number of times game state is sent to clients after game is over. */
    private static final int GAME_OVER_REPEATS = 200;

    /** Time between consecutive resendings of game state after game is over. */
    private static final int GAME_OVER_DELAY = 5;

    /** Puck position immediately after a whistle. */
    private static final Point2 PUCK_SAFE_POSITION = new Point2(-30, 0);

    /** Maximum randomness factor for puck in a shot. */
    private static final double MAX_PUCK_NOISE = 0.05;

    /** Shortcuts for player positions. */
    private static final String[] POSITION_SHORTCUT = new String[] { "G", "LD",
            "RD", "LW", "RW", "C" };

    /** The view which renders the physics universe on the screen. */
    ShapeView view = null;

    /** The physics universe Game operates in. */
    private Universe u;

    /** Initial zoom factor. */
    private static final double INIT_ZOOM = 10;

    /** Random generator used for noisy puck. */
    private Random random = new Random();

    /** The puck. */
    private Puck puck;

    /** The rink. */
    private Rink rink;

    /** Game score for the home team. */
    private int scoreHome = 0;

    /** Game score for the visiting team. */
    private int scoreVisitor = 0;

    /** The home team. */
    private Team teamHome;

    /** The visiting team. */
    private Team teamVisitor;

    /** Time until defined end of game, in milliseconds. */
    private long time;

    /** Component that displays the game time. */
    private JLabel gameStatusTime = null;

    /** Component that displays the game score. */
    private JLabel gameStatusScore = null;

    /** Component that displays team rosters. */
    private JLabel gameStatusRoster = null;

    /** Component that displays whistles and other referee notices. */
    private JLabel gameStatusReferee = null;

    /** Time slice length in milliseconds. */
    private int timeSliceMs = INIT_TIME_SLICE_MS;

    /** Time slice length in seconds. */
    private double timeSliceS = INIT_TIME_SLICE_MS / 1000d;

    /** Zoom factor (render scaling). */
    private double zoom = INIT_ZOOM;

    /** Flag that indicates if the game is run unsynchronized (fast as possible). */
    private boolean unsynchronized = false;

    /** Flag that turns off event logging. */
    private boolean noLog = false;

    /** Flag that indicates if the game is rendered in full-screen mode. */
    boolean fullScreen = false;

    /** Width reserved for full-screen rendering. */
    private int fullScreenWidth;

    /** Height reserved for full-screen rendering. */
    private int fullScreenHeight;

    /** Buffer strategy for full-screen rendering. */
    private BufferStrategy bufferStrategy = null;

    /** Font used to render status text in full-screen mode. */
    private Font statusFont;

    /** Base color used to render status text in full-screen mode. */
    private Color statusColor = Color.green.brighter();

    /** Color used to render home team status text in full-screen mode. */
    private Color statusColorHome = Color.blue.brighter();

    /** Color used to render visitor status text in full-screen mode. */
    private Color statusColorVisitor = Color.red.brighter();

    /** Server component that sends the game state to clients. */
    private Server server;

    /** Audio silencing option. */
    private boolean silent = true;

    /** Audio cues. */

    private AudioClip shotSound1 = null;

    private AudioClip shotSound2 = null;

    private AudioClip shotSound3 = null;

    private AudioClip rinkSound1 = null;

    private AudioClip rinkSound2 = null;

    private AudioClip rinkSound3 = null;

    private AudioClip tackleSound1 = null;

    private AudioClip tackleSound2 = null;

    private AudioClip postSound = null;

    private AudioClip crowdSound = null;

    private AudioClip collisionSound = null;

    private AudioClip whistleSound = null;

    /** Referee actions. */

    private static final int NO_REASON = 0;

    private static final int REASON_HOME_GOALIE_KEEPS = 1;

    private static final int REASON_VISITOR_GOALIE_KEEPS = 2;

    private static final int REASON_HOME_SCORES = 3;

    private static final int REASON_VISITOR_SCORES = 4;

    private static final int REASON_HOME_OFFSIDE = 5;

    private static final int REASON_VISITOR_OFFSIDE = 6;

    private static final int REASON_HOME_ICING = 7;

    private static final int REASON_VISITOR_ICING = 8;

    private static final int REASON_HOME_INTERFERE = 9;

    private static final int REASON_VISITOR_INTERFERE = 10;

    private static final int REASON_HOME_FOUL = 11;

    private static final int REASON_VISITOR_FOUL = 12;

    private static final int REASON_UNPLAYABLE = 13;

    /** Flag that is true when the game is over. */
    private boolean gameOver = false;

    /** Flag that is true when the game is paused after a whistle. */
    private boolean gameStopped = true;

    /** Flag that is true once the first whistle has been given. */
    private boolean gameReady = false;

    /** Spot of the faceoff for the next round. */
    private int currentFaceoffSpot;

    /** After a whistle, duration of the pause at the following faceoff. */
    private int faceoffDelay = 0;

    /** The reason the referee last used a whistle. */
    private int refereeReason = NO_REASON;

    /** Current faceoff delay for next faceoff. */
    private int currentFaceoffDelay = 0;

    /** Flag that indicates if the home team is in offside position. */
    private boolean homeInOffside = false;

    /** Flag that indicates if the visiting team is in offside position. */
    private boolean visitorInOffside = false;

    /** Flag that indicates if the home team is in icing-threat zone. */
    private boolean homeInIcingThreat = false;

    /** Flag that indicates if the visiting team is in icing-threat zone. */
    private boolean visitorInIcingThreat = false;

    /** Flag that indicates if the home team is in icing position. */
    private boolean homeInIcing = false;

    /** Flag that indicates if the visiting team is in icing position. */
    private boolean visitorInIcing = false;

    /** Flag that indicates if the home team is interfering the goalie. */
    private boolean homeInterferes = false;

    /** Flag that indicates if the visiting team is interfering the goalie. */
    private boolean visitorInterferes = false;

    private static final Point2 HOME_GOAL_CENTER = new Point2(0, -Rink.GOAL_LINE_OFFSET);

    private static final Point2 VISITOR_GOAL_CENTER = new Point2(0, Rink.GOAL_LINE_OFFSET);

    /** Recent operators in order of last use. */
    private Player[] operationHistory = new Player[3];

    /** Collision listener that receives event about collisions. */
    private class Collider implements Observer {
        public void update(Observable universe, Object change) {
            Universe.CollisionNotification event = (Universe.CollisionNotification) change;
            if (event.getParticle() instanceof SideBoard
                    | event.getParticle() instanceof CornerBoard
                    | event.getParticle() instanceof EndBoard) {
                if (event.getBody() instanceof Puck) {
                    // Dividing by 25 m/s, the full-power shot speed, gives h as a fraction of it.
                    // Above 12.5 m/s the heavy sound plays, above 7.5 the medium, above 2.5 the
                    // light, and slower hits are silent.
                    double h = puck.getVelocity().length() / Player.MAX_SHOT_VELOCITY;
                    if (h > 0.5) {
                        if (rinkSound1 != null) {
                            rinkSound1.play();
                        }
                    } else if (h > 0.3) {
                        if (rinkSound2 != null) {
                            rinkSound2.play();
                        }
                    } else if (h > 0.1) {
                        if (rinkSound3 != null) {
                            rinkSound3.play();
                        }
                    }
                }
                if (event.getBody() instanceof Player) {
                    // Either tackle clip is picked at random for a player hitting the boards.
                    if (random.nextBoolean()) {
                        if (tackleSound1 != null) {
                            tackleSound1.play();
                        }
                    } else {
                        if (tackleSound2 != null) {
                            tackleSound2.play();
                        }
                    }
                }
            } else if (event.getBody() instanceof Player
                    && event.getParticle() instanceof Player) {
                Player p1 = (Player) event.getBody();
                Player p2 = (Player) event.getParticle();
                // There are two players that hit, so treat the same
                // interference for both players.
                checkPlayerInterference(p1, p2);
                // The collision sound plays only for players of opposite teams.
                if (p1.isHome() != p2.isHome() & collisionSound != null) {
                    collisionSound.play();
                }
            } else if (event.getBody() instanceof Puck
                    && event.getParticle() instanceof GoalPost
                    | event.getParticle() instanceof Goal) {
                if (postSound != null) {
                    postSound.play();
                }
            } else if (event.getBody() instanceof Puck
                    && event.getParticle() instanceof GoalCrease) {
                // The puck entering a goal crease cancels a pending icing
                // at that end of the rink.
                if (homeInIcing && puck.getPosition().getY() > 0) {
                    clearIcing(true);
                }
                if (visitorInIcing && puck.getPosition().getY() < 0) {
                    clearIcing(false);
                }
            } else if (event.getBody() instanceof Puck
                    && event.getParticle() instanceof Player) {
                Player p = (Player) event.getParticle();
                checkPlayerOffside(p);
                checkPlayerIcing(p);
                checkPendingPlayerInterference(p);
            } else if (event.getBody() instanceof Player
                    && event.getParticle() instanceof Puck) {
                Player p = (Player) event.getBody();
                checkPlayerOffside(p);
                checkPlayerIcing(p);
                checkPendingPlayerInterference(p);
            } else if (!gameStopped && event.getBody() instanceof Puck
                    && event.getParticle() instanceof ScoreLine) {
                clearIcing(true);
                clearIcing(false);
                int action = NO_REASON;
                int spot = FaceOff.CENTER_SPOT;
                // Crossing scoreLines[0] is judged for the visitor and scoreLines[1] for the home
                // team. The goal counts only with neither offside nor interference pending.
                // Interference is checked before offside, so it gives the whistle reason when both
                // are pending. A goal leaves spot 0, so play resumes at center.
                if (event.getParticle() == rink.scoreLines[0]) {
                    if (!visitorInOffside & !visitorInterferes) {
                        scoreVisitor++;
                        action = REASON_VISITOR_SCORES;
                        updateStatusScore();
                        if (crowdSound != null) {
                            crowdSound.play();
                        }
                        addLogScore(teamVisitor);
                    } else if (visitorInterferes) {
                        // Faceoff spots follow one rule throughout: 0 is center, 1-2 home endzone,
                        // 3-4 home neutral zone, 5-6 visitor neutral zone, 7-8 visitor endzone.
                        // The odd spot is used when x < 0 and the even one otherwise. For example,
                        // visitor interference with the puck at x = -3 gives spot 7.
                        spot = puck.getPosition().getX() < 0 ? FaceOff.VISITOR_ENDZONE_LEFT
                                : FaceOff.VISITOR_ENDZONE_RIGHT;
                        action = REASON_VISITOR_INTERFERE;
                    } else {
                        spot = puck.getPosition().getX() < 0 ? FaceOff.HOME_NEUTRAL_ZONE_LEFT
                                : FaceOff.HOME_NEUTRAL_ZONE_RIGHT;
                        action = REASON_VISITOR_OFFSIDE;
                    }
                }
                if (event.getParticle() == rink.scoreLines[1]) {
                    if (!homeInOffside & !homeInterferes) {
                        scoreHome++;
                        action = REASON_HOME_SCORES;
                        updateStatusScore();
                        if (crowdSound != null) {
                            crowdSound.play();
                        }
                        addLogScore(teamHome);
                    } else if (homeInterferes) {
                        spot = puck.getPosition().getX() < 0 ? FaceOff.HOME_ENDZONE_LEFT
                                : FaceOff.HOME_ENDZONE_RIGHT;
                        action = REASON_HOME_INTERFERE;
                    } else {
                        spot = puck.getPosition().getX() < 0 ? FaceOff.VISITOR_NEUTRAL_ZONE_LEFT
                                : FaceOff.VISITOR_NEUTRAL_ZONE_RIGHT;
                        action = REASON_HOME_OFFSIDE;
                    }
                }
                whistleFaceoff(spot, action);
            }
        }
    }

    /**
     * Initialize the model for the ice hockey game. The playing area is the
     * rectangle [-15,15]&#215;[-30,30]. The blue lines are at 8.6m and -8.6m
     * on the y-axis, and the goal centers at 26m and -26m on the y-axis.
     * <p>
     * The home team defends the goal at the negative end of the y-axis, and
     * the visiting team the goal at the positive end.
     * 
     * @param time time in milliseconds
     * @param updateFrequency time unit for the player advancement in milliseconds
     * @param faceoffDelay pause after a whistle before the faceoff
     */
    Game(long time, int updateFrequency, int faceoffDelay) {
        this.time = time;
        this.faceoffDelay = faceoffDelay;
        setUpdateFrequency(updateFrequency);
        gameStopped = true;

        u = new Universe();
        rink = new Rink(u);

        // Add the first (and only) puck.
        puck = new Puck(PUCK_SAFE_POSITION);
        u.addBody(puck);

        try {
            // The classes are looked up by name, so renaming or moving Player, Puck or GoalNet
            // fails here at runtime with a RuntimeException, not at compile time.
            u.setInelasticCollision(Class
                    .forName("fi.syvivio.cs.hockey.Player"), Class
                    .forName("fi.syvivio.cs.hockey.Puck"));
            u
                    .setInelasticCollision(Class
                            .forName("fi.syvivio.cs.hockey.rink.GoalNet"), Class
                            .forName("fi.syvivio.cs.hockey.Puck"));
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(
                    "Error in collision initialization: " + ex);
        }

        teamHome = new Team();
        teamVisitor = new Team();

        teamHome.setTeam(true);
        teamVisitor.setTeam(false);

        try {
            final Class playerClass = Class
                    .forName("fi.syvivio.cs.hockey.Player");
            final Class sideClass = Class
                    .forName("fi.syvivio.cs.hockey.rink.SideBoard");
            final Class cornerClass = Class
                    .forName("fi.syvivio.cs.hockey.rink.CornerBoard");
            final Class endClass = Class
                    .forName("fi.syvivio.cs.hockey.rink.EndBoard");

            int i;
            // Index i is the play position, with 0 as the goalie, matching POSITION_SHORTCUT.
            for (i = 0; i < Team.PLAYERS; i++) {
                Player p = teamHome.addPlayer(i);
                p.addCollisionNotification(playerClass);
                p.addCollisionNotification(sideClass);
                p.addCollisionNotification(cornerClass);
                p.addCollisionNotification(endClass);
                u.addBody(p);
            }
            for (i = 0; i < Team.PLAYERS; i++) {
                Player p = teamVisitor.addPlayer(i);
                p.addCollisionNotification(playerClass);
                p.addCollisionNotification(sideClass);
                p.addCollisionNotification(cornerClass);
                p.addCollisionNotification(endClass);
                u.addBody(p);
            }

            final Class goalPostClass = Class
                    .forName("fi.syvivio.cs.hockey.rink.GoalPost");
            final Class goalClass = Class
                    .forName("fi.syvivio.cs.hockey.rink.Goal");
            final Class creaseClass = Class
                    .forName("fi.syvivio.cs.hockey.rink.GoalCrease");
            final Class scoreLineClass = Class
                    .forName("fi.syvivio.cs.hockey.rink.ScoreLine");

            // Both the puck and the players register for each other, so Collider handles the
            // puck–player contact in either order.
            puck.addCollisionNotification(playerClass);
            puck.addCollisionNotification(scoreLineClass);
            puck.addCollisionNotification(sideClass);
            puck.addCollisionNotification(cornerClass);
            puck.addCollisionNotification(endClass);
            puck.addCollisionNotification(goalPostClass);
            puck.addCollisionNotification(goalClass);
            puck.addCollisionNotification(creaseClass);
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(
                    "Error in collision initialization: " + ex);
        }

        // Registered after all bodies are added, so every collision from the first advance is
        // reported.
        u.addObserver(new Collider());

        // The game is built stopped and not ready; it waits for an outside whistleFaceoff to
        // begin.
        startGame();
    }

    /**
     * Prepare the view for the game.
     * @param zoom zoom factor
     * @param rotated whether view is rotated
     */
    void prepareView(double zoom, boolean rotated) {
        setZoom(zoom);
        // Boundaries come first in the shape list, so bodies are drawn over them; advance()
        // rebuilds the list the same way every slice.
        List l = new LinkedList(u.boundaries());
        l.addAll(u.bodies());
        view = new ShapeView(l, this.zoom, false);
        if (rotated) {
            view.setRotated();
        }
        view.setVisibleRegion(new Rectangle2D.Double(-Rink.WIDTH / 2,
                -Rink.LENGTH / 2, Rink.WIDTH, Rink.LENGTH));
        // The visible region matches the playing rectangle [-15, 15] × [-30, 30].
        view.setBackground(Color.white);

        // Repaint the view when it regains the focus.
        view.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // In full-screen mode repainting is ignored; frames come only from advance().
                if (!fullScreen) {
                    view.repaint();
                    view.revalidate();
                }
            }
        });
    }

    /**
     * Set zoom factor (scale in pixels).
     * 
     * @param zoom zoom factor
     */
    private void setZoom(double zoom) {
        // Only prepareView calls this, before the view is created.
        this.zoom = zoom;
    }

    /**
     * Return the current zoom factor.
     * 
     * @return zoom factor
     */
    double getZoom() {
        return zoom;
    }

    /**
     * Return the view the game uses for rendering.
     * 
     * @return view for the game
     */
    ShapeView getView() {
        return view;
    }

    /**
     * Set the game in full-screen mode.
     * @param w screen width
     * @param h screen height
     * @param bufferStrategy buffer strategy for rendering
     * @param fontName font name, or null for default
     * @param fontSize font size, or 0
     */
    void setFullScreen(int w, int h, BufferStrategy bufferStrategy,
            String fontName, int fontSize) {
        // prepareView must run first, because view is used here.
        view.setIgnoreRepaint(true);
        this.fullScreen = true;
        this.bufferStrategy = bufferStrategy;
        this.fullScreenWidth = w;
        this.fullScreenHeight = h;
        // The default status font is taken from the buffer's graphics. A font name overrides it at
        // fontSize, even 0; without a name, a positive size only rescales the default.
        Graphics g = this.bufferStrategy.getDrawGraphics();
        statusFont = g.getFont();
        g.dispose();
        if (fontName != null) {
            statusFont = new Font(fontName, Font.PLAIN, fontSize);
        } else if (fontSize > 0) {
            statusFont = statusFont.deriveFont((float) fontSize);
        }
    }

    /**
     * Load audio clips from the sounds subdirectory. Without a whistle clip,
     * the whistle falls back to a beep.
     */
    void loadSounds() {
        // Calling this enables sound, including the beep fallback, even if no clip loads. Only a
        // malformed URL is caught here, and it stops the remaining loads.
        silent = false;
        try {
            String soundDir = "file:" + System.getProperty("user.dir")
                    + "/sounds/";
            shotSound1 = Applet.newAudioClip(new URL(soundDir + "AIH_ShotHeavy.wav"));
            shotSound2 = Applet.newAudioClip(new URL(soundDir + "AIH_ShotMedium.wav"));
            shotSound3 = Applet.newAudioClip(new URL(soundDir + "AIH_ShotLight.wav"));
            rinkSound1 = Applet.newAudioClip(new URL(soundDir + "AIH_RinkHeavy.wav"));
            rinkSound2 = Applet.newAudioClip(new URL(soundDir + "AIH_RinkMedium.wav"));
            rinkSound3 = Applet.newAudioClip(new URL(soundDir + "AIH_RinkLight.wav"));
            tackleSound1 = Applet.newAudioClip(new URL(soundDir + "AIH_TackleHeavy.wav"));
            tackleSound2 = Applet.newAudioClip(new URL(soundDir + "AIH_TackleHeavy.wav"));
            postSound = Applet.newAudioClip(new URL(soundDir + "AIH_Post.wav"));
            crowdSound = Applet.newAudioClip(new URL(soundDir + "AIH_Crowd.wav"));
            collisionSound = Applet.newAudioClip(new URL(soundDir + "AIH_Collision.wav"));
            whistleSound = Applet.newAudioClip(new URL(soundDir + "AIH_Whistle.wav"));
        } catch (MalformedURLException e) {
            System.err.println("Couldn't load sound file: " + e);
        }
    }

    /**
     * Set the update frequency i.e. time slice in milliseconds.
     * @param t the time slice length
     */
    private void setUpdateFrequency(int t) {
        timeSliceMs = t;
        // The seconds value feeds the physics step and the milliseconds value the clock, so both
        // always describe the same slice.
        timeSliceS = t / 1000d;
    }

    /**
     * Return the update frequency i.e. time slice in milliseconds.
     * @return time slice length
     */
    int getUpdateFrequency() {
        // Reports milliseconds, the same unit passed to the constructor.
        return timeSliceMs;
    }

    /**
     * Set unsynchronized mode.
     */
    void setUnsynchronized() {
        // The flag only shortens the sleep; slice length and rule timing are unchanged.
        this.unsynchronized = true;
    }

    /**
     * Disable game event logging.
     */
    void setNoLog() {
        // Once set, logging stays off for the rest of the game.
        this.noLog = true;
    }

    /**
     * Advance the particles for a time slice.
     */
    private void advance() {
        u.advance(timeSliceS);
        // With no view the game runs without rendering, which is how a client-only or headless
        // game proceeds.
        if (view != null) {
            List l = new LinkedList(u.boundaries());
            l.addAll(u.bodies());
            view.setShapes(l);
            if (!fullScreen) {
                view.repaint();
                view.revalidate();
            } else {
                // The full-screen frame is drawn by hand: clear to black, draw the rink, then the
                // status text on top, then show the buffer. The graphics object is disposed before
                // show().
                Graphics g = bufferStrategy.getDrawGraphics();
                g.setColor(Color.black);
                g.fillRect(0, 0, fullScreenWidth, fullScreenHeight);
                view.render(g);
                renderStatus(g);
                g.dispose();
                bufferStrategy.show();
            }
        }
    }

    /**
     * The game loop. The algorithm is as follows:
     * <ol>
     * <li>update status</li>
     * <li>loop until the game is over
     * <ol>
     * <li>advance universe in a single time slice</li>
     * <li>if game is stopped, do face off when the faceoff delay has passed</li>
     * <li>otherwise decrease game time, stop the game when it is consumed,
     * and check the rules</li>
     * <li>send the game state</li>
     * <li>sleep until the next advance</li>
     * </ol>
     * </li>
     * <li>send the final game state repeatedly</li>
     * </ol>
     */
    public void run() {
        updateStatus();
        long previousTime = time;
        while (!gameOver) {
            advance();

            // Until the first whistle the universe still advances and is sent, but the clock and
            // the rules stay idle; whistleFaceoff(int) is what starts the game.
            if (gameReady) {
                if (gameStopped) {
                    // Both the faceoff delay and the game clock count simulated slices, not wall
                    // time. For example, a 2000 ms delay with 50 ms slices lasts 40 iterations. In
                    // unsynchronized mode each iteration sleeps only 3 ms, so the whole game runs
                    // faster than real time.
                    currentFaceoffDelay -= timeSliceMs;
                    if (currentFaceoffDelay <= 0) {
                        faceoff();
                        updateStatusReferee();
                    }
                } else {
                    time -= timeSliceMs;
                    // When the clock reaches zero, gameOver ends the loop after this iteration,
                    // and the final state is still sent below.
                    if (time <= 0) {
                        stopGame();
                        updateStatusReferee();
                    }
                    checkRules();
                    // The time label refreshes once per 1000 ms of game time rather than every
                    // slice.
                    if (previousTime - time >= 1000) {
                        updateStatusTime();
                        previousTime = time;
                    }
                }
            }

            // setServer must be called before the thread starts; a null server throws
            // NullPointerException here.
            server.sendGameState();

            try {
                if (unsynchronized) {
                    Thread.yield();
                    Thread.sleep(FAST_TIME_SLICE_MS);
                } else {
                    Thread.sleep(timeSliceMs);
                }
            } catch (InterruptedException ex) {
            }
        }

        // Send the final game state repeatedly.
        for (int i = 0; i < GAME_OVER_REPEATS; i++) {
            server.sendGameState();
            try {
                Thread.yield();
                Thread.sleep(GAME_OVER_DELAY);
            } catch (InterruptedException ex) {
            }
        }

    }

    /**
     * Start the game.
     */
    private void startGame() {
        gameReady = false;
        gameStopped = true;
        gameOver = false;
        // Spot 0 is the center circle, used by the first faceoff unless the starting whistle names
        // another spot.
        currentFaceoffSpot = FaceOff.CENTER_SPOT;
    }

    /**
     * Stop the game.
     */
    private void stopGame() {
        gameOver = true;
        addLogStop();
    }

    /**
     * Suspend the game until next faceoff, and issue a face off at given spot.
     * Also initializes all needed internal variables. This way of calling this
     * function does not give any reason for the whistle.
     * @param spot spot where to place the puck for faceoff
     */
    void whistleFaceoff(int spot) {
        // Package callers use this to whistle, including the very first whistle that starts the
        // game.
        whistleFaceoff(spot, NO_REASON);
    }

    /**
     * Suspend the game until next faceoff, and issue a face off at given spot.
     * Also initializes all needed internal variables.
     * @param spot spot where to place the puck for faceoff
     * @param reason reason for the whistle
     */
    private void whistleFaceoff(int spot, int reason) {
        // gameReady is still false only before the very first whistle, so the start is logged
        // exactly once.
        if (!gameReady) {
            // Log an initial whistle as game start!
            addLogStart();
        }
        if (whistleSound != null) {
            whistleSound.play();
        } else if (!silent) {
            Toolkit.getDefaultToolkit().beep();
        }
        // Every pending offside, icing and interference flag is reset, so each faceoff starts with
        // a clean referee state. The whistle reason alone is kept until faceoff() clears it.
        gameReady = true;
        gameStopped = true;
        homeInOffside = false;
        visitorInOffside = false;
        homeInIcing = false;
        visitorInIcing = false;
        homeInIcingThreat = false;
        visitorInIcingThreat = false;
        homeInterferes = false;
        visitorInterferes = false;
        currentFaceoffSpot = spot;
        currentFaceoffDelay = faceoffDelay;
        refereeReason = reason;
        updateStatusReferee();
    }

    /**
     * Faceoff at given spot. Also initializes all needed internal variables.
     */
    private void faceoff() {
        // refereeReason returns to NO_REASON here, so isGoal and the other reason queries are true
        // only during the pause after their whistle.
        gameStopped = false;
        refereeReason = NO_REASON;
        teamHome.faceoff(currentFaceoffSpot);
        teamVisitor.faceoff(currentFaceoffSpot);
        puck.faceoff(currentFaceoffSpot);
        // Last operator goes by the previous operations.
        clearOperationHistory();
    }

    /**
     * Check the behavior of players on the rink to detected events like
     * offside, icing, unplayable puck, etc.
     */
    private void checkRules() {
        checkOffside();
        checkIcing();
        checkUnplayability();
    }

    /**
     * Check the offside of the both teams.
     */
    private void checkOffside() {
        if (!gameStopped) {
            // forAllPlayersLessThan must hold for every home player before the flag drops, so one
            // player still beyond y = 8.6 keeps it set.
            if (homeInOffside && teamHome.forAllPlayersLessThan(Rink.BLUE_LINE_OFFSET)) {
                // Home team has the correct positions.
                homeInOffside = false;
                updateStatusReferee();
            } else if (!homeInOffside && puck.getPosition().getY() < Rink.BLUE_LINE_OFFSET
                    && teamHome.existsPlayerGreaterThan(Rink.BLUE_LINE_OFFSET)) {
                // The home team has an offside position.
                // Note: an offside is only valid before the puck has entered
                // the offensive zone.
                homeInOffside = true;
                updateStatusReferee();
            }
            if (visitorInOffside && teamVisitor.forAllPlayersGreaterThan(-Rink.BLUE_LINE_OFFSET)) {
                // Visiting team has the correct positions.
                visitorInOffside = false;
                updateStatusReferee();
            } else if (!visitorInOffside && puck.getPosition().getY() > -Rink.BLUE_LINE_OFFSET
                    && teamVisitor.existsPlayerLessThan(-Rink.BLUE_LINE_OFFSET)) {
                // The visitor team has an offside position.
                visitorInOffside = true;
                updateStatusReferee();
            }
        }
    }

    /**
     * Check whether the given player is offside. This routine is called every
     * time a player touches the puck. If the given player is offside, the game
     * is stopped right away.
     * @param player player to check for offside
     * @return true if player was offside
     */
    private boolean checkPlayerOffside(Player player) {
        if (!gameStopped) {
            // Home attacks toward +y and the visitor toward -y, so the offside lines are y = 8.6
            // and y = -8.6 respectively. Only a flagged team's player who is past the line at the
            // moment of the touch causes a whistle. The faceoff is then in that team's own neutral
            // zone: 5/6 for home, 3/4 for the visitor.
            if (homeInOffside && player.isHome()
                    && player.getPosition().getY() > Rink.BLUE_LINE_OFFSET) {
                whistleFaceoff(
                        player.getPosition().getX() < 0 ? FaceOff.VISITOR_NEUTRAL_ZONE_LEFT
                        : FaceOff.VISITOR_NEUTRAL_ZONE_RIGHT,
                        REASON_HOME_OFFSIDE);
                return true;
            } else if (visitorInOffside && !player.isHome()
                    && player.getPosition().getY() < -Rink.BLUE_LINE_OFFSET) {
                whistleFaceoff(
                        player.getPosition().getX() < 0 ? FaceOff.HOME_NEUTRAL_ZONE_LEFT
                        : FaceOff.HOME_NEUTRAL_ZONE_RIGHT,
                        REASON_VISITOR_OFFSIDE);
                return true;
            }
        }
        return false;
    }

    /**
     * Check the icing rule.
     */
    private void checkIcing() {
        if (!gameStopped) {
            // An icing threat becomes icing once the puck crosses the far
            // blue line.
            if (homeInIcingThreat && puck.getPosition().getY() > Rink.BLUE_LINE_OFFSET) {
                homeInIcing = true;
                updateStatusReferee();
            }
            if (homeInIcing && puck.getPosition().getY() > Rink.GOAL_LINE_OFFSET) {
                // Icing faces off in the icing team's own endzone: 1/2 for home, 7/8 for the
                // visitor.
                whistleFaceoff(
                        puck.getPosition().getX() < 0 ? FaceOff.HOME_ENDZONE_LEFT
                        : FaceOff.HOME_ENDZONE_RIGHT,
                        REASON_HOME_ICING);
            }
            if (visitorInIcingThreat && puck.getPosition().getY() < -Rink.BLUE_LINE_OFFSET) {
                visitorInIcing = true;
                updateStatusReferee();
            }
            if (visitorInIcing && puck.getPosition().getY() < -Rink.GOAL_LINE_OFFSET) {
                whistleFaceoff(
                        puck.getPosition().getX() < 0 ? FaceOff.VISITOR_ENDZONE_LEFT
                        : FaceOff.VISITOR_ENDZONE_RIGHT,
                        REASON_VISITOR_ICING);
            }
        }
    }

    /**
     * Update the icing state when the given player touches the puck. A touch
     * clears the opposing team's icing. A touch in the player's own half sets
     * an icing threat for the player's team; elsewhere it clears the team's
     * icing.
     * @param player player to check for icing
     */
    private void checkPlayerIcing(Player player) {
        if (!gameStopped) {
            // A touch by either team always clears the opponent's icing. For example, a home touch
            // at y = -5 sets the home threat, while a home touch at y = 3 clears any home icing
            // already running.
            if (player.isHome()) {
                clearIcing(false);
                if (player.getPosition().getY() < 0) {
                    homeInIcingThreat = true;
                } else {
                    clearIcing(true);
                }
            } else if (!player.isHome()) {
                clearIcing(true);
                if (player.getPosition().getY() > 0) {
                    visitorInIcingThreat = true;
                } else {
                    clearIcing(false);
                }
            }
        }
    }

    /**
     * Clear icing.
     * @param home side
     */
    private void clearIcing(boolean home) {
        if (home) {
            homeInIcing = false;
            homeInIcingThreat = false;
            updateStatusReferee();
        } else {
            visitorInIcing = false;
            visitorInIcingThreat = false;
            updateStatusReferee();
        }
    }

    /**
     * Check the interference the goalie rule. A collision between players of
     * different teams counts as interference when one of them is a goalie
     * within 1.8m of the center of its own goal.
     * @param player1 one of the colliding players
     * @param player2 the other of the colliding players
     */
    private void checkPlayerInterference(Player player1, Player player2) {
        if (!gameStopped) {
            // Both must be on different sides.
            if (player1.isHome() == player2.isHome()) {
                return;
            }
            // Players in the same position are ignored.
            if (player1.getPlayPosition() == player2.getPlayPosition()) {
                return;
            }
            // Swapping puts the goalie, if there is one, into player1 so that a single branch
            // handles both collision orders.
            if (player2.getPlayPosition() == Position.GOALKEEPER) {
                Player tmp = player1;
                player1 = player2;
                player2 = tmp;
            }
            // Now the possible goalie is always in the spot of player1.
            if (player1.getPlayPosition() == Position.GOALKEEPER) {
                if (player1.isHome()) {
                    // The goalie is protected only within 1.8 m of its own goal center, at y = -26
                    // for home and y = 26 for the visitor. The flag goes to the opposing team and
                    // is whistled later, when that team touches the puck or the puck crosses the
                    // score line.
                    if (new Vector2(player1.getPosition(), HOME_GOAL_CENTER)
                            .length() <= Rink.GOAL_CREASE_RADIUS) {
                        visitorInterferes = true;
                        updateStatusReferee();
                    }
                } else if (!player1.isHome()) {
                    if (new Vector2(player1.getPosition(), VISITOR_GOAL_CENTER)
                            .length() <= Rink.GOAL_CREASE_RADIUS) {
                        homeInterferes = true;
                        updateStatusReferee();
                    }
                }
            }
        }
    }

    /**
     * Whistle a pending goalie interference when a player of the interfering
     * team touches the puck.
     * @param player player to check for interference
     * @return true if given player has interfered the goalie
     */
    private boolean checkPendingPlayerInterference(Player player) {
        if (!gameStopped) {
            if (homeInterferes && player.isHome()) {
                whistleFaceoff(
                        player.getPosition().getX() < 0 ? FaceOff.HOME_ENDZONE_LEFT
                        : FaceOff.HOME_ENDZONE_RIGHT,
                        REASON_HOME_INTERFERE);
                return true;
            } else if (visitorInterferes && !player.isHome()) {
                whistleFaceoff(
                        player.getPosition().getX() < 0 ? FaceOff.VISITOR_ENDZONE_LEFT
                        : FaceOff.VISITOR_ENDZONE_RIGHT,
                        REASON_VISITOR_INTERFERE);
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether the puck is within playable area. If this rule is called,
     * it is called after all other rules have been checked.
     */
    private void checkUnplayability() {
        if (!gameStopped) {
            // This runs last in checkRules. Any earlier whistle in the same slice has already set
            // gameStopped, and this check then does nothing.
            final double x = puck.getPosition().getX();
            final double y = puck.getPosition().getY();
            // The playable area is [-15, 15] × [-30, 30]. A puck outside it gives a center
            // faceoff.
            if ((x < -15) | (x > 15) | (y < -30) | (y > 30)) {
                whistleFaceoff(FaceOff.CENTER_SPOT, REASON_UNPLAYABLE);
            }
        }
    }

    /**
     * Update game status information in various game status labels. This is
     * a GUI-dependent function.
     */
    private void updateStatus() {
        // run() calls this once at start; later only the part that changed is refreshed.
        updateStatusTime();
        updateStatusScore();
        updateStatusRoster();
        updateStatusReferee();
    }

    /**
     * Return the home team.
     * @return the home team
     */
    public Team getHome() {
        return teamHome;
    }

    /**
     * Return the visitor team.
     * @return the visitor team
     */
    public Team getVisitor() {
        return teamVisitor;
    }

    /**
     * Return the puck.
     * @return the puck of the game
     */
    public Puck getPuck() {
        return puck;
    }

    /**
     * Get remaining playing time.
     * @return remaining playing time
     */
    public long getTime() {
        // Counts down only while play runs, in steps of one time slice.
        return time;
    }

    /**
     * Return the score of the given team.
     * @param home home team's score if true
     * @return the current score
     */
    public int getScore(boolean home) {
        // Scores only ever grow, in the score-line handler of Collider.
        return home ? scoreHome : scoreVisitor;
    }

    /**
     * Set the server to the game.
     * @param server server used to send game state to clients
     */
    void setServer(Server server) {
        // Must be set before the game thread starts.
        this.server = server;
    }

    /**
     * Update roster listing on the display.
     */
    public void teamUpdated() {
        // Teams call this after a roster change, so the roster label stays current.
        updateStatusRoster();
    }


    /**
     * Return stopped status of the game.
     * @return game stopped status
     */
    public boolean isGameStopped() {
        // Also true before the first whistle, when the game is not yet ready.
        return gameStopped;
    }

    /**
     * Return game over status.
     * @return game over status
     */
    public boolean isGameOver() {
        // Once true, the game loop ends and the thread only resends the final state.
        return gameOver;
    }

    /**
     * Return the spot of the next or latest faceoff.
     * @return faceoff position on the rink
     */
    public int getFaceoffSpot() {
        // Stays at the whistled spot through the pause and after the faceoff, until the next
        // whistle.
        return currentFaceoffSpot;
    }

    /**
     * Return true if given team has last scored the goal.
     * @param home whether home or visiting player is checked
     * @return if the last goal belongs to that team
     */
    public boolean isGoal(boolean home) {
        // True only between the goal whistle and the next faceoff.
        return home ? refereeReason == REASON_HOME_SCORES
                : refereeReason == REASON_VISITOR_SCORES;
    }

    /**
     * Return true if given team is pending offside.
     * @param home whether home or visiting player is checked
     * @return if the team is pending offside
     */
    public boolean isOffside(boolean home) {
        // The whistle reason covers the pause, because whistleFaceoff resets the pending flags;
        // the flag covers live play. Together they report the state in both phases.
        return home ? refereeReason == REASON_HOME_OFFSIDE | homeInOffside
                : refereeReason == REASON_VISITOR_OFFSIDE | visitorInOffside;
    }

    /**
     * Return true if given team is pending icing.
     * @param home whether home or visiting player is checked
     * @return if the team is pending icing
     */
    public boolean isIcing(boolean home) {
        // Like isOffside, this covers both the pause after the whistle and live play.
        return home ? refereeReason == REASON_HOME_ICING | homeInIcing
                : refereeReason == REASON_VISITOR_ICING | visitorInIcing;
    }

    /**
     * Return true if given team is pending interference of the goalie.
     * @param home whether home or visiting team's player
     * @return if the team is in interference the goalie situation
     */
    public boolean isInterferingGoalie(boolean home) {
        // The ternary splits at :, so each side ORs its own reason with its own flag.
        return home ? refereeReason == REASON_HOME_INTERFERE
                | homeInterferes : refereeReason == REASON_VISITOR_INTERFERE
                | visitorInterferes;
    }

    /**
     * Return true if goalie keeps the puck!
     * @param home whether home or visiting player is checked
     * @return if the goalie has kept the puck
     */
    public boolean isGoalieKeepingPuck(boolean home) {
        // Set only by keepPuck, for the pause before the following faceoff.
        return home ? refereeReason == REASON_HOME_GOALIE_KEEPS
                : refereeReason == REASON_VISITOR_GOALIE_KEEPS;
    }

    /**
     * Return true if the given team was whistled for a foul.
     * @param home whether home or visiting team is checked
     * @return if the team has fouled
     */
    public boolean isFoul(boolean home) {
        // Reported from refereeReason alone; no pending foul flag exists.
        return home ? refereeReason == REASON_HOME_FOUL
                : refereeReason == REASON_VISITOR_FOUL;
    }

    /**
     * Return puck unplayable status (true if unplayable).
     * @return the status
     */
    public boolean isPuckUnplayable() {
        // Like the other reason queries, true only until the next faceoff.
        return refereeReason == REASON_UNPLAYABLE;
    }

    /**
     * Render the game status information to the full screen buffer.
     * @param g graphics context
     */
    private void renderStatus(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The transform is reset, so status text is placed in plain screen pixels whatever
        // transform g carried before.
        g2d.setTransform(new AffineTransform());  // no transform
        g2d.setClip(0, 0, fullScreenWidth, fullScreenHeight);
        // The status font is used for every line, so its height sets the line spacing in
        // renderLine.
        g.setFont(statusFont);
        // Align the lines on the bottom of the display.
        renderLine(g, statusColor, getTimeMMSS(), 4, 0);
        // The score is drawn centered, with the team names on the same line in their halves.
        renderLine(g, statusColor, "" + scoreHome + "-" + scoreVisitor, 3, 0);
        if (teamHome.getName() != null) {
            renderLine(g, statusColorHome, teamHome.getName(), 3, 1);
        }
        if (teamVisitor.getName() != null) {
            renderLine(g, statusColorVisitor, teamVisitor.getName(), 3, 2);
        }
        if (gameOver) {
            renderLine(g, statusColor, "Game over.", 2, 0);
        } else if (gameStopped) {
            // REASON_UNPLAYABLE keeps the neutral status color because it belongs to neither team.
            String s = null;
            Color c = statusColor;
            switch (refereeReason) {
            case REASON_HOME_GOALIE_KEEPS:
                c = statusColorHome;
                s = "Goalie keeps the puck.";
                break;
            case REASON_VISITOR_GOALIE_KEEPS:
                c = statusColorVisitor;
                s = "Goalie keeps the puck.";
                break;
            case REASON_HOME_SCORES:
                c = statusColorHome;
                s = "Goal!";
                break;
            case REASON_VISITOR_SCORES:
                c = statusColorVisitor;
                s = "Goal!";
                break;
            case REASON_HOME_OFFSIDE:
                c = statusColorHome;
                s = "Offside.";
                break;
            case REASON_VISITOR_OFFSIDE:
                c = statusColorVisitor;
                s = "Offside.";
                break;
            case REASON_HOME_ICING:
                c = statusColorHome;
                s = "Icing.";
                break;
            case REASON_VISITOR_ICING:
                c = statusColorVisitor;
                s = "Icing.";
                break;
            case REASON_HOME_INTERFERE:
                c = statusColorHome;
                s = "Interfering the goalie.";
                break;
            case REASON_VISITOR_INTERFERE:
                c = statusColorVisitor;
                s = "Interfering the goalie.";
                break;
            case REASON_HOME_FOUL:
                c = statusColorHome;
                s = "Foul.";
                break;
            case REASON_VISITOR_FOUL:
                c = statusColorVisitor;
                s = "Foul.";
                break;
            case REASON_UNPLAYABLE:
                s = "Puck is unplayable.";
                break;
            }
            if (s != null) {
                renderLine(g, c, s, 2, 0);
            }
        } else {
            // An empty string is still drawn, which simply leaves that half of the line blank.
            String offside = "";
            if (homeInOffside) {
                offside += " offside ";
            }
            if (homeInIcing) {
                offside += " icing ";
            }
            if (homeInterferes) {
                offside += " interference ";
            }
            renderLine(g, statusColorHome, offside, 2, 1);
            offside = "";
            if (visitorInOffside) {
                offside += " offside ";
            }
            if (visitorInIcing) {
                offside += " icing ";
            }
            if (visitorInterferes) {
                offside += " interference ";
            }
            renderLine(g, statusColorVisitor, offside, 2, 2);
        }
        if (!gameStopped) {
            // Last operator is the most recent player to shoot the puck.
            Player p = lastOperatingPlayer();
            String operator = "";
            Color c = statusColor;
            if (p != null) {
                operator = "#" + p.getNumber() + " " + p.getName();
                c = p.isHome() ? statusColorHome : statusColorVisitor;
            }
            renderLine(g, c, operator, 1, 0);
        } else {
            if (refereeReason == REASON_HOME_SCORES) {
                renderLine(g, statusColorHome, getScorer(teamHome), 1, 0);
            } else if (refereeReason == REASON_VISITOR_SCORES) {
                renderLine(g, statusColorVisitor, getScorer(teamVisitor), 1, 0);
            }
        }
    }

    /**
     * Render just one line to the screen.
     * 
     * @param g graphics context
     * @param c color for text
     * @param s textual data for the line
     * @param line line number to be rendered, counted upwards from the
     * bottom of the screen
     * @param side the screen side, 0 is full screen, 1 is left side, 2 is
     * right side
     */
    private void renderLine(Graphics g, Color c, String s, int line, int side) {
        // The line number counts text heights up from the bottom edge. For example, at width 800
        // and text width 100, sx is 350 for full width, 150 for the left half and 550 for the
        // right half.
        g.setColor(c);
        FontMetrics fm = g.getFontMetrics();
        int sw = fm.stringWidth(s);
        int sh = fm.getHeight();
        int sx = (fullScreenWidth - sw) / 2;
        if (side == 1) {
            sx = ((fullScreenWidth / 2) - sw) / 2;
        } else if (side == 2) {
            // The right half is centered the same way as the left, then shifted by half the width.
            sx = ((fullScreenWidth / 2) - sw) / 2 + fullScreenWidth / 2;
        }
        g.drawString(s, sx, fullScreenHeight - line * sh);
    }

    /**
     * Set status components for the game.
     * @param gameStatusTime component for status of game time
     * @param gameStatusScore component for status of score
     * @param gameStatusRoster component for status of rosters
     * @param gameStatusReferee component for status of referee actions
     */
    void setGameStatus(JLabel gameStatusTime, JLabel gameStatusScore,
            JLabel gameStatusRoster, JLabel gameStatusReferee) {
        this.gameStatusTime = gameStatusTime;
        this.gameStatusScore = gameStatusScore;
        this.gameStatusRoster = gameStatusRoster;
        this.gameStatusReferee = gameStatusReferee;
    }

    /**
     * Update the status component, if any.
     */
    private void updateStatusTime() {
        if (gameStatusTime != null) {
            gameStatusTime.setText("<html><h2>" + getTimeMMSS()
                    + "</h2></html>");
        }
    }

    /**
     * Return current remaining game time in format "minutes:seconds".
     * @return time in mm:ss
     */
    private String getTimeMMSS() {
        // For example, 125000 ms gives m = 2 and s = 5, shown as "2:05".
        int m = (int) time / 60000;
        int s = (int) time / 1000 - m * 60;
        return "" + m + ":" + (s < 10 ? "0" : "") + s;
    }

    /**
     * Update the score component, if any.
     */
    private void updateStatusScore() {
        if (gameStatusScore != null) {
            gameStatusScore.setText("<html><h2>" + scoreHome + "-"
                    + scoreVisitor + "</h2></html>");
        }
    }

    /**
     * Update the roster component, if any.
     */
    private void updateStatusRoster() {
        // Both rosters share one label, home first.
        if (gameStatusRoster != null) {
            gameStatusRoster.setText("<html>" + roster(teamHome)
                    + roster(teamVisitor) + "</html>");
        }
    }

    /**
     * Update the referee component, if any.
     */
    private void updateStatusReferee() {
        if (gameStatusReferee != null) {
            // Each branch builds one HTML block, and the label's text is replaced as a whole.
            String s = "<html><center>";
            if (gameOver) {
                s += "<h1>Game over</h1>";
            } else if (!gameReady) {
                s += "<h1>Game not started</h1>";
            } else if (gameStopped) {
                s += "<h1>Game stopped</h1>";
                String reason = null;
                switch (refereeReason) {
                // NO_REASON matches no case, so a whistle from whistleFaceoff(int) shows no reason
                // line.
                case REASON_HOME_GOALIE_KEEPS:
                case REASON_VISITOR_GOALIE_KEEPS:
                    reason = "goalie keeps the puck";
                    break;
                case REASON_HOME_SCORES:
                    // The faceoff spot below is shown for every stopped state, including spot 0
                    // after goals.
                    reason = "home team scores";
                    break;
                case REASON_VISITOR_SCORES:
                    reason = "visiting team scores";
                    break;
                case REASON_HOME_OFFSIDE:
                case REASON_VISITOR_OFFSIDE:
                    reason = "offside";
                    break;
                case REASON_HOME_ICING:
                case REASON_VISITOR_ICING:
                    reason = "icing";
                    break;
                case REASON_HOME_INTERFERE:
                case REASON_VISITOR_INTERFERE:
                    reason = "interfering the goalie";
                    break;
                case REASON_HOME_FOUL:
                    reason = "home team's foul";
                    break;
                case REASON_VISITOR_FOUL:
                    reason = "visiting team's foul";
                    break;
                case REASON_UNPLAYABLE:
                    reason = "puck is unplayable";
                    break;
                }
                if (reason != null) {
                    s += "<h2>Reason: " + reason + "</h2>";
                }
                String faceOffSpot = "Faceoff: ";
                // Spots are grouped in pairs by zone; any spot outside 0-8 leaves just "Faceoff:
                // ".
                switch (currentFaceoffSpot) {
                case FaceOff.CENTER_SPOT:
                    faceOffSpot += "center circle";
                    break;
                case FaceOff.HOME_ENDZONE_LEFT:
                case FaceOff.HOME_ENDZONE_RIGHT:
                    faceOffSpot += "home team's endzone";
                    break;
                case FaceOff.HOME_NEUTRAL_ZONE_LEFT:
                case FaceOff.HOME_NEUTRAL_ZONE_RIGHT:
                    faceOffSpot += "home team's neutral zone";
                    break;
                case FaceOff.VISITOR_NEUTRAL_ZONE_LEFT:
                case FaceOff.VISITOR_NEUTRAL_ZONE_RIGHT:
                    faceOffSpot += "visiting team's neutral zone";
                    break;
                case FaceOff.VISITOR_ENDZONE_LEFT:
                case FaceOff.VISITOR_ENDZONE_RIGHT:
                    faceOffSpot += "visiting team's endzone";
                    break;
                }
                s += "<h2>" + faceOffSpot + "</h2>";
            } else {
                if (homeInOffside) {
                    s += "<h3>Referee: offside (home)</h3>";
                }
                if (visitorInOffside) {
                    s += "<h3>Referee: offside (visitor)</h3>";
                }
                if (homeInIcing) {
                    s += "<h3>Referee: icing (home)</h3>";
                }
                if (visitorInIcing) {
                    s += "<h3>Referee: icing (visitor)</h3>";
                }
                if (homeInterferes) {
                    s += "<h3>Referee: interference (home)</h3>";
                }
                if (visitorInterferes) {
                    s += "<h3>Referee: interference (visitor)</h3>";
                }
            }
            // Closes the tags opened above, in every branch.
            gameStatusReferee.setText(s + "</center></html>");
        }
    }

    /**
     * Return a string with roster information for given team.
     * @param team given team whose player roster information is returned
     * @return player roster information as text
     */
    private String roster(Team team) {
        // A team without a name shows "null" as its heading.
        String s = "<h2>" + team.getName() + "</h2><table>";
        // Exactly six players are expected per team, in the order of POSITION_SHORTCUT.
        for (int i = 0; i < Team.PLAYERS; i++) {
            Player p = team.getPlayer(i);
            s += "<tr><td valign=top>" + POSITION_SHORTCUT[i]
                    + "</td><td valign=top>#" + p.getNumber()
                    + "</td><td valign=top>" + p.getName() + "</td></tr>";
        }
        s += "</table>";
        // Returned as one HTML fragment, for the roster label.
        return s;
    }

    /**
     * Shoot the puck with external parameters. The shot direction is depending
     * on the player's orientation, not the position of the puck. The shot is
     * ignored when the game is stopped or the player cannot reach the puck.
     * 
     * @param player player who initializes the shot
     * @param power this value should be between 0 and 1
     */
    public void shoot(Player player, double power) {
        if (!gameStopped && player.canReach(puck)) {
            // The offside and interference checks run before the puck moves. Either may whistle,
            // and the shot is then dropped with the puck left where it was.
            if (checkPlayerOffside(player)) {
                return;
            }
            if (checkPendingPlayerInterference(player)) {
                return;
            }
            // The touch also sets or clears icing, so it must be recorded before the puck leaves
            // the player.
            checkPlayerIcing(player);
            // Make the puck move 25 m/s in the given power and given angle,
            // with small noise.
            Vector2 puckVelocity = player.getOrientation().unitVector();
            // Puck speed is linear in power; for example, power 0.4 gives 10 m/s.
            puckVelocity.multiply(power * Player.MAX_SHOT_VELOCITY);
            if (power > 0.66) {
                if (shotSound1 != null) {
                    shotSound1.play();
                }
            } else if (power > 0.33) {
                if (shotSound2 != null) {
                    shotSound2.play();
                }
            } else {
                if (shotSound3 != null) {
                    shotSound3.play();
                }
            }
            // The random turn is scaled by power, so at most it is ±0.05 at full power and ±0.025
            // at power 0.5; a soft pass stays almost exact.
            puckVelocity.rotate(2 * (random.nextDouble() - 0.5) * power
                    * MAX_PUCK_NOISE);
            puck.setVelocity(puckVelocity);
            // Any acceleration left on the puck is cleared so the new velocity alone sets its
            // path.
            puck.setAcceleration(0, 0);
            // Remember the shooter for status display and scoring.
            this.addOperationHistory(player);
        }
    }

    /**
     * Keep the puck by the goalie. Note: the goalie must be in its own end.
     * @param goalie the goalie who attempts to keep the puck
     */
    public void keepPuck(Player goalie) {
        // && short-circuits, so the pending-interference check, which may whistle, runs only when
        // the goalie is a goalie and can reach the puck.
        if (!gameStopped && goalie.getPlayPosition() == Position.GOALKEEPER
                && goalie.canReach(puck) && !checkPendingPlayerInterference(goalie)) {
            // Goalie must be between its goal line and y = 7 on its own side.
            double py = goalie.getPosition().getY();
            // The goalie may hold the puck only between its goal-center line and the line 7 m from
            // center on its own side: y in [-26, -7] for home and [7, 26] for the visitor.
            if ((goalie.isHome() & (py >= -Rink.GOAL_LINE_OFFSET) & (py <= -7))
                    | (!goalie.isHome() & (py <= Rink.GOAL_LINE_OFFSET) & (py >= 7))) {
                int action = NO_REASON;
                int spot = FaceOff.CENTER_SPOT;
                if (goalie.isHome()) {
                    // The spot follows the puck's x, in the goalie's own endzone.
                    spot = puck.getPosition().getX() < 0 ? FaceOff.HOME_ENDZONE_LEFT
                            : FaceOff.HOME_ENDZONE_RIGHT;
                    action = REASON_HOME_GOALIE_KEEPS;
                } else {
                    spot = puck.getPosition().getX() < 0 ? FaceOff.VISITOR_ENDZONE_LEFT
                            : FaceOff.VISITOR_ENDZONE_RIGHT;
                    action = REASON_VISITOR_GOALIE_KEEPS;
                }
                // The puck is moved to x = -30, outside the playing rectangle, for the pause. No
                // unplayability whistle follows, because rules are checked only while play runs;
                // faceoff() places the puck again.
                puck.setPosition(PUCK_SAFE_POSITION);
                whistleFaceoff(spot, action);
            }
        }
    }

    /**
     * Add a new player the last operating players.
     * @param player new last player
     */
    private void addOperationHistory(Player player) {
        // operationHistory keeps up to three shooters of one team, most recent at index 0. A
        // repeat shot by the same player changes nothing. A shot by the other team leaves only the
        // new shooter. For example, [A2, A1, null] and a shot by A1 gives [A1, A2, null]. When the
        // shooter already sits at an inner index, that slot is nulled and the later entries are
        // dropped; [A3, A1, A2] and A1 gives [A1, A3, null].
        if (operationHistory[0] != null) {
            // If the last player hit the puck twice in the row, ignore the
            // second hit.
            if (operationHistory[0] == player) {
                return;
            }
            if ((operationHistory[0].isHome() == player.isHome())) {
                // Same team: shift the list and add the player.
                for (int i = operationHistory.length - 1; i >= 1; i--) {
                    if (operationHistory[i - 1] == player) {
                        // Don't put the player twice in the list.
                        operationHistory[i] = null;
                    } else {
                        operationHistory[i] = operationHistory[i - 1];
                    }
                }
            } else {
                // Not the same team: just remove the buried history.
                clearOperationHistory();
            }
        }
        // The newest shooter always ends at index 0, whatever the branch above did.
        operationHistory[0] = player;
    }

    /**
     * Clear operation history.
     */
    private void clearOperationHistory() {
        for (int i = 0; i < operationHistory.length; i++) {
            // Unused slots must be null, because retrieveOperationHistory stops at the first null.
            operationHistory[i] = null; // fill with nulls.
        }
    }

    /**
     * Return operation history up to the first null value, or null if there
     * is no operation history.
     * @return operation history
     */
    private Player[] retrieveOperationHistory() {
        // The history is compacted up to the first null, so callers see only the real entries;
        // null means nothing has been shot since the last faceoff.
        int l = 0;
        while (l < operationHistory.length && operationHistory[l] != null) {
            l++;
        }
        if (l == 0) {
            return null;
        }
        Player[] players = new Player[l];
        // A copy is returned, so later shots do not change an array a caller already holds.
        for (int i = 0; i < l; i++) {
            players[i] = operationHistory[i];
        }
        return players;
    }

    /**
     * The last operating player.
     * @return a player who really was doing things with the puck
     */
    private Player lastOperatingPlayer() {
        // Returns null when no one has shot since the last faceoff.
        return operationHistory[0];
    }


    /// Event logging functions.

    /**
     * Log the start of the game this time.
     */
    private void addLogStart() {
        // The log goes to standard output, and setNoLog silences all three log calls.
        if (noLog) {
            return;
        }
        System.out.println(teamHome.getName() + " vs. " + teamVisitor.getName());
        System.out.println();
    }

    /**
     * Log the end of the game this time.
     */
    private void addLogStop() {
        // Logged once, when the clock runs out.
        if (noLog) {
            return;
        }
        System.out.println();
        System.out.println("Final: " + scoreHome + "-" + scoreVisitor);
    }

    /**
     * Log the score for last goal.
     * @param team scoring team
     */
    private void addLogScore(Team team) {
        // Nothing is built or printed when logging is off.
        if (noLog) {
            return;
        }
        // The score already includes this goal, since the counter is raised before logging.
        String s = "" + scoreHome + "-" + scoreVisitor;
        // The time is the remaining game time, not time elapsed.
        s += " (" + getTimeMMSS() + ") ";
        s += getScorer(team);
        System.out.println(s);
    }

    /**
     * Return the name of the last scorer and assistants.
     * @param team scoring team
     * @return name of the scorer
     */
    private String getScorer(Team team) {
        // An empty history, or a last shooter from the other team, is reported as an own goal.
        // Otherwise the result is the scorer, then up to two assistants in brackets, e.g. "#9 N1
        // (#7 N2, #4 N3)". Only shots enter the history; a puck deflected by a body collision does
        // not.
        String s = "";
        Player[] operators = retrieveOperationHistory();
        if (operators == null || operators.length <= 0 ||
               team.isHome() != operators[0].isHome()) {
            s += "own goal";
        } else {
            Player p = operators[0];
            s += "#" + p.getNumber() + " " + p.getName();
            for (int i = 1; i < operators.length; i++) {
                if (i == 1) {
                    s += " (";
                }
                p = operators[i];
                s += "#" + p.getNumber() + " " + p.getName();
                if (i != operators.length - 1) {
                    s += ", ";
                } else {
                    s += ")";
                }
            }
        }
        return s;
    }
}
