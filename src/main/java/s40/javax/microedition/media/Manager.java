/*
 * Makes every player through one path. A locator, or a stream with its type, is wrapped in a
 * CommonDataSource and connected. The source then becomes a SimulatorPlayer with a fresh id and
 * the control names that the current configuration supports for its content type, and the player
 * is registered in PlayerTable. The class also hands out a single system time base, made on the
 * first request.
 */
package s40.javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import s40.com.nokia.mmedia.MMAConfigAccess;
import s40.com.nokia.mmedia.PlayerTable;
import s40.com.nokia.mmedia.SimulatorPlayer;
import s40.com.nokia.mmedia.SystemTimeBase;
import s40.com.nokia.mmedia.config.ControlConfig;
import s40.com.nokia.mmedia.protocol.CommonDataSource;

/**
 * Creates players and gives out the system time base.
 */
public final class Manager {

    /** Id of the last player made; each player gets the next one. */
    private static int lastPlayerId = 0;

    private static TimeBase systemTimeBase;

    private Manager() {
    }

    /**
     * Creates a player for the media at the locator: the locator's data source is
     * connected, which finds the content type.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        CommonDataSource source = new CommonDataSource();
        source.setLocator(locator);
        return createPlayer(source);
    }

    /**
     * Creates a player for media read from the stream, of the given content type.
     */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        CommonDataSource source = new CommonDataSource();
        source.setInputStream(stream);
        source.setContentType(type);
        return createPlayer(source);
    }

    /**
     * Connects the source, makes a player with the next id, gives it the controls the
     * configuration lists for the source's content type and registers it in the player table.
     */
    private static Player createPlayer(CommonDataSource source) throws IOException {
        // Connecting comes first because its content type is the key for looking up the supported
        // controls. An IOException here means no player is made or registered.
        source.connect();

        ControlConfig[] controls = MMAConfigAccess.getCurrentConfig().getSupportedControls(source.getContentType());
        String[] controlNames = new String[controls.length];
        for (int i = 0; i < controls.length; i++) {
            controlNames[i] = controls[i].getName();
        }

        SimulatorPlayer player = new SimulatorPlayer(nextPlayerId());
        player.setSupportedControls(controlNames);
        PlayerTable.getInstance().registerPlayer(player);
        return player;
    }

    /**
     * Synchronized so that players made on different threads never get the same id. The first id
     * is 1.
     */
    private static synchronized int nextPlayerId() {
        return ++lastPlayerId;
    }

    /** The time base that follows the system clock; the same one every time. */
    public static synchronized TimeBase getSystemTimeBase() {
        // The synchronization keeps two threads from each making their own time base.
        if (systemTimeBase == null) {
            systemTimeBase = new SystemTimeBase();
        }
        return systemTimeBase;
    }
}
