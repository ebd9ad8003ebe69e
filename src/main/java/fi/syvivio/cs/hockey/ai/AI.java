package fi.syvivio.cs.hockey.ai;

import fi.syvivio.cs.hockey.net.Client;

import java.awt.Color;
import java.util.NoSuchElementException;

/**
 * The basis for AI player implementations. This
 * class provides several utility methods such
 * as {@link #isPuckWithinReach isPuckWithinReach()}
 * etc.  To make implementation of an AI player
 * easier all the classes derived from this
 * class should override the method {@link #react react()}
 * instead of the {@link #run run()} method.
 */
public abstract class AI extends Client
{
  /**
   * Helps iterating through the youthful warriors
   * of the rink.
   *
   * @see #iteratorAll
   * @see #iteratorForward
   * @see #iteratorDefense
   */
  public static class PlayerIterator
  {
    /** Finger pointing the next entry */
    private int finger;

    /** Last entry */
    private int last;

    /**
     * Initializes the state of PlayerIterator.
     *
     * @param finger  Offset of the first player.
     * @param last    Offset of the last player.
     */
    PlayerIterator(int finger, int last)
    {
      // The range is inclusive at both ends, so (0, 5) yields six indices, 0 through 5.
      this.finger = finger;
      this.last = last;
    }

    /**
     * Returns <TT>true</TT> if the iteration has more elements.
     *
     * @return <TT>true</TT> if the iterator has more elements.
     */
    public boolean hasNext()
    {
      // When finger equals last, one entry is still left.
      return finger <= last;
    }

    /**
     * Returns the next element in the iteration.
     *
     * @return  The next element in the iteration
     * @throws NoSuchElementException  If invoked without checking
     *                                 <TT>hasNext()</TT> first.
     * @see    #hasNext
     */
    public int next()
    {
      // Throwing here leaves finger unchanged, so hasNext() keeps returning false.
      if (!hasNext())
        throw new NoSuchElementException ("Player positions exhausted");
      // Returns the current index and then advances; after the last entry finger is last + 1.
      return finger++;
    }
  }

  /** The maximum number of consecutive game overs allowed */
  private static final int maxGameOverCount = 5;

  /** The current number of consecutive game overs */
  private int gameOverCount = 0;

  /** Indicates that the player should be running forever */
  private boolean neverQuit = false;


  /**
   * Default constructor that uses default parameters.
   */
  protected AI ()
  {
  }

  /**
   * Constructs a player with given characteristics.
   *
   * @param name        Name of the player
   * @param team        Name of the team the player wishes to join
   * @param number      Player number
   * @param position    Position of the player
   * @param helmetColor Player helmet color
   * @param jerseyColor Jersey color of the player
   */
  protected AI (final String name, final String team, final int number,
                final int position, final Color helmetColor, final Color jerseyColor)
  {
    super (name, team, number, position, helmetColor, jerseyColor);
  }

  /**
   * Makes this AI player a tireless warrior that never quits.
   */
  public final void setNeverQuit ()
  {
    neverQuit = true;
  }

  /**
   * Handles the flow of the program. Override {@link #react react()}
   * to implement your own AI.
   *
   * @see #react
   */
  public final void run ()
  {
    // The loop stops only after five passes in a row that see the game over, and any other pass
    // resets the count. The count is per pass, not per server update, so a fast react() can reach
    // five within one update. setNeverQuit() removes the limit.
    while (neverQuit || gameOverCount < maxGameOverCount)
    {
      react ();
      // Gives the connection thread a chance to run between reactions.
      Thread.yield ();
      if (isGameOver ())
        ++gameOverCount;
      else
        gameOverCount = 0;
    }
  }

  /**
   * This method effectively replaces the <TT>run()</TT> method
   * and provides better access for the derived classes.
   */
  protected abstract void react ();

  /**
   * Checks if the puck is within the player's reach.
   *
   * @return <TT>true</TT> if the puck is within reach, <TT>false</TT> os.
   */
  public boolean isPuckWithinReach ()
  {
    double[] my = player (true, getPosition ());
    double[] p = puck ();
    double dx = p[X_COORDINATE] - my[X_COORDINATE];
    double dy = p[Y_COORDINATE] - my[Y_COORDINATE];
    double len = Math.sqrt (dx * dx + dy * dy);
    // Reach distance measured from the centre of the player
    return len < 0.8881;
  }

  /**
   * Calculates the angle to some coordinates from the current
   * heading.
   *
   * The method returns the angle you can subtract from the current
   * heading to get he heading to the specified point.
   *
   * @param x  x-coordinate
   * @param y  y-coordinate
   * @return The difference of the heading to the given coordinates (from the
   *         current heading).
   */
  public double headingTo (final double x, final double y)
  {
    double[] my = player (true, getPosition ());
    double dx = x - my[X_COORDINATE];
    double dz = y - my[Y_COORDINATE];
    double len = Math.sqrt (dx * dx + dz * dz);
    // A target at the player's own spot would make the acos argument 0/0, which is NaN, so 0 is
    // returned instead.
    if (len == 0)
      return 0;
    // acos gives the angle from the +y axis in [0, π], and the sign follows dx, so the result lies
    // in [-π, π]. For example, dx = 3, dz = 0 gives π/2, dx = -3 gives -π/2, and dx = 0, dz = -2
    // gives π.
    double alfa = Math.acos (dz / len);
    if (dx >= 0)
      return alfa;
    else
      return -alfa;
  }

  /**
   * Calculates the angle to some coordinates from the current
   * heading.
   *
   * The method returns the angle you can subtract from the current
   * heading to get he heading to the specified point.
   *
   * @param p  The coordinates as an array [x,z]
   * @return The difference of the heading to the given coordinates (from the
   *         current heading).
   */
  public double headingTo (final double[] p)
  {
    return headingTo (p[X_COORDINATE], p[Y_COORDINATE]);
  }

  /**
   * Returns an iterator for all players.
   *
   * @return  An iterator to go through players
   * @see     #iteratorForward
   * @see     #iteratorDefense
   */
  public PlayerIterator iteratorAll ()
  {
    return new PlayerIterator (GOALKEEPER, CENTER);
  }

  /**
   * Returns an iterator for forward players.
   *
   * @return  An iterator to go through forwards.
   * @see     #iteratorAll
   * @see     #iteratorDefense
   */
  public PlayerIterator iteratorForward ()
  {
    // Indices 3 to 5.
    return new PlayerIterator (LEFT_WING, CENTER);
  }

  /**
   * Returns an iterator for defense players.
   *
   * @return  An iterator to go through defenders.
   * @see     #iteratorAll
   * @see     #iteratorForward
   */
  public PlayerIterator iteratorDefense ()
  {
    // Indices 1 and 2 only. Index 0, the only position keepPuck() accepts, is in neither this
    // range nor the forward range.
    return new PlayerIterator (LEFT_DEFENSE, RIGHT_DEFENSE);
  }
}
