/*
 * Implements the media Player contract by relaying each call to a simulator process rather than
 * playing media locally. Most operations follow the same round trip: reserve pooled connection 1,
 * write a request header and this player's id (plus any argument), flush, read the response
 * header, then either read a result or turn an error reply into an exception, releasing the
 * connection in a finally block. State checks go through checkState, which itself asks the
 * simulator for the state through getState, so one public call can cost several round trips.
 * Controls are built lazily from an int type and cached per player, while the name-to-type table,
 * the time base and the offline flag from MMAConfigAccess are shared by all instances.
 */
package s40.com.nokia.mmedia;

import java.util.Hashtable;
import java.util.Vector;

import s40.com.nokia.mmedia.config.ControlConfig;
import s40.com.nokia.mmedia.control.SVideoControl;
import s40.com.nokia.mmedia.control.MirrorFramePositioningControl;
import s40.com.nokia.mmedia.control.ControlOfType8;
import s40.com.nokia.mmedia.control.MirrorPitchControl;
import s40.com.nokia.mmedia.control.MirrorRateControl;
import s40.com.nokia.mmedia.control.MediaTempoControl;
import s40.com.nokia.mmedia.control.MirrorRecordControl;
import s40.com.nokia.mmedia.control.StopTimeControlImpl;
import s40.com.nokia.mmedia.control.ToneControlImpl;
import s40.com.nokia.mmedia.control.VolumeControlImpl;
import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.javax.microedition.media.Control;
import s40.javax.microedition.media.Manager;
import s40.javax.microedition.media.MediaException;
import s40.javax.microedition.media.Player;
import s40.javax.microedition.media.PlayerListener;
import s40.javax.microedition.media.TimeBase;

/**
 * Client-side Player that forwards its calls to the simulator over mirror connections.
 */
public class SimulatorPlayer implements Player
{
    /** Listeners added to this player. */
    protected Vector playerListeners = new Vector(5);
    /** Controls already created for this player, keyed by control type. */
    protected Hashtable controlCache = new Hashtable(5);

    /** Name to int mapping of controls. */
    private static Hashtable controlTypes;

    static private final String emptyString = "";

    /** Id by which the simulator identifies this player. */
    private int playerId;

    /** Names of the controls this player supports. */
    private String[] supportedControls;

    /** Set by start() and cleared when a state check fails. */
    private boolean started = false;


    /**
     * Static, so a time base set through one player is seen by every SimulatorPlayer.
     */
    static private TimeBase timeBase;

    static private TimeBase sharedTimeBase;

    /** Creates a player identified by the given id. */
    public SimulatorPlayer(int playerId)
    {
        // Captured once so the constructor tests the value at entry, even though it may invert the
        // shared flag at the end.
        boolean offlineMode = MMAConfigAccess.offlineMode;

        this.playerId = playerId;

        // The table is static and filled only by the first player constructed; later players reuse
        // it even if the configuration changes afterwards.
        if (controlTypes == null)
        {
            ControlConfig[] controls = MMAConfigAccess.getCurrentConfig().getControlArray();
            controlTypes = new Hashtable(controls.length);

            for(int i = 0; i < controls.length; i++)
            {
                // Each control name maps to its configured priority as an Integer;
                // getControl(String) and getControls later unbox it and pass it to getControl(int)
                // as the control type, so these priorities must match the case values there.
                controlTypes.put(controls[i].getName(), new Integer(controls[i].getPriority()));
                // In offline mode only the first configured control is entered before the loop
                // stops.
                if (offlineMode)
                {
                    break;
                }
            }
        }
        // getControl(String) flips menuToggled on each offline lookup, so a player constructed
        // after that inverts the offline flag for every player.
        if (SimulatorBase.menuToggled)
        {
            MMAConfigAccess.offlineMode = !offlineMode;
        }
    }

    /**
     * @param supportedControls names of the controls this player supports
     */
    public void setSupportedControls(String[] supportedControls) {
        // Must be set before getControls or getControl(String), since both read this array's
        // length directly.
        this.supportedControls = supportedControls;
    }

    /**
     * Sends a request carrying only the player id and expects no payload back; simulator errors
     * and I/O failures are printed and swallowed, so callers see only the IllegalStateException
     * from checkState.
     */
    public void realize() throws MediaException
    {
        // Throws IllegalStateException before any request if the player is closed.
        checkState(false);
        MirrorConnection mc = null;
        try {
            MEMirrorConnectionPool mirrorPool = MEMirrorConnectionPool.getInstance();
            // Every request uses connection 1 of the shared pool; reserve holds it for this
            // exchange so the header, id and response read stay paired, and the finally block
            // hands it back.
            mc = mirrorPool.getConnection(1);
            mc.reserve();
            MirrorInputStream mis = mc.getMirrorInput();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.writeRequestHeader(decodeString(""), decodeString(""), false);
            mos.writeInt(playerId);
            mos.flush();
            // The response header must be read before isError can report the simulator's status.
            mis.readResponseHeader();
            // In offline mode the reply's error status is ignored; the finally block still
            // releases the connection before returning.
            if (MMAConfigAccess.offlineMode)
            {
                return;
            }
            if (mis.isError())
            {
                // This RuntimeException is caught by the catch below, so a simulator error is
                // printed with its stack trace and the method returns normally.
                throw new RuntimeException(mis.getErrorClassName() + "" + mis.getErrorMsg());
            }
        }
        catch(Exception ex)
        {
            System.out.println(decodeString(""));
            System.out.flush();
            ex.printStackTrace();
        }
        finally
        {
            // Runs on every exit path, including the early offline return, so the pooled
            // connection is handed back after each exchange.
            mc.release();
        }
    }


    /**
     * Same single-id round trip and error handling as realize, differing only in the header
     * written.
     */
    public void prefetch() throws MediaException
    {
        checkState(false);
        MirrorConnection mc = null;

        try {
            MEMirrorConnectionPool mirrorPool = MEMirrorConnectionPool.getInstance();
            mc = mirrorPool.getConnection(1);
            mc.reserve();
            MirrorInputStream mis = mc.getMirrorInput();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.writeRequestHeader(decodeString(""), decodeString(""), false);
            mos.writeInt(playerId);
            mos.flush();
            mis.readResponseHeader();
            if (MMAConfigAccess.offlineMode)
            {
                return;
            }
            if (mis.isError())
            {
                throw new RuntimeException(mis.getErrorClassName() + "" + mis.getErrorMsg());
            }
        }
        catch(Exception ex)
        {
            System.out.println(decodeString(""));
            System.out.flush();
            ex.printStackTrace();
        }
        finally
        {
            mc.release();
        }
    }


    /**
     * The offline test is folded into the error check, so offline replies fall through to the end
     * instead of returning early.
     */
    public void start() throws MediaException
    {
        checkState(false);
        MirrorConnection mc = null;

        try {
            MEMirrorConnectionPool mirrorPool = MEMirrorConnectionPool.getInstance();
            mc = mirrorPool.getConnection(1);
            mc.reserve();
            MirrorInputStream mis = mc.getMirrorInput();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.writeRequestHeader(decodeString(""), decodeString(""), false);
            mos.writeInt(playerId);
            mos.flush();
            mis.readResponseHeader();
            if (!MMAConfigAccess.offlineMode && mis.isError())
            {
                throw new RuntimeException(mis.getErrorClassName() + "" + mis.getErrorMsg());
            }
        }
        catch(Exception ex)
        {
            System.out.println(decodeString(""));
            System.out.flush();
            ex.printStackTrace();
        }
        finally
        {
            mc.release();
        }
        // Reached whenever checkState passed; the flag is set even if the request failed, because
        // the catch above swallows errors. checkState clears it when it throws, and setTimeBase
        // refuses a new time base while it is true.
        started = true;
    }


    /**
     * Sends only the player id; it does not clear started, so setTimeBase keeps refusing after
     * stop until a state check fails.
     */
    public void stop() throws MediaException
    {
        checkState(false);
        MirrorConnection mc = null;

        try {
            MEMirrorConnectionPool mirrorPool = MEMirrorConnectionPool.getInstance();
            mc = mirrorPool.getConnection(1);
            mc.reserve();
            MirrorInputStream mis = mc.getMirrorInput();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.writeRequestHeader(decodeString(""), decodeString(""), false);
            mos.writeInt(playerId);
            mos.flush();
            mis.readResponseHeader();
            if (MMAConfigAccess.offlineMode)
            {
                return;
            }
            if (mis.isError())
            {
                throw new RuntimeException(mis.getErrorClassName() + "" + mis.getErrorMsg());
            }


        }
        catch(Exception ex)
        {
            System.out.println(decodeString(""));
            System.out.flush();
            ex.printStackTrace();
        }
        finally
        {
            mc.release();
        }
    }

    /**
     * Same single-id round trip; no MediaException is declared, and simulator errors are printed
     * rather than thrown.
     */
    public void deallocate()
    {
        checkState(false);
        MirrorConnection mc = null;
        try {
            MEMirrorConnectionPool mirrorPool = MEMirrorConnectionPool.getInstance();
            mc = mirrorPool.getConnection(1);
            mc.reserve();
            MirrorInputStream mis = mc.getMirrorInput();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.writeRequestHeader(decodeString(""), decodeString(""), false);
            mos.writeInt(playerId);
            mos.flush();
            mis.readResponseHeader();
            if (MMAConfigAccess.offlineMode)
            {
                return;
            }
            if (mis.isError())
            {
                throw new RuntimeException(mis.getErrorClassName() + "" + mis.getErrorMsg());
            }
        }
        catch(Exception ex)
        {
            System.out.println(decodeString(""));
            System.out.flush();
            ex.printStackTrace();
        }
        finally
        {
            mc.release();
        }
    }


    /**
     * Skips checkState; instead one state query decides whether to return without sending
     * anything, so each repeated close of a closed player costs one round trip.
     */
    public void close()
    {
        if (this.getState() == Player.CLOSED)
        {
            return;
        }
        MirrorConnection mc = null;
        try {
            MEMirrorConnectionPool mirrorPool = MEMirrorConnectionPool.getInstance();
            mc = mirrorPool.getConnection(1);
            mc.reserve();
            MirrorInputStream mis = mc.getMirrorInput();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.writeRequestHeader(decodeString(""), decodeString(""), false);
            mos.writeInt(playerId);
            mos.flush();
            mis.readResponseHeader();
            if (MMAConfigAccess.offlineMode)
            {
                return;
            }
            if (mis.isError())
            {
                throw new RuntimeException(mis.getErrorClassName() + "" + mis.getErrorMsg());
            }
        }
        catch(Exception ex)
        {
            System.out.println(decodeString(""));
            System.out.flush();
            ex.printStackTrace();
        }
        finally
        {
            mc.release();
        }
    }


    /**
     * Stores into the static field, so the choice applies to all players; checkState(true) first
     * rejects a closed or unrealized player.
     */
    public void setTimeBase(TimeBase timeBase) throws MediaException {

        boolean offlineMode = MMAConfigAccess.offlineMode;
        checkState(true);
        int state = getState();

        // Online, null resets to the system time base and any TimeBase that is not a
        // SystemTimeBase is refused with MediaException; for example, after start() the call
        // throws IllegalStateException even once stopped, because started stays set.
        if (!offlineMode)
        {
            // the time base cannot be changed while the player is running
            if (state == Player.STARTED || started)
            {
                throw new IllegalStateException(decodeString(""));
            }
            if (timeBase == null)
            {
                SimulatorPlayer.timeBase = Manager.getSystemTimeBase();
                return;
            }
            // only the system time base is accepted
            if (!(timeBase instanceof SystemTimeBase))
            {
                throw new MediaException();
            }
            SimulatorPlayer.timeBase = timeBase;
            return;
        }

        if (state != Player.CLOSED)
        {
            throw new IllegalStateException(decodeString(""));
        }
        SimulatorPlayer.timeBase = timeBase;
        throw new MediaException();
    }


    /**
     * Returns the shared static time base; checkState(true) rejects closed or unrealized players.
     */
    public TimeBase getTimeBase()
    {
        checkState(true);
        // Online, the field is filled from Manager.getSystemTimeBase() the first time it is found
        // null, and that value is then shared by all players.
        if (!MMAConfigAccess.offlineMode && timeBase == null)
        {
            timeBase = Manager.getSystemTimeBase();
        }

        return timeBase;
    }


    /**
     * Clamps the requested time when online, sends it after the id, and returns the time the
     * simulator reports back.
     */
    public long setMediaTime(long now) throws MediaException
    {
        boolean offlineMode = MMAConfigAccess.offlineMode;
        long presentTime = 0;

        checkState(true);
        if (!offlineMode)
        {
            // Negative times are clamped to zero, e.g. -500 is sent as 0.
            if (now < 0L)
            {
                now = 0L;
            }
            // clamp to the duration when it is known
            long duration = getDuration();
            // A duration of -1 means unknown and disables the upper clamp; with duration 10000 a
            // request for 12000 is sent as 10000. getDuration runs its own state check and round
            // trip before this request.
            if (duration != -1L && now > duration)
            {
                now = duration;
            }
        }

        MirrorConnection mc = null;

        try {
            MEMirrorConnectionPool mirrorPool = MEMirrorConnectionPool.getInstance();
            mc = mirrorPool.getConnection(1);
            mc.reserve();
            MirrorInputStream mis = mc.getMirrorInput();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.writeRequestHeader(decodeString(""), decodeString(""), false);
            mos.writeInt(playerId);
            // The possibly clamped time follows the id in the request.
            mos.writeLong(now);
            mos.flush();
            mis.readResponseHeader();
            if (!offlineMode && mis.isError())
            {
                String err = mis.getErrorClassName();
                // Error classes whose name ends with a fixed suffix become a MediaException, which
                // the dedicated catch below rethrows to the caller; any other error becomes a
                // RuntimeException that the general catch prints and swallows.
                if (err.endsWith(decodeString("")))
                {
                    throw new MediaException(mis.getErrorMsg());
                }
                else
                {
                    throw new RuntimeException(mis.getErrorClassName() + "" + mis.getErrorMsg());
                }
            }
            // Read only when no error was raised; the simulator's reported time may differ from
            // the value sent.
            presentTime = mis.readLong();
        }
        catch(MediaException me)
        {
            throw me;
        }
        catch(Exception ex)
        {
            System.out.println(decodeString(""));
            System.out.flush();
            ex.printStackTrace();
        }
        finally
        {
            mc.release();
        }
        // Stays 0 when the exchange failed with anything other than a MediaException.
        return presentTime;
    }


    /**
     * Returns the time read from the reply, or 0 when the exchange fails, since errors are printed
     * rather than thrown; in offline mode the long is read even after an error reply.
     */
    public long getMediaTime()
    {
        checkState(false);
        MirrorConnection mc = null;
        long mediaTime = 0;

        try {
            MEMirrorConnectionPool mirrorPool = MEMirrorConnectionPool.getInstance();
            mc = mirrorPool.getConnection(1);
            mc.reserve();
            MirrorInputStream mis = mc.getMirrorInput();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.writeRequestHeader(decodeString(""), decodeString(""), false);
            mos.writeInt(playerId);
            mos.flush();
            mis.readResponseHeader();
            if (!MMAConfigAccess.offlineMode && mis.isError())
            {
                throw new RuntimeException(mis.getErrorClassName() + "" + mis.getErrorMsg());
            }
            mediaTime = mis.readLong();
        }
        catch(Exception ex)
        {
            System.out.println(decodeString(""));
            System.out.flush();
            ex.printStackTrace();
        }
        finally
        {
            mc.release();
        }
        return mediaTime;
    }


    /**
     * Calls no checkState, since checkState itself calls this method; every call is a full round
     * trip on connection 1.
     */
    public int getState() {
        MirrorConnection mc = null;

        try {
            MEMirrorConnectionPool mirrorPool = MEMirrorConnectionPool.getInstance();
            mc = mirrorPool.getConnection(1);
            mc.reserve();
            MirrorInputStream mis = mc.getMirrorInput();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.writeRequestHeader(decodeString(""), decodeString(""), false);
            mos.writeInt(playerId);
            mos.flush();
            mis.readResponseHeader();
            boolean error = mis.isError();
            // Offline, no state is read from the reply; its error status alone picks 1 or 0 as the
            // result.
            if (MMAConfigAccess.offlineMode)
            {
                return error ? 1 : 0;
            }
            if (error)
            {
                throw new RuntimeException(mis.getErrorClassName() + "" + mis.getErrorMsg());
            }
            else
            {
                // Returning inside try still runs the finally block, so the connection is released
                // before the value reaches the caller.
                return mis.readInt();
            }
        }
        catch(Exception ex)
        {
            System.out.println(decodeString(""));
            System.out.flush();
            ex.printStackTrace();
        }
        finally
        {
            mc.release();
        }
        // Reached only after a caught exception, which yields 0 as the state.
        return 0;
    }


    /**
     * Unlike the void commands, a RuntimeException here, including one built from a simulator
     * error, reaches the caller when online; checked exceptions such as I/O failures are printed
     * and leave the result at 0.
     */
    public long getDuration()
    {
        boolean offlineMode = MMAConfigAccess.offlineMode;
        checkState(false);
        MirrorConnection mc = null;
        long duration = 0L;

        try {
            MEMirrorConnectionPool mirrorPool = MEMirrorConnectionPool.getInstance();
            mc = mirrorPool.getConnection(1);
            mc.reserve();
            MirrorInputStream mis = mc.getMirrorInput();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.writeRequestHeader(decodeString(""), decodeString(""), false);
            mos.writeInt(playerId);
            mos.flush();
            mis.readResponseHeader();
            if (!offlineMode && mis.isError())
            {
                throw new RuntimeException(mis.getErrorClassName() + "" + mis.getErrorMsg());
            }
            else
            {
                duration = mis.readLong();
            }
        }
        catch(Exception ex)
        {
            System.out.println(decodeString(""));
            System.out.flush();
            ex.printStackTrace();
            // Offline, every exception is swallowed; online, only unchecked ones are rethrown
            // after printing.
            if (offlineMode ? false : ex instanceof RuntimeException)
            {
                throw(RuntimeException)ex;
            }
        }
        finally
        {
            mc.release();
        }
        return duration;
    }

    /**
     * Requires a realized or later player through checkState(true) and reads the type with
     * readUTF; when an exception is swallowed the result stays null.
     */
    public String getContentType()
    {
        boolean offlineMode = MMAConfigAccess.offlineMode;
        checkState(true);
        MirrorConnection mc = null;
        String contentType = null;

        try {
            MEMirrorConnectionPool mirrorPool = MEMirrorConnectionPool.getInstance();
            mc = mirrorPool.getConnection(1);
            mc.reserve();
            MirrorInputStream mis = mc.getMirrorInput();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.writeRequestHeader(decodeString(""), decodeString(""), false);
            mos.writeInt(playerId);
            mos.flush();
            mis.readResponseHeader();
            if (!offlineMode && mis.isError())
            {
                throw new RuntimeException(mis.getErrorClassName() + "" + mis.getErrorMsg());
            }
            else
            {
                contentType = mis.readUTF();
            }
        }
        catch(Exception ex)
        {
            System.out.println(decodeString(""));
            System.out.flush();
            ex.printStackTrace();
            if (offlineMode ? false : ex instanceof RuntimeException)
            {
                throw(RuntimeException)ex;
            }
        }
        finally
        {
            mc.release();
        }
        return contentType;
    }


    public void setLoopCount(int count)
    {
        boolean offlineMode = MMAConfigAccess.offlineMode;
        if (!offlineMode)
        {
            // Valid counts are -1 and any positive value; 3 or -1 pass, while 0 and -2 throw
            // IllegalArgumentException before any state check.
            if (count == 0 || count < -1)
            {
                throw new IllegalArgumentException(decodeString(""));
            }
            checkState(false);
            // A separate state round trip after checkState's own query; a started player may not
            // change its loop count.
            if (getState() == Player.STARTED)
            {
                throw new IllegalStateException(decodeString(""));
            }
        }
        else if (count == -1)
        {
            // Offline, the validation above is skipped and only -1 is refused.
            throw new IllegalStateException(decodeString(""));
        }

        MirrorConnection mc = null;
        try {
            MEMirrorConnectionPool mirrorPool = MEMirrorConnectionPool.getInstance();
            mc = mirrorPool.getConnection(1);
            mc.reserve();
            MirrorInputStream mis = mc.getMirrorInput();
            MirrorOutputStream mos = mc.getMirrorOutput();
            mos.writeRequestHeader(decodeString(""), decodeString(""), false);
            mos.writeInt(playerId);
            // The count follows the id in the request.
            mos.writeInt(count);
            mos.flush();
            mis.readResponseHeader();
            if (offlineMode ? false : mis.isError())
            {
                throw new RuntimeException(mis.getErrorClassName() + "" + mis.getErrorMsg());
            }
        }
        catch(Exception ex)
        {
            System.out.println(decodeString(""));
            System.out.flush();
            ex.printStackTrace();
            // Same propagation as getDuration: online, unchecked exceptions reach the caller after
            // printing.
            if (offlineMode ? false : ex instanceof RuntimeException)
            {
                throw(RuntimeException)ex;
            }
        }
        finally
        {
            mc.release();
        }
    }

    /** Add new listener. */
    public void addPlayerListener(PlayerListener pl)
    {
        // Online, null and already present listeners are ignored after the state check; offline,
        // any value, including null or a duplicate, is appended.
        boolean offlineMode = MMAConfigAccess.offlineMode;
        if (!offlineMode)
        {
            checkState(false);
            if (pl == null)
            {
                return;
            }

            if (playerListeners.contains(pl))
            {
                return;
            }
        }

        playerListeners.addElement(pl);
    }

    /** Remove listener. */
    public void removePlayerListener(PlayerListener pl)
    {
        boolean offlineMode = MMAConfigAccess.offlineMode;
        if (!offlineMode)
        {
            checkState(false);
            if (pl == null)
            {
                return;
            }
        }
        // Offline, the membership test still runs but its result is ignored, so nothing is
        // removed; online, Vector.removeElement drops only the first matching entry.
        boolean exists = playerListeners.contains(pl);
        if (offlineMode ? false : exists)
        {
            playerListeners.removeElement(pl);
        }
    }

    /**
     * Builds one slot per supported name, resolving each through controlTypes to an int type and
     * then getControl(int), so repeated calls return the same cached instances; a type
     * getControl(int) does not build leaves its slot null.
     */
    public Control[] getControls()
    {
        boolean offlineMode = MMAConfigAccess.offlineMode;
        checkState(true);

        Control[] controls = new Control[supportedControls.length];
        for (int i = 0; i < controls.length; i++)
        {
            // Each supported name must be a key in controlTypes, since the looked-up value is
            // unboxed directly.
            int intController = ((Integer)(controlTypes.get(supportedControls[i]))).intValue();
            // Offline, the method returns during the first iteration after one lookup, leaving
            // every slot null.
            if (offlineMode)
            {
                return controls;
            }
            controls[i] = this.getControl(intController);
        }
        return controls;
    }



    public Control getControl(String name)
    {
        boolean offlineMode = MMAConfigAccess.offlineMode;
        String types = name;
        if (!offlineMode)
        {
            // Online, null is refused before the state check runs.
            if (name == null)
            {
                throw new IllegalArgumentException(decodeString(""));
            }
            checkState(true);

            // strip the package prefix from fully qualified control names
            types = decodeString("");
            // A name beginning with the prefix is cut to its short form, so both the qualified and
            // the short name can match an entry in supportedControls.
            if (name.startsWith(types))
            {
                name = name.substring(types.length());
            }
        }
        else
        {
            // Offline, types still holds the whole name, so the cut removes the full name length
            // before the search.
            name = name.substring(types.length());
        }

        Control ctrl = null;
        // Stops at the first matching name; when none matches, null is returned.
        for (int i = 0; i < supportedControls.length; i++)
        {
            boolean matches = supportedControls[i].equals(name);
            if (offlineMode)
            {
                // Offline, only the first supported name is compared, and type 1 or 0 is requested
                // from getControl(int), which offline only looks in the cache.
                ctrl = getControl(matches ? 1 : 0);
                break;
            }
            if (matches)
            {
                /* A Control name corresponds to a type of Control */
                int type = ((Integer)(controlTypes.get(name))).intValue();
                // The name's configured priority serves as the control type, so a matching name
                // yields the cached or newly built control for that type.
                ctrl = getControl(type);
                break;
            }
        }
        if (offlineMode)
        {
            // Each offline lookup flips the shared menuToggled flag, which the constructor reads
            // to invert offline mode.
            SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
        }
        return ctrl;
    }

    /** Get the control for the given control type, creating and caching it on first use. */
    public Control getControl(int k)
    {
        // Each known type builds one control bound to this player's id and stores it in
        // controlCache under the boxed type, so later calls with the same type return the same
        // object.
        boolean offlineMode = MMAConfigAccess.offlineMode;
        Integer controlType = new Integer(k);
        // Offline, no control is ever built; only a previously cached one, or null, is returned.
        if (!offlineMode && !controlCache.containsKey(controlType))
        {
            Control control = null;
            // Only 1, 2, 4, 8, 16, 32, 64, 128, 512 and 1024 build a control; any other value,
            // including 256, reaches default and yields null.
            switch (k)
            {
                case 1:
                    control = new VolumeControlImpl(playerId);
                    break;
                case 2:
                    control = new StopTimeControlImpl(playerId);
                    break;
                case 4:
                    control = new MediaTempoControl(playerId);
                    break;
                case 8:
                    control = new ControlOfType8(playerId);
                    break;
                case 16:
                    control = new MirrorPitchControl(playerId);
                    break;
                case 32:
                    control = new ToneControlImpl(playerId);
                    break;
                case 64:
                    control = new SVideoControl(playerId);
                    break;
                case 128:
                    control = new MirrorFramePositioningControl(playerId);
                    break;
                case 512:
                    control = new MirrorRateControl(playerId);
                    break;
                case 1024:
                    control = new MirrorRecordControl(playerId);
                    break;
                default:
                    break;
            }

            // Null results are not cached, so an unknown type goes through the switch again on
            // every call.
            if (control != null)
            {
                controlCache.put(controlType, control);
            }
            return control;
        }
        // Online, reached only when the type is already cached.
        return (Control)controlCache.get(controlType);
    }


    /**
     * Changes the id sent with every later request and given to controls built afterwards; cached
     * controls were constructed with the earlier int value.
     */
    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public int getPlayerId() {
        return this.playerId;
    }


    /**
     * Throws an IllegalStateException when the player is closed, or when
     * prefetchOrRealized is set and the player is still unrealized.
     */
    protected void checkState(boolean prefetchOrRealized)
    {
        boolean offlineMode = MMAConfigAccess.offlineMode;
        // Online and not closed, a false argument passes at once, and a true argument passes
        // unless the player is UNREALIZED, which costs a second state query. Offline, this
        // condition is false, so the method always falls through and throws.
        if (!offlineMode && getState() != Player.CLOSED)
        {
            if (!prefetchOrRealized)
            {
                return;
            }
            if (getState() != Player.UNREALIZED)
            {
                return;
            }
        }
        // Cleared before every failed check, which lets setTimeBase accept a time base again on a
        // later call.
        started = false;
        // A third state query picks one of two middle texts depending on whether the player is
        // CLOSED.
        throw new IllegalStateException(decodeString("")
                + (getState() == Player.CLOSED ? decodeString("") : decodeString(""))
                + decodeString(""));
    }

    /** Decodes an obfuscated string literal. */
    private static String decodeString(String value)
    {
        // Works on a fresh character array, XORing each character with one of five fixed key
        // values chosen by its index modulo 5, and builds a new String from the result.
        char[] array = value.toCharArray();
        int iMax = array.length;
        char key;
        // iMax is reused as a toggle rather than a length: 1 means check for the end next and 0
        // means transform the next character. A one-character input starts by transforming, longer
        // ones start by checking, and either way every character is transformed exactly once.
        iMax = iMax == 1 ? 0 : 1;
        int i = 0;
        while (true)
        {
            if (iMax != 0)
            {
                if (i >= array.length)
                {
                    return new String(array);
                }
                iMax = 0;
            }
            else
            {
                // The key cycles with period 5, so index 5 uses the same key as index 0 and index
                // 7 the same as index 2.
                switch (i % 5)
                {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 40;
                        break;
                    default:
                        key = 114;
                        break;
                }
                // XOR is its own inverse, so applying the method twice to a string returns the
                // original characters.
                array[i] = (char)(array[i] ^ key);
                i++;
                iMax = 1;
            }
        }
    }
}
