/*
 * Reads a line-oriented configuration from a stream and launches one AI thread per configured
 * player position. Each line starts with a keyword; the text after it, trimmed, is its value.
 * Connection settings, team name, colors and the never-quit flag go into fields. Each position
 * line names an AI class, which is loaded and instantiated at once, together with its number and
 * name. Team-wide settings are applied to the AIs only after the whole stream is read, so their
 * order in the file relative to player lines does not matter; any bad number, color, row or class
 * prints a message and stops the JVM.
 */
package fi.syvivio.cs.hockey;

import fi.syvivio.cs.hockey.ai.AI;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class AIsHockeyClient {
    
    /**
     * An entry's index in this array is its tag value, so the TAG constants below must stay in
     * step with this order. Matching uses startsWith in array order and the first hit wins, so a
     * line "TEAMX Reds" is read as TEAM with value "X Reds".
     */
    private static final String[] keywords = new String[] {
        "SERVER_ADDRESS",
        "SERVER_PORT",
        "INIT_PORT",
        "GROUP_ADDRESS",
        "GROUP_PORT",
        "TEAM",
        "HELMET",
        "JERSEY",
        "GOALKEEPER",
        "LEFT_DEFENSE",
        "RIGHT_DEFENSE",
        "LEFT_WING",
        "RIGHT_WING",
        "CENTER",
        "NEVER_QUIT"
    };

    /**
     * Lines that match no keyword, including blank lines, are skipped without any message.
     */
    private static final int TAG_UNKNOWN = -1;
    
    /**
     * Tags 8 to 13 are the player positions; they have no case of their own in the outer switch
     * and fall through to its default branch.
     */
    private static final int TAG_SERVER_ADDRESS = 0;
    private static final int TAG_SERVER_PORT = 1;
    private static final int TAG_INIT_PORT = 2;
    private static final int TAG_GROUP_ADDRESS = 3;
    private static final int TAG_GROUP_PORT = 4;
    private static final int TAG_TEAM = 5;
    private static final int TAG_HELMET = 6;
    private static final int TAG_JERSEY = 7;
    private static final int TAG_GOALKEEPER = 8;
    private static final int TAG_LEFT_DEFENSE = 9;
    private static final int TAG_RIGHT_DEFENSE = 10;
    private static final int TAG_LEFT_WING = 11;
    private static final int TAG_RIGHT_WING = 12;
    private static final int TAG_CENTER = 13;
    private static final int TAG_NEVER_QUIT = 14;
    
    /**
     * Defaults used when a keyword never appears; an empty address or a port of 0 is passed on to
     * connect unchanged.
     */
    private String serverAddress = "";
    private int serverPort = 0;
    private int initPort = 0;
    private String groupAddress = "";
    private int groupPort = 0;
    
    private String teamName = "";
    private Color helmetColor = Color.blue;
    private Color jerseyColor = Color.white;
    /**
     * Indexed by the Position constants. A second line for the same position replaces the earlier
     * AI, and a position with no line stays null and is skipped at launch.
     */
    private AI[] ais = new AI[Team.PLAYERS];
    private boolean neverQuit = false;
    
    
    /**
     * The constructor does the whole job: parse, print a summary, connect and start the players.
     */
    protected AIsHockeyClient(InputStream in) {
        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            line = reader.readLine();
            while (line!=null) {
                int type = TAG_UNKNOWN;
                for (int i=0; i<keywords.length; i++) {
                    if (line.startsWith(keywords[i])) {
                        type = i;
                        break;
                    }
                }
                if (type!=TAG_UNKNOWN) {
                    // Worked example: "SERVER_PORT   5000 " gives the value "5000" after the
                    // keyword's 11 characters are cut off and the rest is trimmed.
                    String value = line.substring(keywords[type].length()).trim();
                    switch (type) {
                    case TAG_SERVER_ADDRESS:
                        serverAddress=value;
                        break;
                    case TAG_SERVER_PORT:
                        try {
                            serverPort=Integer.parseInt(value);
                        }
                        catch (NumberFormatException e) {
                            System.err.println("Not a number: "+value);
                            // Parse errors end the program here rather than falling back to a
                            // default port.
                            System.exit(0);
                        }
                        break;
                    case TAG_INIT_PORT:
                        try {
                            initPort=Integer.parseInt(value);
                        }
                        catch (NumberFormatException e) {
                            System.err.println("Not a number: "+value);
                            System.exit(0);
                        }
                        break;
                    case TAG_GROUP_ADDRESS:
                        groupAddress=value;
                        break;
                    case TAG_GROUP_PORT:
                        try {
                            groupPort=Integer.parseInt(value);
                        }
                        catch (NumberFormatException e) {
                            System.err.println("Not a number: "+value);
                            System.exit(0);
                        }
                        break;
                    case TAG_TEAM:
                        teamName=value;
                        break;
                    case TAG_HELMET:
                        try {
                            // Color.decode reads decimal, octal or hex forms such as "#FF0000" or
                            // "0xFF0000", both giving red.
                            helmetColor=Color.decode(value);
                        }
                        catch (NumberFormatException e) {
                            System.err.println("Not a color: "+value);
                            System.exit(0);
                        }
                        break;
                    case TAG_JERSEY:
                        try {
                            jerseyColor=Color.decode(value);
                        }
                        catch (NumberFormatException e) {
                            System.err.println("Not a color: "+value);
                            System.exit(0);
                        }
                        break;
                    case TAG_NEVER_QUIT:
                        // Only the keyword's presence counts; any text after it is ignored.
                        neverQuit = true;
                        break;
                    // Reached only by tags 8 to 13, because every other tag has its own case.
                    default:
                        // player row: class name, number and name
                        StringTokenizer st = new StringTokenizer(value);
                        String className = null;
                        String number = null;
                        String name = null;
                        // The first token is the class name and the second is the number; all
                        // remaining tokens are joined with single spaces, so "my.Bot 7 Jean   Luc"
                        // gives the name "Jean Luc".
                        if (st.hasMoreTokens())
                            className = st.nextToken();
                        if (st.hasMoreTokens())
                            number = st.nextToken();
                        while (st.hasMoreTokens()) {
                            if (name==null) {
                                name = st.nextToken();
                            }
                            else {
                                name = name + " " + st.nextToken();
                            }
                        }
                        // A name is required, so a row with only a class name and a number is
                        // rejected.
                        if ((className==null)||(number==null)||(name==null)) {
                            System.err.println("Row malformed: "+line);
                            System.exit(0);
                        }
                        AI ai = null;
                        // Each player row gets its own loader instance.
                        ClassLoader loader = new AILoader();
                        try {
                            Class aiClass = loader.loadClass(className);
                            // The class needs an accessible no-argument constructor and must be an
                            // AI for the cast to succeed.
                            ai = (AI)aiClass.newInstance();
                        }
                        catch (ClassNotFoundException e) {
                            System.err.println("Cannot find AI class: "+className);
                            System.exit(0);
                        }
                        catch (InstantiationException e) {
                            System.err.println("Cannot instantiate AI class: "+className);
                            System.exit(0);
                        }
                        catch (IllegalAccessException e) {
                            System.err.println("Cannot access AI class: "+className);
                            System.exit(0);                    
                        }
                        // The exits above mean that ai is non-null from here on.
                        ai.setPlayerName(name);
                        try {
                            // The number is checked only after the class has loaded, so a row with
                            // both a bad class and a bad number reports the class.
                            ai.setNumber(Integer.parseInt(number));
                        }
                        catch (NumberFormatException e) {
                            System.err.println("Not a number: "+number);
                            System.exit(0);
                        }
                        // Maps the tag to its Position constant, both setting it on the AI and
                        // using it as the slot in ais.
                        switch (type) {
                        case TAG_GOALKEEPER:
                            ai.setPosition(Position.GOALKEEPER);
                            ais[Position.GOALKEEPER] = ai;
                            break;
                        case TAG_LEFT_DEFENSE:
                            ai.setPosition(Position.LEFT_DEFENSE);
                            ais[Position.LEFT_DEFENSE] = ai;
                            break;
                        case TAG_RIGHT_DEFENSE:
                            ai.setPosition(Position.RIGHT_DEFENSE);
                            ais[Position.RIGHT_DEFENSE] = ai;
                            break;
                        case TAG_LEFT_WING:
                            ai.setPosition(Position.LEFT_WING);
                            ais[Position.LEFT_WING] = ai;
                            break;
                        case TAG_RIGHT_WING:
                            ai.setPosition(Position.RIGHT_WING);
                            ais[Position.RIGHT_WING] = ai;
                            break;
                        case TAG_CENTER:
                            ai.setPosition(Position.CENTER);
                            ais[Position.CENTER] = ai;
                            break;
                        }
                    }
                }
                line = reader.readLine();
            }
            // The reader is closed only after the whole stream has been read without an
            // IOException.
            reader.close();
        }
        catch (IOException e) {
            System.err.println("Configuration parse failed.");
            System.exit(0);
        }
        
        System.out.println("Connecting");
        System.out.println("  Server: "+serverAddress);
        System.out.println("    Port: "+serverPort);
        System.out.println("    Init: "+initPort);
        System.out.println("  Group:  "+groupAddress);
        System.out.println("    Port: "+groupPort);
        System.out.println();
        System.out.println("Team: "+teamName);
        // Team settings are applied here, after parsing, so every player gets the final values
        // whatever their place in the file.
        for (int i=0; i<ais.length; i++) {
            if (ais[i]!=null) {
                if (neverQuit)
                    ais[i].setNeverQuit();
                ais[i].setTeamName(teamName);
                ais[i].setHelmetColor(helmetColor);
                ais[i].setJerseyColor(jerseyColor);
                // Each AI is connected before its thread starts, which keeps the launch order
                // fixed for every player.
                ais[i].connect(serverAddress,serverPort,
                               initPort,groupAddress,groupPort);
                (new Thread(ais[i])).start();
                System.out.println("  Player #"+ais[i].getNumber()+" "+
                                   ais[i].getPlayerName());
            }
        }
    }
    
    /**
     * The loader resolves names first among classes it has already loaded, then through the system
     * class loader, so AI classes must be on the application classpath.
     */
    private class AILoader extends ClassLoader {
        
        /**
         * Called by loadClass only after the parent loader fails to find the name; findSystemClass
         * throws ClassNotFoundException when the class is absent, which reaches the constructor's
         * catch.
         */
        protected Class findClass(String name) throws ClassNotFoundException {
            Class result = findLoadedClass(name);
            if (result==null) {
                result = findSystemClass(name);
                if (result!=null)
                    return result;
            }
            return result;
        }

    }

} // AIsHockeyClient
