package fi.syvivio.cs.hockey.rink;

import fi.syvivio.cs.physics.Universe;

import java.awt.Color;

/**
 * The ice hockey rink simulating more or less a modern NHL rink.
 *
 */
public class Rink {
// Friend classes

// Constants

  /**
   * The average width of the rink.
   */
  final public static double WIDTH = 30.0;

  /**
   * The average length of the rink.
   */
  final public static double LENGTH = 60.0;

  /**
   * The radius of the boards at the edges of the rink.
   */
  final public static double BOARD_RADIUS = 8.0;

  /**
   * The width of the boards.
   */
  final public static double BOARD_WIDTH = 1.0/10.0;

  /**
   * The width of the lines on the ice.
   */
  final public static double GOAL_LINE_WIDTH = 1.0/20.0;

  /**
   * The width of the lines on the ice.
   */
  final public static double BLUE_LINE_WIDTH = 3.0/10.0;

  /**
   * The width of the lines on the ice.
   */
  final public static double CENTER_LINE_WIDTH = 3.0/10.0;

  /**
   * The offset of the goal lines from the center of the rink.
   */
  final public static double GOAL_LINE_OFFSET = 26.0;

  /**
   * The length of the goal lines.
   */
  final public static double GOAL_LINE_LENGTH = 27.86;

  /**
   * The offset of the blue lines.
   */
  final public static double BLUE_LINE_OFFSET = 8.6;


  /**
   * The radius of the center circle.
   */
  final public static double CENTER_CIRCLE_RADIUS = 4.5;

  /**
   * The width of the center circle.
   */
  final public static double CENTER_CIRCLE_WIDTH = 1.0/20.0;




  /**
   * The radius of the center ice spot below the center circle.
   */
  final public static double CENTER_ICE_SPOT_RADIUS = 0.15;




  /**
   * The radius of the face off circle.
   */
  final public static double FACE_OFF_CIRCLE_RADIUS = 4.5;

  /**
   * The width of the face off circle.
   */
  final public static double FACE_OFF_CIRCLE_WIDTH = 1.0/20.0;



  /**
   * The radius of the face off spot.
   */
  final public static double FACE_OFF_SPOT_RADIUS = 0.3;



  /**
   * The offset of the face off circle.
   */
  final public static double FACE_OFF_OFFSET = 7.0;

  /**
   * The offset of the end zone face off circle.
   */
  final public static double ENDZONE_FACE_OFF_OFFSET = 20.0;

  /**
   * The offset of the neutral zone face off circle.
   */
  final public static double NEUTRAL_ZONE_FACE_OFF_OFFSET = 7.1;


  /**
   * The radius of the goal crease.
   */
  final public static double GOAL_CREASE_RADIUS = 1.8;

  /**
   * The width of the goal crease.
   */
  final public static double GOAL_CREASE_WIDTH = 1.0/20.0;


  /**
   * The width of the goal.
   */
  final public static double GOAL_WIDTH = 1.83;


  /**
   * The width of the goal post.
   */
  final public static double GOAL_POST_WIDTH = 1.0/20.0;

   /**
   * The offset of the score lines.
   */
  final public static double SCORE_LINE_OFFSET = 26.025;



  /**
   * The width of the goal net.
   */
  final public static double GOAL_NET_WIDTH = 1.59;

  /**
   * The offset of the goal net.
   */
  final public static double GOAL_NET_OFFSET = 26.45;




  /**
   * The main colour used on ice.
   */
  final public static Color COLOR_ICE = Color.white;

  /**
   * The main colour used on the rink boards.
   */
  final public static Color COLOR_BOARD = Color.black;


  /**
   * The main colour used on red lines.
   */
  final public static Color COLOR_RED = Color.red;

  /**
   * The main colour used on blue lines.
   */
  final public static Color COLOR_BLUE = Color.blue;

  /**
   * The colour used inside the goal crease.
   */
  final public static Color COLOR_LIGHT_BLUE = new Color(192,192,255);



  /**
   * The home half of the rink. (Always at the end A).
   */
  final static boolean HALF_A = true;

  /**
   * The visitor half of the rink. (Always at the end B).
   */
  final static boolean HALF_B = !HALF_A;


  /**
   * The home side of the rink. (Always to the right hand side
   * when looking at the game from goal line A of the rink).
   */
  final static boolean SIDE_A = true;

  /**
   * The visitor side of the rink. (Always to the left hand side
   * when looking at the game from goal line A of the rink).
   */
  final static boolean SIDE_B = !SIDE_A;


  /**
   * One of the endzones. The face off takes place in an endzone.
   */
  final static boolean ENDZONE = true;

  /**
   * One of the neutral zones. The face off takes place in the.
   * middle of the rink.
   */
  final static boolean NEUTRAL_ZONE = !ENDZONE;


// Private fields

  // The markings at the centre of the rink

  private CenterIceSpot centerIceSpot;
  private CenterCircle centerCircle;

  // The 8 face off locations on the ice

  private FaceOffSpot[] faceOffSpots;
  private FaceOffCircle[] faceOffCircles;
  private CenterLine centerLine;
  private BlueLine[] blueLines;
  private GoalLine[] goalLines;
  private GoalPost[] goalPosts;
  private Goal[] goals;
  private GoalCrease[] goalCreases;
  private SideBoard[] sideBoards;
  private EndBoard[] endBoards;
  private CornerBoard[] cornerBoards;
  private GoalNet[] goalNets;
  /**
   * The only part array readable outside this class.
   */
  public ScoreLine[] scoreLines;

// Protected fields

// Public methods

  /**
   * Creates a ice hockey rink with markings and adds it to a universe.
   *
   * @param universe the universe for the rink.
   */
  public Rink(Universe universe) {
    // Each array slot is chosen by index() from the same booleans passed to that part's
    // constructor, so a slot's key and the part's position agree.
    centerIceSpot = new CenterIceSpot();
    centerCircle = new CenterCircle();
    // index(half, side, zone) gives each of 0..7 exactly once, so all eight slots are filled. For
    // example, HALF_A, SIDE_A, ENDZONE gives 1|2|4 = 7, and HALF_B, SIDE_B, NEUTRAL_ZONE gives 0.
    faceOffSpots = new FaceOffSpot[8];
    faceOffSpots[index(HALF_A, SIDE_A, ENDZONE)] = new FaceOffSpot(true,true,true);
    faceOffSpots[index(HALF_A, SIDE_A, NEUTRAL_ZONE)] = new FaceOffSpot(true,true,false);
    faceOffSpots[index(HALF_A, SIDE_B, ENDZONE)] = new FaceOffSpot(true,false,true);
    faceOffSpots[index(HALF_A, SIDE_B, NEUTRAL_ZONE)] = new FaceOffSpot(true,false,false);
    faceOffSpots[index(HALF_B, SIDE_A, ENDZONE)] = new FaceOffSpot(false,true,true);
    faceOffSpots[index(HALF_B, SIDE_A, NEUTRAL_ZONE)] = new FaceOffSpot(false,true,false);
    faceOffSpots[index(HALF_B, SIDE_B, ENDZONE)] = new FaceOffSpot(false,false,true);
    faceOffSpots[index(HALF_B, SIDE_B, NEUTRAL_ZONE)] = new FaceOffSpot(false,false,false);
    // index(half, side) gives each of 0..3 once.
    faceOffCircles = new FaceOffCircle[4];
    faceOffCircles[index(HALF_A, SIDE_A)] = new FaceOffCircle(true, true);
    faceOffCircles[index(HALF_A, SIDE_B)] = new FaceOffCircle(true, false);
    faceOffCircles[index(HALF_B, SIDE_A)] = new FaceOffCircle(false, true);
    faceOffCircles[index(HALF_B, SIDE_B)] = new FaceOffCircle(false, false);
    centerLine = new CenterLine();
    blueLines = new BlueLine[2];
    // index(b) maps true to 1, so HALF_A takes slot 1 and HALF_B slot 0.
    blueLines[index(HALF_A)] = new BlueLine(true);
    blueLines[index(HALF_B)] = new BlueLine(false);
    goalLines = new GoalLine[2];
    goalLines[index(HALF_A)] = new GoalLine(true);
    goalLines[index(HALF_B)] = new GoalLine(false);
    goalPosts = new GoalPost[4];
    // index(half, side) uses the same 0..3 layout as the corner boards. For example, HALF_A,
    // SIDE_A gives 3.
    goalPosts[index(HALF_A, SIDE_A)] = new GoalPost(true, true);
    goalPosts[index(HALF_A, SIDE_B)] = new GoalPost(true, false);
    goalPosts[index(HALF_B, SIDE_A)] = new GoalPost(false, true);
    goalPosts[index(HALF_B, SIDE_B)] = new GoalPost(false, false);
    goals = new Goal[2];
    goals[index(HALF_A)] = new Goal(true);
    goals[index(HALF_B)] = new Goal(false);
    goalCreases = new GoalCrease[2];
    goalCreases[index(HALF_A)] = new GoalCrease(true);
    goalCreases[index(HALF_B)] = new GoalCrease(false);
    sideBoards = new SideBoard[2];
    sideBoards[index(SIDE_A)] = new SideBoard(true);
    sideBoards[index(SIDE_B)] = new SideBoard(false);
    endBoards = new EndBoard[2];
    endBoards[index(HALF_A)] = new EndBoard(true);
    endBoards[index(HALF_B)] = new EndBoard(false);
    cornerBoards = new CornerBoard[4];
    // CornerBoard takes y first, so HALF is passed before SIDE, matching the key order.
    cornerBoards[index(HALF_A, SIDE_A)] = new CornerBoard(true, true);
    cornerBoards[index(HALF_A, SIDE_B)] = new CornerBoard(true, false);
    cornerBoards[index(HALF_B, SIDE_A)] = new CornerBoard(false, true);
    cornerBoards[index(HALF_B, SIDE_B)] = new CornerBoard(false, false);
    goalNets = new GoalNet[2];
    goalNets[index(HALF_A)] = new GoalNet(true);
    goalNets[index(HALF_B)] = new GoalNet(false);
    scoreLines = new ScoreLine[2];
    scoreLines[index(HALF_A)] = new ScoreLine(true);
    scoreLines[index(HALF_B)] = new ScoreLine(false);

    // The loop bounds repeat the array lengths above, so resizing an array means changing its loop
    // as well.
    universe.addBoundary(centerIceSpot);
    universe.addBoundary(centerCircle);
    for (int i=0; i<8; i++) {
      universe.addBoundary(faceOffSpots[i]);
    }
     for (int i=0; i<4; i++) {
      universe.addBoundary(faceOffCircles[i]);
    }
    universe.addBoundary(centerLine);
    for (int i=0; i<2; i++) {
      universe.addBoundary(blueLines[i]);
    }
    for (int i=0; i<2; i++) {
      universe.addBoundary(goalLines[i]);
    }
    for (int i=0; i<2; i++) {
      universe.addBoundary(goalNets[i]);
    }
    for (int i=0; i<2; i++) {
      universe.addBoundary(scoreLines[i]);
    }
    for (int i=0; i<2; i++) {
      universe.addBoundary(goals[i]);
    }

    for (int i=0; i<4; i++) {
      universe.addBoundary(goalPosts[i]);
    }

    for (int i=0; i<2; i++) {
      universe.addBoundary(goalCreases[i]);
    }
    for (int i=0; i<2; i++) {
      universe.addBoundary(sideBoards[i]);
    }
    for (int i=0; i<2; i++) {
      universe.addBoundary(endBoards[i]);
    }
    for (int i=0; i<4; i++) {
      universe.addBoundary(cornerBoards[i]);
    }
    // The ice is added last and is not kept in a field.
    universe.addBoundary(new Ice());
  }

// Protected methods

// Private methods

  /**
   * Returns an integer value describing a presence of boolean parameteres
   * and is used for table lookups.
   *
   * @param b1 the first parameter of interest.
   * @param b2 the second parameter of interest.
   * @param b3 the third parameter of interest.
   * @return the sum of 1 if b1 is <code>true</code>, 2 if b2 is
   *   <code>true</code> and 4 if b3 is <code>true</code>.
   */
  private int index(boolean b1, boolean b2, boolean b3) {
    // Each flag sets its own bit, so three flags map to 0..7 with no collisions. For example,
    // (true, false, true) gives 1|4 = 5.
    int i=0;
    if (b1) i |= 1;
    if (b2) i |= 2;
    if (b3) i |= 4;
    return i;
  }

  /**
   * Returns an integer value describing a presence of boolean parameteres
   * and is used for table lookups.
   *
   * @param b1 the first parameter of interest.
   * @param b2 the second parameter of interest.
   * @return the sum of 1 if b1 is <code>true</code> and 2 if b2 is
   *   <code>true</code>.
   */
  private int index(boolean b1, boolean b2) {
    // Two bits give 0..3. For example, (false, true) gives 2.
    int i=0;
    if (b1) i |= 1;
    if (b2) i |= 2;
    return i;
  }

   /**
   * Returns an integer value describing a presence of a boolean parameteres
   * and is used for table lookups.
   *
   * @param b the parameter of interest.
   * @return  1 if b is <code>true</code>, otherwise 0.
   */
 private int index(boolean b) {
    return b ? 1 : 0;
  }

}
