/*
 * Runs a networked hockey game server. A TCP listener signs each client onto a free home or
 * visitor position, and a UDP listener applies every incoming input packet to the shared Game.
 * sendGameState packs the whole game state into a fixed array of longs and multicasts it as
 * big-endian bytes. The constructor starts both daemon listener threads last, after the sockets,
 * packets and game they read are set. sendGameState and bufferToGame both lock the Server, so the
 * shared output array and game are not changed by input while a state packet is being packed.
 */
package fi.syvivio.cs.hockey.net;

import fi.syvivio.cs.hockey.Game;
import fi.syvivio.cs.hockey.Player;
import fi.syvivio.cs.hockey.Position;
import fi.syvivio.cs.hockey.Team;
import fi.syvivio.cs.hockey.rink.FaceOff;
import fi.syvivio.cs.physics.Vector2;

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
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class Server {
    
    /**
     * Exactly one of these strings is sent back as a single line by initializePlayer, and only
     * when the six sign-up lines parse.
     */
    static final String INIT_ACCEPTED_HOME = "accepted to home";
    static final String INIT_ACCEPTED_VISITOR = "accepted to visitor";
    static final String INIT_REJECTED_POSITION = "position already taken";
    static final String INIT_REJECTED_TEAM = "already two teams";
    
    /**
     * Header slots of the output array: referee flags, game time and both scores, followed by the
     * puck coordinates.
     */
    static final int REFEREE = 0;
    static final int TIME = 1;
    static final int SCORE = 2;
    
    /**
     * Puck coordinates are stored as raw double bits, like every other coordinate in the array.
     */
    static final int PUCK_X = 3, PUCK_Y = 4;
    
    // within a sequence of 4 values in the output array:
    static final int OFFSET_X = 0;
    static final int OFFSET_Y = 1;
    static final int OFFSET_ANGLE = 2;
    static final int OFFSET_MSG = 3;
    
    // layout of the player blocks in the output array:
    static final int OFFSET_SIZE = 4;
    /**
     * Player blocks follow the five header slots, and each team takes OFFSET_SIZE*Team.PLAYERS
     * slots; with six players per team, VISITOR would be 29 and MESSAGES 53.
     */
    static final int HOME = 5;
    static final int VISITOR = HOME + OFFSET_SIZE*Team.PLAYERS;
    /**
     * MESSAGES is the total length of the output array, so each state packet carries 8*MESSAGES
     * bytes.
     */
    static final int MESSAGES = VISITOR + OFFSET_SIZE*Team.PLAYERS;

    // referee bits:
    static final long GAME_STOPPED = 1;
    /**
     * Each flag is a separate bit, so several can be set at once; refereeMessage sets at most one
     * faceoff bit.
     */
    static final long GAME_OVER = 1L << 1;
    static final long FACEOFF_CENTER = 1L << 2;
    static final long FACEOFF_HOME_ENDZONE_LEFT = 1L << 3;
    static final long FACEOFF_HOME_ENDZONE_RIGHT = 1L << 4;
    static final long FACEOFF_HOME_NEUTRAL_ZONE_LEFT = 1L << 5;
    static final long FACEOFF_HOME_NEUTRAL_ZONE_RIGHT = 1L << 6;
    static final long FACEOFF_VISITOR_ENDZONE_LEFT = 1L << 7;
    static final long FACEOFF_VISITOR_ENDZONE_RIGHT = 1L << 8;
    static final long FACEOFF_VISITOR_NEUTRAL_ZONE_LEFT = 1L << 9;
    static final long FACEOFF_VISITOR_NEUTRAL_ZONE_RIGHT = 1L << 10;
    static final long HOME_GOAL = 1L << 11;
    static final long HOME_ICING = 1L << 12;
    static final long HOME_OFFSIDE = 1L << 13;
    static final long HOME_INTERFERING_GOALIE = 1L << 14;
    static final long HOME_GOALIE_HAS_PUCK = 1L << 15;
    static final long HOME_OTHER = 1L << 16;
    static final long VISITOR_GOAL = 1L << 17;
    static final long VISITOR_ICING = 1L << 18;
    static final long VISITOR_OFFSIDE = 1L << 19;
    static final long VISITOR_INTERFERING_GOALIE = 1L << 20;
    static final long VISITOR_GOALIE_HAS_PUCK = 1L << 21;
    static final long VISITOR_OTHER = 1L << 22;
    static final long PUCK_UNPLAYABLE = 1L << 23;
    /**
     * Bits 24 to 63 lie above PUCK_UNPLAYABLE and are never set by refereeMessage.
     */
    static final long UNUSED_BITS = 0xffffffffff000000L;

    // server-related fields:
    private int serverPort;
    private int initializationPort;
    private InetAddress group;
    private int groupPort;
    private DatagramSocket outputSocket;
    private DatagramPacket outputPacket;
    private DatagramSocket inputSocket;
    private DatagramPacket inputPacket;
    /**
     * One slot per value; outputBuffer holds the same values as 8 big-endian bytes each.
     */
    private long[] output = new long[MESSAGES];
    private byte[] outputBuffer = new byte[8*output.length];
    /**
     * Sized to exactly Client.COMMANDS longs, so a longer datagram is cut off at that length.
     */
    private byte[] inputBuffer = new byte[8*Client.COMMANDS];
    private Game game;
    /**
     * True means the position index is still open; a slot is cleared when a sign-up is accepted
     * and is never set again here.
     */
    private boolean[] homeFree = new boolean[Team.PLAYERS];
    private boolean[] visitorFree = new boolean[Team.PLAYERS];
    
    /**
     * The input socket is bound to serverPort, while the output socket gets any free local port
     * because it only sends to the group.
     */
    public Server(int serverPort, int initializationPort, String address, int groupPort, Game game) {
        this.serverPort = serverPort;
        this.initializationPort = initializationPort;
        try {
            this.group = InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new RuntimeException("Unknown address " + address + ": " + e);
        }
        // Only multicast groups are allowed, because every client reads the same state packet.
        if (! group.isMulticastAddress())
            throw new IllegalArgumentException(address + " is not a multicast address.");
        this.groupPort = groupPort;
        try {
            outputSocket = new DatagramSocket();
            inputSocket = new DatagramSocket(this.serverPort);
        } catch (SocketException e) {
            throw new RuntimeException("Socket problem: " + e);
        }
        // The same packet and buffer are reused, so each receive overwrites the previous input
        // before bufferToGame decodes it.
        inputPacket = new DatagramPacket(inputBuffer, inputBuffer.length);
        outputPacket = new DatagramPacket(outputBuffer, outputBuffer.length, group, this.groupPort);
        this.game = game;
        // Every position on both teams starts open.
        for (int i = 0; i < Team.PLAYERS; i++)
            homeFree[i] = visitorFree[i] = true;
        new InitializationHandler(this).start();
        new ServerHandler(this).start();
    }
    
    /**
     * The order matters: fill the array from the game, pack it into bytes, then send. A send
     * failure becomes a RuntimeException in the caller's thread.
     */
    public synchronized void sendGameState() {
    	gameStateToOutput();
    	outputToBuffer();
    	try {
    		outputSocket.send(outputPacket);
    	} catch (IOException e) {
    		throw new RuntimeException("Cannot send game state: " + e);
    	}
    }
    
    /**
     * When the game is over only GAME_OVER is returned, with no other bit. Otherwise the home and
     * visitor flags are tested independently, so both teams can be flagged in one message.
     */
    private long refereeMessage() {
        if (game.isGameOver())
            return GAME_OVER;
        
        long flags = 0;
        flags |= game.isGameStopped() ? GAME_STOPPED : 0;
        // The faceoff spot is only reported while play is stopped; a spot matching none of the
        // nine cases adds no bit.
        if (game.isGameStopped())
            switch (game.getFaceoffSpot()) {
                case FaceOff.CENTER_SPOT: flags |= FACEOFF_CENTER; break;
                case FaceOff.HOME_ENDZONE_LEFT: flags |= FACEOFF_HOME_ENDZONE_LEFT; break;
                case FaceOff.HOME_ENDZONE_RIGHT: flags |= FACEOFF_HOME_ENDZONE_RIGHT; break;
                case FaceOff.HOME_NEUTRAL_ZONE_LEFT: flags |= FACEOFF_HOME_NEUTRAL_ZONE_LEFT; break;
                case FaceOff.HOME_NEUTRAL_ZONE_RIGHT: flags |= FACEOFF_HOME_NEUTRAL_ZONE_RIGHT; break;
                case FaceOff.VISITOR_NEUTRAL_ZONE_LEFT: flags |= FACEOFF_VISITOR_NEUTRAL_ZONE_LEFT; break;
                case FaceOff.VISITOR_NEUTRAL_ZONE_RIGHT: flags |= FACEOFF_VISITOR_NEUTRAL_ZONE_RIGHT; break;
                case FaceOff.VISITOR_ENDZONE_LEFT: flags |= FACEOFF_VISITOR_ENDZONE_LEFT; break;
                case FaceOff.VISITOR_ENDZONE_RIGHT: flags |= FACEOFF_VISITOR_ENDZONE_RIGHT; break;
            }
        flags |= game.isGoal(true) ? HOME_GOAL : 0;
        flags |= game.isIcing(true) ? HOME_ICING : 0;
        flags |= game.isOffside(true) ? HOME_OFFSIDE : 0;
        flags |= game.isInterferingGoalie(true) ? HOME_INTERFERING_GOALIE : 0;
        flags |= game.isGoalieKeepingPuck(true) ? HOME_GOALIE_HAS_PUCK : 0;
        flags |= game.isFoul(true) ? HOME_OTHER : 0;
        flags |= game.isGoal(false) ? VISITOR_GOAL : 0;
        flags |= game.isIcing(false) ? VISITOR_ICING : 0;
        flags |= game.isOffside(false) ? VISITOR_OFFSIDE : 0;
        flags |= game.isInterferingGoalie(false) ? VISITOR_INTERFERING_GOALIE : 0;
        flags |= game.isGoalieKeepingPuck(false) ? VISITOR_GOALIE_HAS_PUCK : 0;
        flags |= game.isFoul(false) ? VISITOR_OTHER : 0;
        flags |= game.isPuckUnplayable() ? PUCK_UNPLAYABLE : 0;
        
        return flags;
    }
    
    private void gameStateToOutput() {
    	output[REFEREE] = refereeMessage();
    	output[TIME] = game.getTime();
    	// Home score goes in the high 32 bits and visitor score in the low 32; for a 3–2 game that
    	// gives 0x0000000300000002.
    	output[SCORE] = ((long) game.getScore(true)) << 32 | game.getScore(false);
    	// Raw bits keep the exact double, which the receiver restores with
    	// Double.longBitsToDouble.
    	output[PUCK_X] = Double.doubleToRawLongBits(game.getPuck().getPosition().getX());
    	output[PUCK_Y] = Double.doubleToRawLongBits(game.getPuck().getPosition().getY());
    	// The OFFSET_MSG slot of each block is not written here, so the last message from
    	// bufferToGame is repeated in every update until that player sends another.
    	int offset = HOME;
        Team team = game.getHome();
        for (int i = 0; i < Team.PLAYERS; i++) {
            Player player = team.getPlayer(i);
            output[offset + OFFSET_X] = Double.doubleToRawLongBits(player.getPosition().getX());
            output[offset + OFFSET_Y] = Double.doubleToRawLongBits(player.getPosition().getY());
            output[offset + OFFSET_ANGLE] = Double.doubleToRawLongBits(heading(player));
            offset += OFFSET_SIZE;
        }
        offset = VISITOR;
        team = game.getVisitor();
        for (int i = 0; i < Team.PLAYERS; i++) {
            Player player = team.getPlayer(i);
            output[offset + OFFSET_X] = Double.doubleToRawLongBits(player.getPosition().getX());
            output[offset + OFFSET_Y] = Double.doubleToRawLongBits(player.getPosition().getY());
            output[offset + OFFSET_ANGLE] = Double.doubleToRawLongBits(heading(player));
            offset += OFFSET_SIZE;
        }
    }
    
    // Signed, clockwise from +y: the angle that Player.head turned the player to.
    private static double heading(Player player) {
        // With x and y swapped in atan2, facing (0,1) gives 0, (1,0) gives π/2 and (0,-1) gives π.
        Vector2 facing = player.getOrientation();
        return Math.atan2(facing.getDeltaX(), facing.getDeltaY());
    }
    
    /**
     * Packing is big-endian: the inner loop fills bytes 8i+7 down to 8i, taking the lowest byte
     * and then shifting. A value of 0x0102 in slot 0 gives bytes 0 to 7 as 0,0,0,0,0,0,1,2.
     */
    private void outputToBuffer() {
        for (int i = 0; i < output.length; i++) {
            long value = output[i];
            for (int j = (i + 1)*8 - 1; j >= i*8; j--) {
                outputBuffer[j] = (byte) value;
                value >>= 8;
            }
        }
    }
    
    // Every key input from the client is sent to the server in a packet.
    // Each packet carries the identity of the player sending the keystroke,
    // the direction the player's body is facing, and a request for an action.
    
    private synchronized void bufferToGame() {
        // This reverses outputToBuffer's big-endian layout. Masking with 0xffL stops a negative
        // byte such as 0x80 from sign-extending into the upper bits.
        long[] input = new long[Client.COMMANDS];
        for (int i = 0; i < input.length; i++) {
            long value = inputBuffer[i*8] & 0xffL;
            for (int j = i*8 + 1; j < (i + 1)*8; j++)
                value = (value << 8) | (inputBuffer[j] & 0xffL);
            input[i] = value;
        }
        // ID 1 to PLAYERS selects a home player and -1 to -PLAYERS a visitor; 0 and any other
        // value drop the packet. For example, 3 selects home index 2 and -1 selects visitor index
        // 0.
        if (input[Client.ID] == 0 || input[Client.ID] < -Team.PLAYERS
                || input[Client.ID] > Team.PLAYERS)
            return;
        int num;
        boolean home;
        if (input[Client.ID] > 0) {
            num = (int) input[Client.ID] - 1;
            home = true;
        } else {
            num = (int) -input[Client.ID] - 1;
            home = false;
        }
        // Shoot power, dash power and heading arrive as raw double bits, while the message is kept
        // as a plain long.
        double shootPower = Double.longBitsToDouble(input[Client.SHOOT]);
        double dashPower = Double.longBitsToDouble(input[Client.DASH]);
        double direction = Double.longBitsToDouble(input[Client.HEADING]);
        long msg = input[Client.SAY];
        
        Player p = (home ? game.getHome() : game.getVisitor()).getPlayer(num);
        
        // A positive value dashes and a negative one brakes by its magnitude; zero does neither.
        if (dashPower > 0)
            p.dash(dashPower);
        else if (dashPower < 0)
            p.brake(-dashPower);
        // Visitor headings are turned half a circle before use, so a visitor sending 0 is headed
        // at π.
        p.head(home ? direction : Math.PI + direction);
        
        // Actions count only when the puck is within reach. A positive power shoots; a negative
        // power lets only the player at index Position.GOALKEEPER keep the puck.
        if (p.canReach(game.getPuck())) {
            if (shootPower > 0) {
                game.shoot(p, shootPower);
            } else if (num == Position.GOALKEEPER && shootPower < 0) {
                game.keepPuck(p);
            }
        }
        
        // Output to be sent in the next update should include the message:
        
        output[(home ? HOME : VISITOR) + OFFSET_MSG + num*OFFSET_SIZE] = msg;
    }
    
    /**
     * A single daemon thread receives a packet and then decodes it, so the shared input buffer is
     * never overwritten mid-decode. Because it is a daemon, it does not keep the JVM alive, and
     * any receive error ends the thread.
     */
    private static class ServerHandler extends Thread {
        private final Server server;
        public ServerHandler(Server g) {
            server = g;
            setDaemon(true);
        }
        public void run() {
            try {
                while (true) {
                    server.inputSocket.receive(server.inputPacket);
                    server.bufferToGame();
                }
            } catch (IOException e) {
                throw new RuntimeException("Cannot receive input packet: " + e);
            }
        }
    }
    
    /**
     * The listening socket is opened in the constructor, so a busy port fails the Server
     * constructor itself. Connections are served one at a time, each closed before the next
     * accept.
     */
    private static class InitializationHandler extends Thread {
        private ServerSocket serverSocket;
        private final Server server;
        public InitializationHandler(Server server) {
            this.server = server;
            setDaemon(true);
            try {
                serverSocket = new ServerSocket(server.initializationPort);
            } catch (IOException e) {
                throw new RuntimeException("Cannot open a server socket for initialization: " + e);
            }
        }
        public void run() {
            try {
                while (true) {
                    Socket s = serverSocket.accept();
                    server.initializePlayer(s);
                }
            } catch (IOException e) {
                throw new RuntimeException("Cannot open a socket for initialization: " + e);
            }
        }
        /**
         * The listening socket is closed when this handler is finalized.
         */
        public void finalize() throws Throwable {
            try {
                if (serverSocket != null) serverSocket.close();
            } finally {
                super.finalize();
            }
        }
    }
    
    // The initialization message from the player is six lines:
    //    name, number, position, team name, and two ARGB colors as integers
    
    public boolean existsFreePosition() {
        // Returns false only once every position index on both teams has been taken.
        for (int i = 0; i < Team.PLAYERS; i++) {
            if (homeFree[i] | visitorFree[i])
                return true;
        }
        return false;
    }
    
    
    /**
     * Reads the six sign-up lines in order. A client that closes early yields null, and
     * parseInt(null) throws a NumberFormatException that is caught below. If the colors fail to
     * parse, the client gets no reply line at all.
     */
    private void initializePlayer(Socket s) {
        try {
            BufferedReader rd = new BufferedReader(new InputStreamReader(s.getInputStream()));
            String name = rd.readLine();
            String number = rd.readLine();
            String position = rd.readLine();
            String team = rd.readLine();
            String rgba1 = rd.readLine();
            String rgba2 = rd.readLine();
            PrintWriter wr = new PrintWriter(new BufferedWriter(
                    new OutputStreamWriter(s.getOutputStream())), true);
            // The boolean keeps the alpha byte, and an alpha of 0x80 or more arrives as a negative
            // int.
            Color c1 = new Color(Integer.parseInt(rgba1), true);
            Color c2 = new Color(Integer.parseInt(rgba2), true);
            // A player goes to the visitor team only when home already has a different name. For
            // example, if home is "Lions", "Bears" joins the visitors and "Lions" joins home;
            // while home has no name, any team joins home.
            if (game.getHome().getName() != null && ! game.getHome().getName().equals(team)) { // visitor
                if (game.getVisitor().getName() != null && ! game.getVisitor().getName().equals(team)) {
                    wr.println(INIT_REJECTED_TEAM);
                } else { // first on visitor or team ok
                    int pos = Integer.parseInt(position);
                    // Both ends of the index are checked. A rejection sends its line and changes
                    // nothing else.
                    if (pos < 0 || pos >= visitorFree.length || ! visitorFree[pos]) {
                        wr.println(INIT_REJECTED_POSITION);
                    } else { // accept
                        // Parsing the number first means a bad number leaves visitorFree
                        // untouched.
                        int num = Integer.parseInt(number); // before the place is taken
                        visitorFree[pos] = false;
                        Team t = game.getVisitor();
                        t.setName(team);
                        Player p = t.getPlayer(pos);
                        p.setName(name);
                        p.setNumber(num);
                        p.setColors(c1, c2);
                        wr.println(INIT_ACCEPTED_VISITOR);
                        // The game is notified only after name, number and colors are all set.
                        game.teamUpdated();
                    }
                }
            } else { // this player is or will be on home, same procedure as above
                int pos = Integer.parseInt(position);
                if (pos < 0 || pos >= homeFree.length || ! homeFree[pos]) {
                    wr.println(INIT_REJECTED_POSITION);
                } else { // accept
                    int num = Integer.parseInt(number); // before the place is taken
                    homeFree[pos] = false;
                    Team t = game.getHome();
                    t.setName(team);
                    Player p = t.getPlayer(pos);
                    p.setName(name);
                    p.setNumber(num);
                    p.setColors(c1, c2);
                    wr.println(INIT_ACCEPTED_HOME);
                    game.teamUpdated();
                }
            }
        } catch (IOException | NumberFormatException e) {
            // One failed sign-up must not end the thread that takes the others.
            System.err.println("Player initialization failed: " + e);
        } finally {
            // The socket is closed in every outcome, so the client sees at most one reply line and
            // then end of stream.
            try {
                s.close();
            } catch (IOException e) {
                throw new RuntimeException("Cannot close socket: " + e);
            }
        }
    }
    
}
