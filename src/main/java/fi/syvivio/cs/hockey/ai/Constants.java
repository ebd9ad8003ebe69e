package fi.syvivio.cs.hockey.ai;

/**
 * Ice rink constants for an AI player
 */
public interface Constants
{
  /**
   * The standard radial size of a player.
   */
  static final double PLAYER_RADIUS = 0.35;

  /**
   * Consider a point can be reached with the stick if its distance to
   * the end of the blade (not a paddle like in aero-hockey games,
   * but puck-catching edge) is less than this constant.
   */
  static final double PLAYER_REACHABILITY = 0.5;

  /** The puck diameter. */
  static final double PUCK_DIAMETER = 0.0762;

  /** Rink width as a function of x */
  static final double RINK_WIDTH = 30;

  /** Rink length as a function of z */
  static final double RINK_LENGTH = 60;

  /** x-coordinate of our end boards */
  static final double OUR_ENDBOARD = -RINK_LENGTH/2.0;

  /** x-coordinate of their end boards */
  static final double THEIR_ENDBOARD = RINK_LENGTH / 2.0;

  /** z-coordinate of left end boards */
  static final double LEFT_ENDBOARD = -RINK_WIDTH / 2.0;

  /** z-coordinate of right end boards */
  static final double RIGHT_ENDBOARD = RINK_WIDTH / 2.0;

  /** x-coordinate of our goal line */
  static final double OUR_GOAL_LINE = -RINK_LENGTH/2.0+4;

  /** x-coordinate of their goal line */
  static final double THEIR_GOAL_LINE = RINK_LENGTH/2.0-4;

  /** x-coordinate of our blue line */
  static final double OUR_BLUE_LINE = -8.6;

  /** x-coordinate of their blue line */
  static final double THEIR_BLUE_LINE = 8.6;

  /** x-coordinate of center line */
  static final double CENTER_LINE = 0;

  /** x-coordinate of our endzone faceoff dots */
  static final double OUR_ENDZONE_FACEOFF = -RINK_LENGTH/2.0+10;

  /** x-coordinate of their endzone faceoff dots */
  static final double THEIR_ENDZONE_FACEOFF = RINK_LENGTH/2.0-10;

  /** x-coordinate of our neutral zone faceoff dots */
  static final double OUR_NEUTRAL_ZONE_FACEOFF = -7.1;

  /** x-coordinate of their neutral zone faceoff dots */
  static final double THEIR_NEUTRAL_ZONE_FACEOFF = 7.1;

  /** z-coordinate of the left faceoff dots and line */
  static final double FACEOFF_LEFT = -7.0;

  /** z-coordinate of the right faceoff dots and line */
  static final double FACEOFF_RIGHT = 7.0;

  /** z-coordinate of faceoff dots and center line */
  static final double FACEOFF_CENTER = 0;

  /** Radius for the (red) center circle */
  static final double CENTER_CIRCLE_RADIUS = 4.5;

  /** Radius for the faceoff circles */
  static final double FACEOFF_CIRCLE_RADIUS = 4.5;

  /** Width of the goal */
  static final double GOAL_WIDTH = 1.83;

  /** Radius of the goal crease. */
  static final double GOAL_CREASE_RADIUS = 1.8;
}
