import fi.syvivio.cs.hockey.AIsHockeyClient;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Clients class responsible of connecting to AIsHockeyServer.java.
 * This class is executed the same way the AIsHockeyClient is normally started,
 * with a configuration file as the only argument.
 *
 */
public class Client extends AIsHockeyClient {
    public Client(InputStream initFile) {
        super(initFile);
    }

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("Usage: Client <configuration file>");
            // Exits before args[0] is read below, which would throw when no argument is given.
            System.exit(0);
        }
        // Try to create a Client with a given initialization file
        try {
            // The stream is opened here and handed to the superclass; main keeps no reference to
            // it or to the client.
            new Client(new FileInputStream(args[0]));
        } catch (FileNotFoundException e) {
            System.err.println("Configuration file not found: " + args[0]);
            System.exit(0);
        }
    }
}
