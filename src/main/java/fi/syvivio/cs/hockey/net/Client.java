package fi.syvivio.cs.hockey.net;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Random;

/**
 *
 * Client side of the hockey server connection.  This class hides the actual
 * networking protocol and provides an object-oriented interface for a player
 * to the game.  To play this game one needs to write an implementation of an
 * algorithm that controls this client.
 *
 * An example: <b><TT>public class </TT><TT>AI</TT> <TT>extends </TT><TT>Client</TT></b>.
 *
 */
public abstract class Client
  extends Thread
  implements Communication
{
    /** Delay time spread.  */
    private final int UPDATE_DELAY_RANGE = 6;

    /** Offset of the player identifier in receive/send buffer.  */
    static final int ID = 0;

    /** Offset of the shoot/keepPuck command in send buffer.  */
    static final int SHOOT = 1;

    /** Offset of the dash/brake command in send buffer.  */
    static final int DASH = 2;

    /** Offset of the head turning command in send buffer.  */
    static final int HEADING = 3;

    /** Offset of the say command in send buffer.  */
    static final int SAY = 4;

    /**
     * Offset of the received game data in receive buffer and the
     * number of the player commands in send buffer.
     */
    static final int COMMANDS = 5;

    /** Size of the send buffer.  */
    private final int OUTPUT_BUFFER_SIZE = 40;

    /** Size of the received buffer.  */
    private final int INPUT_BUFFER_SIZE = 424;

    /** Code for 'keep the puck'.  */
    private static final double KEEP_PUCK = -1.0;

    /** Server address.  */
    private InetAddress server;

    /** Multicast group address for updates from the server.  */
    private InetAddress group;

    /** Server port for player actions.  */
    private int serverPort;

    /** Server port for initializing the connection.  */
    private int initializationPort;

    /** Port for multicast socket.  */
    private int groupPort;

    /** Server connection socket.  */
    private DatagramSocket outputSocket;

    /** Connection to the game server.  */
    private MulticastSocket inputSocket;

    /** Packet to be send to the server  */
    private DatagramPacket outputPacket;

    /** Packet received from the server.  */
    private DatagramPacket inputPacket;

    /**
     * Buffer used to store player actions before they are transfered to the
     * server.
     */
    private long[] output = new long[COMMANDS];

    /**
     * Second buffer to eliminate stalling due to waiting for a lock when
     * switching the buffers.
     */
    private long[] output2 = new long[COMMANDS];

    /** Buffer used to store the latest data from the server.  */
    private long[] input = new long[Server.MESSAGES];

    /**
     * Second buffer to eliminate stalling due to waiting for a lock when
     * switching the buffers.
     */
    private long[] input2 = new long[Server.MESSAGES];

    /** Buffer for sending data to the server.  */
    private byte[] outputBuffer = new byte[OUTPUT_BUFFER_SIZE];

    /** Buffer for receiving data from the server.  */
    private byte[] inputBuffer = new byte[INPUT_BUFFER_SIZE];

    /** Name of player name.  */
    private String name;

    /** Name of the team player desires to join.  */
    private String team;

    /** Player's ID number.  */
    private int number;

    /**
     * true if player in in home team,  false if visitor
     */
    private boolean home;

    /** Player type.  */
    private int position;

    /** Players helmet's color.  */
    private Color helmetColor;

    /** Player's jersey's color.  */
    private Color jerseyColor;

    /** true if has joined a game,  false otherwise.  */
    private boolean joined;

    /**
     * Constructs a player with default parameters.  ID number is by default
     * 1, player's position is 0, helmet color is blue, and jersey color white.
     */
    protected Client ()
    {
      // Number 1 and position 0 both pass the range checks in the setters.
      this ("", "", 1, 0, Color.blue, Color.white);
    }

    /**
     * Constructs a player with given characteristics.
     *
     * @param name name of the player
     * @param team name of the team the player wants to join
     * @param number player's ID number
     * @param position position player wants to play
     * @param helmetColor color of player's helmet
     * @param jerseyColor color of player's jersey
     */
    protected Client (String name, String team, int number,
                      int position, Color helmetColor, Color jerseyColor)
    {
      // Set the values through the individual setters, that way
      // it is easier to change the defaults and verify them just once.
      setPlayerName (name);
      setTeamName (team);
      setNumber (number);
      setPosition (position);
      setHelmetColor (helmetColor);
      setJerseyColor (jerseyColor);
      joined = false;
      // setTeam runs last because the ID it writes depends on position. Until the server replies,
      // the player counts as a visitor.
      setTeam (false);
    }

    /**
     * Destroys the object and client socket if needed.
     */
    public void finalize ()
      throws Throwable
    {
      try
      {
        if (outputSocket != null)
          outputSocket.close ();
        if (inputSocket != null)
        {
          // Leave the group before closing the socket that joined it.
          inputSocket.leaveGroup (group);
          inputSocket.close ();
        }
      }
      finally
      {
        super.finalize ();
      }
    }

    /**
     * Sets home/visitor team.
     *
     * @param home true of home, false for visitor
     */
    final void setTeam (boolean home)
    {
      this.home = home;
      // The ID is position + 1, signed by team: a home player at position 0 sends 1 and a visitor
      // at position 5 sends -6. The +1 keeps position 0 signed. Both buffers are set because they
      // are swapped every cycle and outputToBuffer never clears the ID.
      output[ID] = (this.home ? 1 : -1) * (position + 1);
      output2[ID] = (this.home ? 1 : -1) * (position + 1);
    }

    /**
     * Connects a new player to the server and starts update of player state.
     *
     * @param host host where to connect
     * @param connectionPort port for player actions
     * @param initPort port for initializing the connection
     * @param groupAddress multicast group address for updates
     * @param groupSendPort multicast group port
     */
    public void connect (String host, int connectionPort,
                         int initPort, String groupAddress, int groupSendPort)
    {
      // Determine the address of the server
      try
      {
        server = InetAddress.getByName (host);
      }
      catch (UnknownHostException e)
      {
        throw new RuntimeException ("Unknown server address " + host + ": "
                                    + e);
      }

      serverPort = connectionPort;
      initializationPort = initPort;

      // Determine and verify the multicast address
      try
      {
        group = InetAddress.getByName (groupAddress);
      }
      catch (UnknownHostException e)
      {
        throw new RuntimeException ("Unknown address " + groupAddress
            + ": " + e);
      }
      // Only a multicast address can be joined below.
      if (!group.isMulticastAddress ())
        throw new IllegalArgumentException (groupAddress
                                            + " is not a multicast address.");
      groupPort = groupSendPort;

      try
      {
        outputSocket = new DatagramSocket ();
      }
      catch (SocketException e)
      {
        throw new RuntimeException ("Socket problem: " + e);
      }

      try
      {
        inputSocket = new MulticastSocket (groupPort);
        inputSocket.joinGroup (group);
      }
      catch (IOException e)
      {
        throw new RuntimeException ("Multicast socket problem: " + e);
      }

      // The packets wrap the byte buffers themselves, so filling outputBuffer or receiving into
      // inputPacket changes what is sent or decoded without rebuilding the packets.
      outputPacket = new DatagramPacket (outputBuffer, outputBuffer.length,
                                         server, serverPort);
      inputPacket = new DatagramPacket (inputBuffer, inputBuffer.length);

      // The handshake runs before the handler thread starts because it sets the team, and so the
      // ID in both send buffers.
      initializeConnection ();
      (new ConnectionHandler (this)).start ();
      // From here on the setters for name, team, number, position and colors have no effect.
      joined = true;
    }

    /**
     * Tries to connect to the server by following the defined connection
     * protocol.
     */
    private void initializeConnection ()
    {
      Socket connection = null;
      try
      {
        connection = new Socket (server, initializationPort);
        BufferedReader fromServer = new BufferedReader
            (new InputStreamReader (connection.getInputStream ()));
        PrintWriter toServer = new PrintWriter (new BufferedWriter
              (new OutputStreamWriter (connection.getOutputStream ())), true);


        // Send the initialization to the server.  Need to flush explicitly.
        toServer.println (name);
        // The handshake is six lines in this order: name, number, position, team, helmet RGB,
        // jersey RGB.
        toServer.println (number);
        toServer.println (position);
        toServer.println (team);
        toServer.println (helmetColor.getRGB ());
        toServer.println (jerseyColor.getRGB ());
        toServer.flush ();

        // Any reply other than the two accepted texts aborts connect() with a RuntimeException.
        String teamResponse = fromServer.readLine ();
        if (teamResponse.equals (Server.INIT_ACCEPTED_HOME))
          setTeam (true);
        else if (teamResponse.equals (Server.INIT_ACCEPTED_VISITOR))
          setTeam (false);
        else
          throw new RuntimeException ("Cannot join the game: "
                                      + teamResponse);
      }
      catch (IOException e)
      {
        throw new RuntimeException
          ("Initialization: socket failed. " + e);
      }
      finally
      {
        try
        {
          if (connection != null)
            connection.close ();
        }
        catch (IOException e)
        {
          // Nothing we can do here
        }
      }
    }

    /**
     * Transfers player commands to the output buffer.  Unset keep puck.
     */
    private void outputToBuffer ()
    {
      // After the swap, output2 holds the commands gathered since the last send, and output, which
      // the command methods write to, is the buffer sent last time.
      switchOutputs ();
      for (int offset = 0; offset < output2.length; ++offset)
      {
        long value = output2[offset];

        // Clear the one-shot commands once they have been sent;
        // the ID and the heading are kept.
        if (offset != ID & offset != HEADING)
          output2[offset] = 0L;

        // Each long takes 8 bytes, big-endian. Offset 1 fills bytes 8 to 15, with byte 15 getting
        // the lowest 8 bits. Five longs fill the 40-byte buffer exactly.
        for (int t = (offset + 1) * Long.SIZE / Byte.SIZE - 1;
             t >= offset * Long.SIZE / Byte.SIZE; --t)
        {
          // The lowest 8 bits are translated to one byte in the buffer.
          outputBuffer[t] = (byte) value;
          value >>= Byte.SIZE;
        }
      }
    }

    /**
     * Transfers data from the buffer to input buffer.
     */
    private boolean bufferToInput ()
    {
      for (int offset = 0; offset < input2.length; ++offset)
      {
        // Decoding is big-endian, 8 bytes per long, so 53 longs use all 424 bytes. The & 0xFF
        // stops negative bytes from sign-extending.
        long value = inputBuffer[offset * Long.SIZE / Byte.SIZE]
                     & 0xFF;
        for (int t = offset * Long.SIZE / Byte.SIZE + 1;
             t < (offset + 1) * Long.SIZE / Byte.SIZE; ++t)
        {
          // Combine the low 8 bits of byte to a 64-bit long integer.
          value = value << Byte.SIZE | inputBuffer[t] & 0xFF;
        }

        // The game state word must fit in its lowest 24 bits
        if (offset == Server.REFEREE && (value & Server.UNUSED_BITS) != 0)
          return false;

        input2[offset] = value;
      }
      // The swap happens only after every word is filled. A rejected packet may partly overwrite
      // input2, but it is never swapped in, so readers keep the previous state.
      switchInputs ();
      return true;
    }

    /**
     * Switches the buffers used in outgoing transfers.
     */
    private void switchOutputs ()
    {
      long[] tmp = output;
      // Only the field assignment and the heading copy are locked. The command methods write into
      // output under the same lock, so each write lands wholly in either the old or the new buffer,
      // and the heading set last carries over to the new one. tmp and output2 are touched only by
      // the connection thread.
      synchronized (this)
      {
        output = output2;
        output[HEADING] = tmp[HEADING];
      }
      output2 = tmp;
    }

    /**
     * Switches the buffers used in incoming transfers.
     */
    private void switchInputs ()
    {
      // puck(), player() and messages() read under the same lock, so all their reads see a single
      // buffer.
      long[] tmp = input;
      synchronized (this)
      {
        input = input2;
      }
      input2 = tmp;
    }

    /**
     * Handles the connection to the server and runs on a separate thread.
     */
    private static class ConnectionHandler
      extends Thread
    {
      private Random random;

      private final Client client;

      /**
       * Creates a new receiver as a daemon thread.
       */
      public ConnectionHandler (Client client)
      {
        this.client = client;
        random = new Random ();
        // As a daemon, the handler does not keep the JVM alive once the other threads end.
        setDaemon (true);
      }

      /**
       * Runs the communication loop until the connection fails.
       */
      public void run ()
      {
        try
        {
          while (true)
          {
            client.inputSocket.receive (client.inputPacket);
            // One reply is sent per accepted update, so commands reach the server only when
            // updates arrive.
            if (client.bufferToInput ())
            {
              client.outputToBuffer ();
              // A short random delay spreads the players' replies over time.
              try
              {
                // nextInt(6) + 1 gives a delay of 1 to 6 ms.
                Thread.sleep (random.nextInt (client.UPDATE_DELAY_RANGE) + 1);
              } catch (InterruptedException e) {}
              client.outputSocket.send (client.outputPacket);
            }
            else
              System.err.println ("Received an improper packet originated from "
                                  + client.inputPacket.getAddress ());
          }
        }
        catch (IOException e)
        {
          // An I/O failure ends the loop and this thread.
          throw new RuntimeException ("Connection failure: " + e);
        }
      }
    }

    //
    //  Communication interface implementation
    //

    // Getters and setters for some player characteristics

    public final String getPlayerName ()
    {
      return name;
    }

    public final void setPlayerName (String name)
    {
      if (!joined) this.name = name;
    }

    public final String getTeamName ()
    {
      return team;
    }

    public final void setTeamName (String team)
    {
      if (!joined) this.team = team;
    }

    public final int getNumber ()
    {
      return number;
    }

    public final void setNumber (int number)
    {
      // The range check runs even after joining, so an out-of-range value throws although a valid
      // one would be ignored.
      if (number <= 0 || number > 99)
        throw new IllegalArgumentException ("Player number " + number
                                            + " is outside the range [1, 99].");
      if (!joined) this.number = number;
    }

    public final int getPosition ()
    {
      return position;
    }

    public final void setPosition (int position)
    {
      if (position < 0 || position > 5)
        throw new IllegalArgumentException
            ("Player position illegal.");
      if (!joined) this.position = position;
    }

    public final Color getHelmetColor ()
    {
      return helmetColor;
    }

    public final void setHelmetColor (Color helmetColor)
    {
      if (!joined) this.helmetColor = helmetColor;
    }

    public final Color getJerseyColor ()
    {
      return jerseyColor;
    }

    public final void setJerseyColor (Color jerseyColor)
    {
      if (!joined) this.jerseyColor = jerseyColor;
    }

    public final boolean isInHomeTeam ()
    {
      return home;
    }

    public final boolean isJoined ()
    {
      return joined;
    }

    // Commands

    public final void shoot (double power)
    {
      // The check runs before the lock, so a rejected value leaves the previous command in place.
      if (power < 0 || power > 1)
        throw new IllegalArgumentException ("Shoot: argument value " + power
                        + " is outside the range [0.0, 1.0].");
      synchronized (this)
      {
        output[SHOOT] = Double.doubleToRawLongBits (power);
      }
    }

    public final void dash (double power)
    {
      if (power < 0 || power > 1)
        throw new IllegalArgumentException ("Dash: argument value " + power
                        + " is outside the range [0.0, 1.0].");
      synchronized (this)
      {
        output[DASH] = Double.doubleToRawLongBits (power);
      }
    }

    public final void brake (double power)
    {
      if (power < 0 || power > 1)
        throw new IllegalArgumentException ("Brake: argument value " + power
                + " is outside the range [0.0, 1.0].");
      synchronized (this)
      {
        // Brake shares the DASH slot with dash as a negative value, so within one cycle the later
        // of the two calls wins.
        output[DASH] = Double.doubleToRawLongBits (-power);
      }
    }

    public final void head (double delta)
    {
      synchronized (this)
      {
        output[HEADING] = Double.doubleToRawLongBits (delta);
      }
    }

    public final void say (long message)
    {
      synchronized (this)
      {
        output[SAY] = message;
      }
    }

    public final void keepPuck ()
    {
      // Only allow keep puck commands for goalies.
      if (position != GOALKEEPER)
        throw new RuntimeException ("Keeping the puck: not a goalie.");
      synchronized (this)
      {
        // -1 in the SHOOT slot cannot come from shoot(), which accepts only [0, 1].
        output[SHOOT] = Double.doubleToRawLongBits (KEEP_PUCK);
      }
    }

    // Information access

    public final long time ()
    {
      return input[Server.TIME];
    }

    public final boolean isGameStopped ()
    {
      return (input[Server.REFEREE] & Server.GAME_STOPPED) != 0;
    }

    public final boolean isGameOver ()
    {
      // Bit 1, whatever other flags come with it.
      return (input[Server.REFEREE] & Server.GAME_OVER) != 0;
    }

    /**
     * The high 32 bits hold the home team's score and the low 32 bits the visitor's. The home
     * argument, true for this client's own team, is matched against this client's team.
     */
    public final int score (boolean home)
    {
      // Both scores are packed into one word, 32 bits each.
      return !(this.home ^ home)
             ? (int)(input[Server.SCORE] >>> 32)
             : (int)(input[Server.SCORE]);
    }

    public final double[] puck ()
    {
      double[] loc = new double[2];
      synchronized (this)
      {
        // For a visitor the coordinates are negated, mirroring the rink through the centre spot: a
        // stored x of 10 reads as -10.
        loc[X_COORDINATE] = (home ? 1 : -1)
                         * Double.longBitsToDouble (input[Server.PUCK_X]);
        loc[Y_COORDINATE] = (home ? 1 : -1)
                         * Double.longBitsToDouble (input[Server.PUCK_Y]);
      }
      return loc;
    }

    public final double[] player (boolean home, int number)
    {
      if (number < 0 || number > 5)
        throw new IllegalArgumentException ("Player index " + number
                                            + " out of bounds.");
      double[] loc = new double[3];
      // The player states follow the first five entries, four values
      // per player; one team's block starts at 5, the other's at 29.
      int offset = (home ^ this.home ? Server.VISITOR : Server.HOME)
                   + number * Server.OFFSET_SIZE;
      // Worked example: own team index 2 reads entries 13 to 16, and other team index 5 reads 49
      // to 52, the last of the 53 entries.
      synchronized (this)
      {
        // For a visitor, x and y are negated and π is added to the heading, matching the mirrored
        // view in puck().
        loc[X_COORDINATE] = (this.home ? 1 : -1)
                            * Double.longBitsToDouble (input[offset + Server.OFFSET_X]);
        loc[Y_COORDINATE] = (this.home ? 1 : -1)
                            * Double.longBitsToDouble (input[offset + Server.OFFSET_Y]);
        loc[HEADING_ANGLE] = (this.home ? 0 : Math.PI)
                             + Double.longBitsToDouble (input[offset + Server.OFFSET_ANGLE]);
      }
      return loc;
    }

    public final long[] messages (boolean home)
    {
      long mesgs[] = new long[6];
      // The message is the fourth value of each player state.
      int offset = (home ^ this.home ? Server.VISITOR : Server.HOME)
                   + Server.OFFSET_MSG;
      synchronized (this)
      {
        for (int i = 0; i < 6; ++i)
        {
          // Own team reads entries 8, 12, ..., 28, and the other team reads 32, 36, ..., 52.
          mesgs[i] = input[offset];
          offset += Server.OFFSET_SIZE;
        }
      }
      return mesgs;
    }

    public final int faceoff ()
    {
      // The bits are checked in this order, so if several are set the first match wins. Bits 0x8
      // to 0x40 are mapped as seen by the home team and bits 0x80 to 0x400 as seen by the
      // visitors, and the other team gets the opposite-side code.
      long flags = input[Server.REFEREE];
      if ((flags & Server.FACEOFF_CENTER) != 0)
        return CENTER_SPOT;
      if ((flags & Server.FACEOFF_HOME_ENDZONE_LEFT) != 0)
        return home ? OUR_ENDZONE_LEFT : THEIR_ENDZONE_RIGHT;
      if ((flags & Server.FACEOFF_HOME_ENDZONE_RIGHT) != 0)
        return home ? OUR_ENDZONE_RIGHT : THEIR_ENDZONE_LEFT;
      if ((flags & Server.FACEOFF_VISITOR_ENDZONE_LEFT) != 0)
        return !home ? OUR_ENDZONE_RIGHT : THEIR_ENDZONE_LEFT;
      if ((flags & Server.FACEOFF_VISITOR_ENDZONE_RIGHT) != 0)
        return !home ? OUR_ENDZONE_LEFT : THEIR_ENDZONE_RIGHT;
      if ((flags & Server.FACEOFF_HOME_NEUTRAL_ZONE_LEFT) != 0)
        return home ? OUR_NEUTRAL_ZONE_LEFT : THEIR_NEUTRAL_ZONE_RIGHT;
      if ((flags & Server.FACEOFF_HOME_NEUTRAL_ZONE_RIGHT) != 0)
        return home ? OUR_NEUTRAL_ZONE_RIGHT : THEIR_NEUTRAL_ZONE_LEFT;
      if ((flags & Server.FACEOFF_VISITOR_NEUTRAL_ZONE_LEFT) != 0)
        return !home ? OUR_NEUTRAL_ZONE_RIGHT : THEIR_NEUTRAL_ZONE_LEFT;
      if ((flags & Server.FACEOFF_VISITOR_NEUTRAL_ZONE_RIGHT) != 0)
        return !home ? OUR_NEUTRAL_ZONE_LEFT : THEIR_NEUTRAL_ZONE_RIGHT;
      else return NO_FACEOFF;
    }

    public final boolean isGoal (boolean home)
    {
      // The home team's flags run from HOME_GOAL (0x800) to HOME_OTHER (0x10000), and the
      // visitor's sit six bits higher, from 0x20000 to 0x400000. All of them fit the 24 bits
      // bufferToInput allows. The home argument, true for this client's own team, picks the home
      // team's flag when it names the team that is home.
      long mask = !(this.home ^ home) ? Server.HOME_GOAL
                                      : Server.VISITOR_GOAL;
      return (input[Server.REFEREE] & mask) != 0;
    }

    public final boolean isIcing (boolean home)
    {
      long mask = !(this.home ^ home) ? Server.HOME_ICING
                                      : Server.VISITOR_ICING;
      return (input[Server.REFEREE] & mask) != 0;
    }

    public final boolean isOffside (boolean home)
    {
      long mask = !(this.home ^ home) ? Server.HOME_OFFSIDE
                                      : Server.VISITOR_OFFSIDE;
      return (input[Server.REFEREE] & mask) != 0;
    }

    public final boolean isInterferingGoalie (boolean home)
    {
      long mask = !(this.home ^ home) ? Server.HOME_INTERFERING_GOALIE
                                      : Server.VISITOR_INTERFERING_GOALIE;
      return (input[Server.REFEREE] & mask) != 0;
    }

    public final boolean isGoalieKeepingPuck (boolean home)
    {
      long mask = !(this.home ^ home) ? Server.HOME_GOALIE_HAS_PUCK
                                      : Server.VISITOR_GOALIE_HAS_PUCK;
      return (input[Server.REFEREE] & mask) != 0;
    }

    public final boolean isFoul (boolean home)
    {
      long mask = !(this.home ^ home) ? Server.HOME_OTHER
                                      : Server.VISITOR_OTHER;
      return (input[Server.REFEREE] & mask) != 0;
    }

    public final boolean isPuckUnplayable ()
    {
      return (input[Server.REFEREE] & Server.PUCK_UNPLAYABLE) != 0;
    }
} // End of class Client
