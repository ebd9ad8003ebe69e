/*
 * Reads a keyword-per-line configuration from a stream, builds a Game and a Server from it, and
 * runs the game in one of three modes. The modes are a Swing window with a status column and
 * faceoff buttons, an exclusive full-screen frame drawn through page-flipped double buffering and
 * driven by the keyboard, or console only. In console mode a daemon thread whistles the opening
 * faceoff once the server reports no free position. The constructor fills the setting fields
 * first, then configures the game (view, sounds, status labels or full-screen buffer,
 * unsynchronized, no log), hands it the server and starts it. Only after that is the window shown.
 * Full-screen mode saves the previous display mode so that Escape or finalization can restore it.
 */
package fi.syvivio.cs.hockey;

import fi.syvivio.cs.hockey.net.Server;
import fi.syvivio.cs.hockey.rink.FaceOff;

import java.awt.BorderLayout;
import java.awt.BufferCapabilities;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;


/**
 * Application frame whose constructor does all the work; in full-screen and console modes the
 * frame itself is never shown.
 */
public class AIsHockeyServer extends JFrame {

  /** Keywords for configuration parsing */
  private static final String[] keywords = new String[] {
    "SERVER_PORT", "INIT_PORT", "GROUP_ADDRESS", "GROUP_PORT",
    "TIME", "UPDATE_FREQUENCY", "ZOOM", "STATUS_WIDTH", "FACEOFF_DELAY",
    "CONSOLE_ONLY", "UNSYNCHRONIZED", "SILENT", "NO_LOG", 
    "NO_STARTUP_MESSAGES",
    "FULL_SCREEN", "HORIZONTAL_VIEW", "FONT_NAME", "FONT_SIZE"
  };

  // configuration parser states:
  private static final int TAG_UNKNOWN = -1; 
  /**
   * Each TAG value is the index of its keyword in keywords, so the two lists must stay in the same
   * order for the switch in the constructor to pick the right case.
   */
  private static final int TAG_SERVER_PORT = 0;
  private static final int TAG_INIT_PORT = 1;
  private static final int TAG_GROUP_ADDRESS = 2;
  private static final int TAG_GROUP_PORT = 3;
  private static final int TAG_TIME = 4;
  private static final int TAG_UPDATE_FREQUENCY = 5;
  private static final int TAG_ZOOM = 6;
  private static final int TAG_STATUS_WIDTH = 7;
  private static final int TAG_FACEOFF_DELAY = 8;
  private static final int TAG_CONSOLE_ONLY = 9;
  private static final int TAG_UNSYNCHRONIZED = 10;
  private static final int TAG_SILENT = 11;
  private static final int TAG_NO_LOG = 12;
  private static final int TAG_NO_STARTUP_MESSAGES = 13;
  private static final int TAG_FULL_SCREEN = 14;
  private static final int TAG_HORIZONTAL_VIEW = 15;
  private static final int TAG_FONT_NAME = 16;
  private static final int TAG_FONT_SIZE = 17;

  /**
   * Defaults below apply when the configuration has no matching line; when a keyword appears more
   * than once, the last line wins because each match simply reassigns the field.
   */
  private int   serverPort = 0;
  private int   initPort = 0;
  private String groupAddress = "";
  private int   groupPort = 0;
  /**
   * Converted to milliseconds with a long multiplication when the Game is built, so TIME 300
   * becomes 300000.
   */
  private int   time = 0; // seconds
  /**
   * Printed at startup with an "ms" suffix and passed straight to the Game constructor.
   */
  private int   updateFrequency = 50;
  private double zoom = 16.0;
  /**
   * Preferred width in pixels of the status column; used and printed only in windowed mode.
   */
  private int   statusWidth = 300;
  /**
   * Milliseconds, passed unchanged to the Game constructor.
   */
  private int   faceoffDelay = 2000;
  private boolean consoleOnly = false;
  private boolean unsynchronized = false;
  private boolean silent = false;
  private boolean noLog = false;
  private boolean noStartupMessages = false;
  private boolean fullScreen = false;
  /**
   * The three full-screen values are set only by a FULL_SCREEN line and are read only when
   * fullScreen is true.
   */
  private int   fullScreenWidth;
  private int   fullScreenHeight;
  private int   fullScreenDepth;
  private boolean horizontalView = false;
  /**
   * Null name and zero size mean unset; startup messages print them only when non-null or
   * positive, and both go to the game only in full-screen mode.
   */
  private String fontName = null;
  private int    fontSize = 0;
  /**
   * Assigned only in full-screen mode and cleared by Keyer on Escape, so finalize skips the
   * restore after Escape has already done it.
   */
  GraphicsDevice gfxDevice = null;
  DisplayMode oldDisplayMode = null;

  JPanel sidePanel;
  JPanel statusPanel;
  JLabel gameStatusTitle;
  JLabel gameStatusTime;
  JLabel gameStatusScore;
  JLabel gameStatusRoster;
  JLabel gameStatusReferee;
  JPanel faceoffPanel;
  JButton[] faceoffButton = new JButton[9];
  /**
   * faceoffMnemonic, faceoffText and faceoffSpot are parallel: index i in each describes the same
   * button, and the loop building the side panel relies on that order.
   */
  int[] faceoffMnemonic = new int[] {
    KeyEvent.VK_V, KeyEvent.VK_I, KeyEvent.VK_S, KeyEvent.VK_T, KeyEvent.VK_C,
    KeyEvent.VK_M, KeyEvent.VK_E, KeyEvent.VK_H, KeyEvent.VK_O
  };
  String[] faceoffText = new String[] {
    "Visitor endzone left",
    "Visitor endzone right",
    "Visitor neutral zone left",
    "Visitor neutral zone right",
    "Center circle",
    "Home neutral zone left",
    "Home neutral zone right",
    "Home endzone left",
    "Home endzone right"
  };

  // Faceoff spot numbers matching faceoffText
  int[] faceoffSpot = new int[] {
    FaceOff.VISITOR_ENDZONE_LEFT, FaceOff.VISITOR_ENDZONE_RIGHT,
    FaceOff.VISITOR_NEUTRAL_ZONE_LEFT, FaceOff.VISITOR_NEUTRAL_ZONE_RIGHT,
    FaceOff.CENTER_SPOT,
    FaceOff.HOME_NEUTRAL_ZONE_LEFT, FaceOff.HOME_NEUTRAL_ZONE_RIGHT,
    FaceOff.HOME_ENDZONE_LEFT, FaceOff.HOME_ENDZONE_RIGHT
  };
  
  Server server;
  Game game;
  

  /** Constructor */
  protected AIsHockeyServer(InputStream cin) {
    
    // Parse the configuration:
    BufferedReader reader = new BufferedReader(new InputStreamReader(cin));
    // Any read error ends the process after printing one message.
    try {
      String line = reader.readLine();
      while (line != null) {
        // Reset for every line, so a line that starts with no keyword is ignored, including blank
        // lines and free text.
        int state = TAG_UNKNOWN;
        for (int i = 0; i < keywords.length; ++i) {
          // Matching is by prefix in array order, and the first keyword found wins; anything after
          // the keyword becomes the value.
          if (line.startsWith(keywords[i])) {
            state = i;
            break;
          }
        }
        if (state != TAG_UNKNOWN) {
          // The rest of the line, trimmed; for example "SERVER_PORT 4000" gives "4000". Flag
          // keywords ignore it.
          String value = line.substring(keywords[state].length()).trim();
          switch (state) {          
          case TAG_SERVER_PORT:
            // Every numeric keyword follows this pattern: an unparsable value is echoed to stderr
            // and the process exits with status 0.
            try {
              serverPort = Integer.parseInt(value);
            } catch (NumberFormatException e) {
              System.err.println("Not a number: " + value);
              System.exit(0);
            }
            break;

          case TAG_INIT_PORT:
            try {
              initPort = Integer.parseInt(value);
            } catch (NumberFormatException e) {
              System.err.println("Not a number: " + value);
              System.exit(0);
            }
            break;

          case TAG_GROUP_ADDRESS:
            // Kept as raw text; the Server receives it unparsed.
            groupAddress = value;
            break;

          case TAG_GROUP_PORT:
            try {
              groupPort = Integer.parseInt(value);
            } catch (NumberFormatException e) {
              System.err.println("Not a number: " + value);
              System.exit(0);
            }
            break;

          case TAG_TIME:        
            try {
              time = Integer.parseInt(value);              
            } catch (NumberFormatException e) {
              System.err.println("Not a number: " + value);
              System.exit(0);
            }
            break;

          case TAG_UPDATE_FREQUENCY:
            try {
              updateFrequency = Integer.parseInt(value);
            } catch (NumberFormatException e) {
              System.err.println("Not a number: " + value);
              System.exit(0);
            }
            break;

          case TAG_ZOOM:
            try {
              zoom = Double.parseDouble(value);
            } catch (NumberFormatException e) {
              System.err.println("Not a number: " + value);
              System.exit(0);
            }
            break;
            
          case TAG_STATUS_WIDTH:
            try {
              statusWidth = Integer.parseInt(value);
            } catch (NumberFormatException e) {
              System.err.println("Not a number: " + value);
              System.exit(0);
            }
            break;

            
          case TAG_FACEOFF_DELAY:
            try {
              faceoffDelay = Integer.parseInt(value);
            } catch (NumberFormatException e) {
              System.err.println("Not a number: " + value);
              System.exit(0);
            }
            break;

          case TAG_CONSOLE_ONLY:
            consoleOnly = true;
            break;
              
          case TAG_UNSYNCHRONIZED:
            unsynchronized = true;
            break;

          case TAG_SILENT:
            silent = true;
            break;

          case TAG_NO_LOG:
            noLog = true;
            break;

          case TAG_NO_STARTUP_MESSAGES:
            noStartupMessages = true;
            break;

          case TAG_FULL_SCREEN:
            fullScreen = true;
            // Expects three whitespace-separated integers, for example "FULL_SCREEN 1024 768 32"
            // for width, height and depth; extra tokens are ignored, and fewer end the process
            // through NoSuchElementException.
            StringTokenizer st = new StringTokenizer(value);
            try {
              fullScreenWidth = Integer.parseInt(st.nextToken());
              fullScreenHeight = Integer.parseInt(st.nextToken());
              fullScreenDepth = Integer.parseInt(st.nextToken());
            } catch (NumberFormatException e) {
              System.err.println("Contains not a number: " + value);
              System.exit(0);
            } catch (NoSuchElementException e) {
              System.err.println("Not enough parameters: " + value);
              System.exit(0);
            }
            break;

          case TAG_HORIZONTAL_VIEW:
            horizontalView = true;
            break;

          case TAG_FONT_NAME:
            fontName = value;
            break;

            
          case TAG_FONT_SIZE:
            try {
              fontSize = Integer.parseInt(value);
            } catch (NumberFormatException e) {
              System.err.println("Not a number: " + value);
              System.exit(0);
            }
            break;
          }          
        }
        line = reader.readLine();
      }
      reader.close();
    } catch (IOException e) {
      System.err.println("Configuration parse failed.");
      System.exit(0);            
    }
    
    /* Print start up messages if requested */
    if (!noStartupMessages) {
      System.out.println("Starting server");
      System.out.println("    Port: " + serverPort);
      System.out.println("    Init: " + initPort);
      System.out.println("  Group:  " + groupAddress);
      System.out.println("    Port: " + groupPort);
      System.out.println();
      System.out.println("Update frequency: " + updateFrequency + " ms");
      if (!consoleOnly) {
        System.out.println("Zoom: " + zoom);
        if (horizontalView) {
          System.out.println("Horizontal view.");
        } else {
          System.out.println("Vertical view.");
        }
        if (fullScreen) {
          System.out.println("Full screen:");
          System.out.println("  Width: " + fullScreenWidth);
          System.out.println("  Height: " + fullScreenHeight);
          System.out.println("  Depth: " + fullScreenDepth);
          System.out.println();
          // Font settings are reported only in the full-screen branch because only full-screen
          // mode passes them to the game.
          if (fontName != null) {
            System.out.println("Font name: " + fontName);
          }
          if (fontSize > 0) {
            System.out.println("Font size: " + fontSize);
          }
        } else {
          System.out.println("Status board width: " + statusWidth);
        }
      } else {
        System.out.println("Console mode.");
      }
      System.out.println("Faceoff delay: " + faceoffDelay + " ms");
      System.out.println("Game duration: " + time + " s");
      if (unsynchronized) {      
        System.out.println("Unsynchronized mode.");
      }
      if (silent) {      
        System.out.println("Silent mode.");
      }
      if (noLog) {      
        System.out.println("No log.");
      }
    }
    
    /* Start the game */    
    Game g = new Game(time * 1000L, updateFrequency, faceoffDelay);
    // The server is created with the game; the game gets the server back through setServer just
    // before it starts.
    Server s = new Server(serverPort, initPort, groupAddress, groupPort, g);
    
    if (!consoleOnly) {
      // Prepare view and load sounds
      g.prepareView(zoom, horizontalView);
      // Sounds load only when a view exists and SILENT is absent, so console mode never loads
      // them.
      if (!silent) {
        g.loadSounds();
      }
    }
    
    // Windowed mode: the rink view fills the centre and a status and faceoff column sits to the
    // east.
    if (!consoleOnly && !fullScreen) {
    
      // Prepare the side column with status panels and faceoff buttons
      sidePanel = new JPanel();
      sidePanel.setLayout(new BorderLayout());
      
      statusPanel = new JPanel();
      statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS));
      // Only the width counts here; the surrounding BorderLayouts size the height.
      statusPanel.setPreferredSize(new Dimension(statusWidth, 10));
    
      gameStatusTitle = new JLabel("<html><h1>AIsHockey</h1></html>");
      gameStatusTitle.setHorizontalAlignment(JLabel.CENTER);
      gameStatusTime = new JLabel();
      gameStatusTime.setHorizontalAlignment(JLabel.CENTER);
      gameStatusScore = new JLabel();
      gameStatusScore.setHorizontalAlignment(JLabel.CENTER);
      gameStatusRoster = new JLabel();
      gameStatusRoster.setHorizontalAlignment(JLabel.CENTER);
      gameStatusReferee = new JLabel();
      gameStatusReferee.setHorizontalAlignment(JLabel.CENTER);
    
      statusPanel.add(gameStatusTitle);
      statusPanel.add(gameStatusTime);
      statusPanel.add(gameStatusScore);
      statusPanel.add(gameStatusRoster);
      statusPanel.add(gameStatusReferee);

      faceoffPanel = new JPanel();
      faceoffPanel.setLayout(new BorderLayout());    
      JPanel buttonGrid = null;
      // The switch uses deliberate fall-through. Case 0 creates a 2x2 grid at NORTH and falls into
      // the shared add, so buttons 0 to 3 fill it row by row. Button 4 goes to the centre, and
      // case 5 starts a second grid at SOUTH for buttons 5 to 8. Because cases 1 to 3 and 6 to 8
      // reuse buttonGrid, the case order must stay as it is.
      for (int i = 0; i < 9; ++i) {
        faceoffButton[i] = new JButton(faceoffText[i]);
        faceoffButton[i].setMnemonic(faceoffMnemonic[i]);      
        // Each listener holds its own spot, so a click whistles exactly that faceoff.
        faceoffButton[i].addActionListener(new Faceoffer(g, faceoffSpot[i]));
        switch (i) {
        case 0:
          buttonGrid = new JPanel();
          buttonGrid.setLayout(new GridLayout(2, 2));      
          faceoffPanel.add(buttonGrid, BorderLayout.NORTH);
        case 1:
        case 2:
        case 3:
          buttonGrid.add(faceoffButton[i]);
          break;
        
        case 4:
          faceoffPanel.add(faceoffButton[i], BorderLayout.CENTER);
          break;

        case 5:
          buttonGrid = new JPanel();
          buttonGrid.setLayout(new GridLayout(2, 2));      
          faceoffPanel.add(buttonGrid, BorderLayout.SOUTH);
        case 6:
        case 7:
        case 8:
          buttonGrid.add(faceoffButton[i]);
          break;
        }
      }
      JPanel faceoffPanelPanel = new JPanel();
      faceoffPanelPanel.setLayout(new BorderLayout());
      faceoffPanelPanel.add(new JLabel("<html><h2>Faceoff</h2></html>"), BorderLayout.NORTH);
      faceoffPanelPanel.add(faceoffPanel, BorderLayout.CENTER);
    
      sidePanel.add(statusPanel, BorderLayout.CENTER);
      sidePanel.add(faceoffPanelPanel, BorderLayout.SOUTH);
    
      // Passes the four updatable labels to the game; the title label stays fixed.
      g.setGameStatus(gameStatusTime, gameStatusScore, 
                gameStatusRoster, gameStatusReferee);
      
      // Construct the window     
      getContentPane().add(g.getView(), BorderLayout.CENTER);    
      getContentPane().add(sidePanel, BorderLayout.EAST);    
    }
    
    // Full screen:
    if (!consoleOnly && fullScreen) {
      // Full-screen mode checks two capabilities in turn and exits with a message if either is
      // missing: exclusive full-screen support and page flipping.
      GraphicsEnvironment gfxEnvironment = 
        GraphicsEnvironment.getLocalGraphicsEnvironment();
      gfxDevice = gfxEnvironment.getDefaultScreenDevice();

      if (!gfxDevice.isFullScreenSupported()) {
        System.err.println("Error: No full screen support.");
        System.exit(0);
      }

      // Saved before the mode changes so that Escape or finalize can return the screen to it.
      oldDisplayMode = gfxDevice.getDisplayMode();

      // A refresh rate of 0 is DisplayMode.REFRESH_RATE_UNKNOWN, leaving the rate to the device.
      DisplayMode fullScreenMode = 
        new DisplayMode(fullScreenWidth, fullScreenHeight, fullScreenDepth, 0);

      GraphicsConfiguration gfxConf = gfxDevice.getDefaultConfiguration();
      BufferCapabilities bcap = gfxConf.getBufferCapabilities();

      if (!bcap.isPageFlipping()) {
        System.err.println("Error: No page flipping support.");
        System.exit(0);
      }

      // The frame is undecorated and ignores system repaints because the game draws into it
      // actively through the buffer strategy.
      Frame frame = new Frame(gfxConf);      
      frame.setUndecorated(true);      
      frame.setIgnoreRepaint(true);
      // The frame is put into exclusive full-screen first, since Java only allows display mode
      // changes while a full-screen window is set.
      gfxDevice.setFullScreenWindow(frame);
      try {
        gfxDevice.setDisplayMode(fullScreenMode);
      } catch (Exception e) {
        System.err.println("Error: Cannot change display mode. " + e);
        System.exit(0);
      }

      // Full screen set, double buffering on.
      frame.createBufferStrategy(2);
      // Two buffers: one shown and one drawn, swapped by page flipping.
      BufferStrategy bufferStrategy = frame.getBufferStrategy();
      
      // In full screen there are no buttons, so faceoffs and exit come from the keyboard through
      // Keyer.
      frame.addKeyListener(new Keyer(this, g));

      g.setFullScreen(fullScreenWidth, fullScreenHeight, bufferStrategy, 
                    fontName, fontSize);
    }
    
    // These options are applied before start so the game runs with them from the beginning.
    if (unsynchronized) {
      g.setUnsynchronized();
    }
    if (noLog) {
      g.setNoLog(); 
    }

    g.setServer(s);
    g.start();
    
    // The window is built, sized and shown only after the game has started; closing it ends the
    // process.
    if (!consoleOnly & !fullScreen) {
      addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            System.exit(0);
          }
        });
      setSize(800, 800);
      pack();
      setVisible(true);
    }
    
    // Console mode has no input for faceoffs, so a helper thread starts the game once every
    // position is filled.
    if (consoleOnly) {
      (new ConsoleFaceoffer(this, g, s)).start();
    }
    
  }
  
  /**
   * Leaves the saved display mode in place before dropping exclusive mode; when gfxDevice was
   * cleared by Escape, nothing is done here.
   */
  public void finalize() throws Throwable {
    if (fullScreen && gfxDevice != null) {
      gfxDevice.setDisplayMode(oldDisplayMode);
      gfxDevice.setFullScreenWindow(null);
    }
    super.finalize();
  }

  /**
   * Button listener that whistles a faceoff at the spot fixed at construction.
   */
  private class Faceoffer implements ActionListener {

    private int spot;
    private Game game;

    public Faceoffer(Game g, int spot) {
      game = g;
      this.spot = spot;
    }
    
    public void actionPerformed(ActionEvent e) {
      game.whistleFaceoff(spot);
    }
  }
  
  /**
   * Full-screen key handler. Digits 1 to 4 pick home spots, 5 or Space the centre spot, and 6 to 9
   * visitor spots. Escape restores the display and exits.
   */
  static class Keyer extends KeyAdapter {

    private Game game;
    private AIsHockeyServer outer;

    public Keyer(AIsHockeyServer outer, Game g) {
      this.outer = outer;
      game = g;
    }

    public void keyPressed(KeyEvent e) {
      switch (e.getKeyCode()) {
      case KeyEvent.VK_1:
        game.whistleFaceoff(FaceOff.HOME_ENDZONE_LEFT);
        break;

      case KeyEvent.VK_2:
        game.whistleFaceoff(FaceOff.HOME_ENDZONE_RIGHT);
        break;

      case KeyEvent.VK_3:
        game.whistleFaceoff(FaceOff.HOME_NEUTRAL_ZONE_LEFT);
        break;

      case KeyEvent.VK_4:
        game.whistleFaceoff(FaceOff.HOME_NEUTRAL_ZONE_RIGHT);
        break;

      case KeyEvent.VK_5:
      case KeyEvent.VK_SPACE:
        game.whistleFaceoff(FaceOff.CENTER_SPOT);
        break;

      case KeyEvent.VK_6:
        game.whistleFaceoff(FaceOff.VISITOR_NEUTRAL_ZONE_LEFT);
        break;

      case KeyEvent.VK_7:
        game.whistleFaceoff(FaceOff.VISITOR_NEUTRAL_ZONE_RIGHT);
        break;

      case KeyEvent.VK_8:
        game.whistleFaceoff(FaceOff.VISITOR_ENDZONE_LEFT);
        break;

      case KeyEvent.VK_9:
        game.whistleFaceoff(FaceOff.VISITOR_ENDZONE_RIGHT);
        break;

      // Restores the screen before exiting; clearing gfxDevice stops finalize from repeating the
      // restore.
      case KeyEvent.VK_ESCAPE:
        if (outer.fullScreen && outer.gfxDevice != null) {
          outer.gfxDevice.setDisplayMode(outer.oldDisplayMode);
          outer.gfxDevice.setFullScreenWindow(null);            
        }
        outer.gfxDevice = null;
        System.exit(0);
      }
    }

  }

  /**
   * Daemon thread, so it never keeps the JVM alive; it whistles a single centre faceoff and then
   * ends.
   */
  private static class ConsoleFaceoffer extends Thread {

    private Game game;
    private Server server;
    private AIsHockeyServer outer;

    public ConsoleFaceoffer(AIsHockeyServer outer, Game g, Server s) {
      this.outer = outer;
      setDaemon(true);
      game = g;
      server = s;
    }

    public void run() {
      // Wait until every player position is taken, then start from the center
      while (server.existsFreePosition()) {
        Thread.yield();
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
        }
      }
      // Reached only once the server reports no free position, so the puck drops with every player
      // connected.
      game.whistleFaceoff(FaceOff.CENTER_SPOT);
    }

  }

}
