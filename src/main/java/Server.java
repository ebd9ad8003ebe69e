import fi.syvivio.cs.hockey.AIsHockeyServer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Server class responsible of creating the game. This class
 * is started with a configuration file as the only argument.
 *
 */
public class Server extends AIsHockeyServer {
    public Server(InputStream initFile) {
        super(initFile);
    }

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("Usage: AIsHockeyServer <configuration file>");
            // Exits before args[0] is read below, which would throw when no argument is given.
            System.exit(0);
        }
        // Try to create a Server with a given initialization file
        try {
            // The server object is not kept; main returns once the constructor does.
            new Server(new FileInputStream(args[0]));
        } catch (FileNotFoundException e) {
            System.err.println("Configuration file not found: " + args[0]);
            System.exit(0);
        }
    }
}
