package fi.syvivio.cs.hockey.net;

import fi.syvivio.cs.hockey.Position;

import java.awt.Color;

/**
 * Informs the player about it's location, direction, immediate environment,
 * the state of the game etc.  Provides also commands that can be used
 * to control the player.
 */
public interface Communication
  extends Position
{
  // FACEOFF LOCATION CODES

  /** No faceoff is going to be held. */
  static final int NO_FACEOFF = 0;

  /** A faceoff at the centre spot. */
  static final int CENTER_SPOT = 1;

  /** Faceoff at the player's left circle in end zone. */
  static final int OUR_ENDZONE_LEFT = 2;

  /** Faceoff at the player's right circle in end zone. */
  static final int OUR_ENDZONE_RIGHT = 3;

  /** Faceoff at the player's left circle in blue zone. */
  static final int OUR_NEUTRAL_ZONE_LEFT = 4;

  /** Faceoff at the player's right circle in blue zone. */
  static final int OUR_NEUTRAL_ZONE_RIGHT = 5;

  /**
   * Faceoff at the circle on opponent's side of the red line
   * closer to the player's left side.
   */
  static final int THEIR_NEUTRAL_ZONE_LEFT = 6;

  /**
   * Faceoff at the circle on opponent's side of the red line
   * closer to the player's right side.
   */
  static final int THEIR_NEUTRAL_ZONE_RIGHT = 7;

  /** Faceoff at opponent's player's left circle in end zone. */
  static final int THEIR_ENDZONE_LEFT = 8;

  /** Faceoff at opponent's player's right circle in end zone. */
  static final int THEIR_ENDZONE_RIGHT = 9;


  // COORDINATE INDEXES FOR LOCATION ARRAY

  /** Index for x-coordinate in location array. */
  static final int X_COORDINATE = 0;

  /** Index for y-coordinate in location array. */
  static final int Y_COORDINATE = 1;

  /** Index for heading angle in location array. */
  static final int HEADING_ANGLE = 2;

  //
  // Getters and setters for some player characteristics
  //

  /**
   * Returns the user name of the player.
   *
   * @return Player's name.
   */
  public String getPlayerName ();

  /**
   * Sets the name of the player if the player has not
   * yet joined a game. After the join call to this method
   * has no effect.
   *
   * @param name User name of the player.
   */
  public void setPlayerName (String name);

  /**
   * Returns the name of the team the player has joined.
   *
   * @return Name of the team the player has joint
   */
  public String getTeamName ();

  /**
   * Sets the name of the team a player wants to join if
   * the player has not yet joined a game. After the join
   * call to this method has no effect.
   */
  public void setTeamName (String teamName);

  /**
   * Returns the player number.
   *
   * @return Number of the player
   */
  public int getNumber ();

  /**
   * Sets the number of the player if the player has not
   * yet joined a game. After the join call to this method
   * has no effect.
   */
  public void setNumber (int number);

  /**
   * Returns the position of the player.
   *
   * @return Position of the player, in range [0, 5]
   */
  public int getPosition ();

  /**
   * Sets the position a player wants to play if the player has
   * not yet joined a game. After the join call to this method
   * has no effect.
   *
   * @param position Position of the player, in range [0, 5]
   */
  public void setPosition (int position);

  /**
   * Returns the player's helmet color.
   *
   * @return Player's helmet color
   */
  public Color getHelmetColor ();

  /**
   * Sets the color for the player's helmet if the player has not
   * yet joined a game. After the join call to this method has no effect.
   *
   * @param helmetColor Color for the player's helmet
   */
  public void setHelmetColor (Color helmetColor);

  /**
   * Returns the color of the player's jersey, which mostly
   * defines the color for team as well.
   *
   * @return Color of the player's jersey
   */
  public Color getJerseyColor ();

  /**
   * Sets the color for the player's jersey if the player has not
   * yet joined a game. After the join call to this method has no effect.
   *
   * @param jerseyColor Color for the player's jersey
   */
  public void setJerseyColor (Color jerseyColor);

  /**
   * Returns whether the player is in home team.
   *
   * @return <TT>true</TT> when player is in home team,<br>
   *         <TT>false</TT> otherwise.
   */
  public boolean isInHomeTeam ();

  /**
   * Returns whether the player has joined a game or not.
   *
   * @return <TT>true</TT> when player has joined a game, or<br>
   *         <TT>false</TT> otherwise.
   */
  public boolean isJoined ();


  //
  // Commands
  //

  /**
   * Essay shoot with the puck.
   * This method can also be called without a puck.
   *
   * @param power The power to which shoot with
   * @throws IllegalArgumentException  If the power is outside range [0.0, 1.0]
   */
  public void shoot (double power);

  /**
   * Essay accelerate.
   *
   * @param power The power to use for acceleration
   * @throws IllegalArgumentException  If the power is outside range [0.0, 1.0]
   */
  public void dash (double power);

  /**
   * Essay decelerate.
   * This can be done with the puck as well as without.
   *
   * @param power The power to use for deceleration
   * @throws IllegalArgumentException  If the power is outside range [0.0, 1.0]
   */
  public void brake (double power);

  /**
   * This will make the player rotate her direction of sight so that she is
   * turning to a new direction after one command cycle.
   *
   * @param delta The amount to turn the direction of sight
   */
  public void head (double delta);

  /**
   * Puts a message for the other players to read.
   *
   * @param message The message to send
   */
  public void say (long message);

  /**
   * Makes the goalie keep the puck.
   * Only works for the goalies.
   *
   * @throws RuntimeException If the caller is not a goalie
   */
  public void keepPuck ();

  //
  // Information access
  //


  /**
   * Returns the number of ticks elapsed from the starting
   * kick-off.
   *
   * @return The number of ticks elapsed from the starting
   *         kick-off.
   */
  public long time ();

  /**
   * Returns whether the game is stopped.
   *
   * @return <TT>true</TT> when the game is stopped, or<br>
   *         <TT>false</TT> otherwise.
   */
  public boolean isGameStopped ();

  /**
   * Returns whether the game is over or not.
   *
   * @return <TT>true</TT> when the game is over, or<br>
   *         <TT>false</TT> otherwise.
   */
  public boolean isGameOver ();

  /**
   * Returns the score in the current game.
   *
   * @param home <TT>true</TT> for score of the home team,<br>
   *             <TT>false</TT> for score of the visitor team
   * @return The score of the given team.
   */
  public int score (boolean home);

  /**
   * Returns the puck location as [x,z] coordinates.
   * The location coordinates (x,z) are calculated from the
   * middle point of the centre spot.
   *
   * @return An array containing the x and z coordinate of the puck in meters, as
   *         [x,z] with x in range [-<TT>RINK_LENGTH</TT>/2, <TT>RINK_LENGTH</TT>/2]
   *         and z in range [-<TT>RINK_WIDTH</TT>/2, <TT>RINK_WIDTH</TT>/2].
   */
  public double[] puck ();

  /**
   * Returns the location of a player as well as her direction.
   * The location coordinates (x,z) are calculated from the
   * middle point of the centre spot.
   *
   * @param home <TT>true</TT> to get information about home team players,<br>
   *             <TT>false</TT> for visitors.
   * @param number Position index of the player
   * @return  An array containing three double elements:  the location of the
   *          player as [x,z]coordinates and the player direction.  The coordinates
   *          are in meters, x in range [-<TT>RINK_LENGTH</TT>/2, <TT>RINK_LENGTH</TT>/2]
   *          and z in range [-<TT>RINK_WIDTH</TT>/2, <TT>RINK_WIDTH</TT>/2].
   *          The direction is in radians.
   */
  public double[] player (boolean home, int number);

  /**
   * Returns the messages of all the players on a team.
   *
   * @param home The team whose players' messages are returned
   * @return Array of long integers containing the messages.
   */
  public long[] messages (boolean home);

  /**
   * Gets the faceoff code for the player if there is a faceoff
   * for the player (otherwise <TT>NO_FACEOFF</TT> is returned).
   */
  public int faceoff ();

  /**
   * Checks whether a goal was made or not.
   *
   * @param home <TT>true</TT> to check if home team made a goal,<br>
   *             <TT>false</TT> if visitor team made a goal.
   * @return <TT>true</TT> if the team got a goal, otherwise <TT>false</TT>
   */
  public boolean isGoal (boolean home);

  /**
   * Checks if the team made an icing foul.
   *
   * @return <TT>false</TT> if no icing was made, <TT>true</TT> otherwise.
   */
  public boolean isIcing (boolean home);

  /**
   * Checks whether any offsides occurred or not.
   *
   * @param home <TT>true</TT> to check if home team made offside,<br>
   *             <TT>false</TT> if visitor team made offside.
   * @return <TT>false</TT> if no offside was made, <TT>true</TT> otherwise.
   */
  public boolean isOffside (boolean home);

  /**
   * Checks if there was an interfering goalie.
   *
   * @param home <TT>true</TT> to check if home team has an interfering goalie,<br>
   *             <TT>false</TT> if visitor team has an interfering goalie.
   * @return <TT>false</TT> if no interfering goalie was detected,
   *         <TT>true</TT> otherwise.
   */
  public boolean isInterferingGoalie (boolean home);

  /**
   * Used to inquire whether the goalie is keeping the puck.
   *
   * @param home <TT>true</TT> to check if home team has a goalie keeping puck,<br>
   *             <TT>false</TT> to check if visitor team has a goalie keeping the puck.
   * @return <TT>false</TT> if goalie keeps no puck, <TT>true</TT> otherwise.
   */
  public boolean isGoalieKeepingPuck (boolean home);

  /**
   * Checks if there was a foul.
   *
   * @param home <TT>true</TT> to check if home team made a foul,<br>
   *             <TT>false</TT> if visitor team made a foul.
   * @return <TT>false</TT> if no foul was detected, <TT>true</TT> otherwise.
   */
  public boolean isFoul (boolean home);

  /**
   * Checks whether the puck is unplayable or not
   *
   * @return <TT>true</TT> if the puck cannot be played,<br>
   *         <TT>false</TT> otherwise
   */
  public boolean isPuckUnplayable ();
} // Communication
