/*
 * Sends the phone's softkey and menu command state as small binary messages over a pooled mirror
 * connection. Each sending method takes connection 1 from MEMirrorConnectionPool, reserves it, and
 * writes a target prefix followed by that message's fields. It then flushes and releases the
 * connection in a finally block; exceptions are printed and swallowed. updateCommandSet streams
 * one add-command record per distinct command and then a refresh message. The add*Command methods
 * first stamp a fixed ID on the command through the shared CommandAccess. setCommandAccess must
 * run before any method that reads commandAccess.
 */
package s40.com.nokia.phone.sdk.concept.ui.widgets;

import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.com.nokia.phone.sdk.concept.ui.CommandAccess;
import s40.javax.microedition.lcdui.Command;

public class CommandSet {

    /**
     * Must stay above the byte arrays, because static fields initialize in textual order; moved
     * below them, it would still be null when mirrorTargetToBytes is called.
     */
    private static String menuTarget = decode("");
    /**
     * Substituted by sendCommandInfo for a null short or long label, so each writeUTF there
     * receives a string.
     */
    private static String emptyLabel = "";
    /**
     * Assigns and reads command IDs and the forced-right and forced-middle flags; it stays null
     * until setCommandAccess runs.
     */
    private static CommandAccess commandAccess;
    /**
     * Message prefixes are built once at class load, so each send writes them without rebuilding;
     * paintMenu, dismissMenu and refreshMenu build theirs on every call instead.
     */
    private static byte[] addCommandBytes = MirrorOutputStream.mirrorTargetToBytes(menuTarget, decode(""), true);
    private static byte[] clearCommandsBytes = MirrorOutputStream.mirrorTargetToBytes(menuTarget, decode(""), true);
    private static byte[] rightCommandBytes = MirrorOutputStream.mirrorTargetToBytes(menuTarget, decode(""), true);
    private static byte[] leftCommandBytes = MirrorOutputStream.mirrorTargetToBytes(menuTarget, decode(""), true);
    private static byte[] middleCommandBytes = MirrorOutputStream.mirrorTargetToBytes(menuTarget, decode(""), true);

    public static void setCommandAccess(CommandAccess commAccess) {
        commandAccess = commAccess;
    }

    /**
     * Sends every distinct command in this order: left, topBar, the first leftCount entries of
     * right, then the first bottomCount entries of bottomBar; it finishes with refreshMenu. The
     * Vector records what was already sent, and contains compares with equals, so a repeated
     * command goes out once, with the accessMenu flag of its first group. For example, a command
     * in both left and topBar is sent with true. left and topBar may be null, but right and
     * bottomBar are indexed unchecked and must hold at least leftCount and bottomCount entries.
     */
    public static void updateCommandSet(Command[] topBar, Command[] left, Command[] right, int leftCount, Command[] bottomBar, int bottomCount) {
        // Ten is only the initial capacity; the Vector grows if more commands are sent.
        Vector tackedVector = new Vector(10);
        int item;
        if (left != null) {
            for (item = 0; item < left.length; item++) {
                if (!tackedVector.contains(left[item])) {
                    tackedVector.addElement(left[item]);
                    sendCommandInfo(left[item], true);
                }
            }
        }
        if (topBar != null) {
            for (item = 0; item < topBar.length; item++) {
                if (!tackedVector.contains(topBar[item])) {
                    tackedVector.addElement(topBar[item]);
                    sendCommandInfo(topBar[item], false);
                }
            }
        }
        for (item = 0; item < leftCount; item++) {
            if (!tackedVector.contains(right[item])) {
                tackedVector.addElement(right[item]);
                sendCommandInfo(right[item], true);
            }
        }
        for (item = 0; item < bottomCount; item++) {
            if (!tackedVector.contains(bottomBar[item])) {
                tackedVector.addElement(bottomBar[item]);
                sendCommandInfo(bottomBar[item], false);
            }
        }
        // Sent after all add-command records, so the refresh follows the complete set.
        refreshMenu();
    }

    /**
     * Stamps the command with ID -6 through commandAccess, then sends the prefix, the label and
     * the ID. A null command skips the stamping and sends an empty label with ID -100; a null
     * label is also sent as empty.
     */
    public static void addLeftCommand(Command command) {
        String label = "";
        if (command != null) {
            commandAccess.setID(command, -6);
            label = command.getLabel();
        }
        if (label == null) {
            label = "";
        }
        // reserve sits inside the try, so the release in finally also runs if reserve throws.
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        try {
            con.reserve();
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(leftCommandBytes);
            if (label == null) {
                label = "";
            }
            os.writeUTF(label);
            // The ID is read back from commandAccess rather than written as -6, so the value sent
            // is whatever commandAccess now holds for the command.
            os.writeInt(command != null ? commandAccess.getID(command) : -100);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Same message shape as addLeftCommand with its own prefix, using ID -5 for a non-null command
     * and -100 for null.
     */
    public static void addMiddleCommand(Command command) {
        String label = "";
        if (command != null) {
            commandAccess.setID(command, -5);
            label = command.getLabel();
        }
        if (label == null) {
            label = "";
        }
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        try {
            con.reserve();
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(middleCommandBytes);
            os.writeUTF(label);
            os.writeInt(command != null ? commandAccess.getID(command) : -100);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Same message shape as addLeftCommand with its own prefix, using ID -7 for a non-null command
     * and -100 for null.
     */
    public static void addRightCommand(Command command) {
        String label = "";
        if (command != null) {
            commandAccess.setID(command, -7);
            label = command.getLabel();
        }
        if (label == null) {
            label = "";
        }
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        try {
            con.reserve();
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(rightCommandBytes);
            os.writeUTF(label);
            os.writeInt(command != null ? commandAccess.getID(command) : -100);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Sends only its prefix, with no payload; it never reads commandAccess, so it can run before
     * setCommandAccess.
     */
    public static void clearCommands() {
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        try {
            con.reserve();
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(clearCommandsBytes);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Sends a bare prefix built on each call; here reserve runs before the try, so release in
     * finally pairs only with a reserve that succeeded.
     */
    public static void paintMenu() {
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(menuTarget, decode(""), true));
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Same shape as paintMenu: a bare prefix built per call, with no payload.
     */
    public static void dismissMenu() {
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(menuTarget, decode(""), true));
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Writes one add-command record in fixed field order: prefix, short label, long label, type,
     * priority, ID, accessMenu, forced-right, then forced-middle. The receiver must read the same
     * order, so fields cannot be reordered or dropped on one side only. accessMenu is true for the
     * left and right groups of updateCommandSet and false for topBar and bottomBar.
     */
    private static void sendCommandInfo(Command command, boolean accessMenu) {
        String shortLabel = command.getLabel();
        if (shortLabel == null) {
            shortLabel = emptyLabel;
        }
        String longLabel = command.getLongLabel();
        if (longLabel == null) {
            longLabel = emptyLabel;
        }
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        try {
            con.reserve();
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(addCommandBytes);
            os.writeUTF(shortLabel);
            os.writeUTF(longLabel);
            os.writeInt(command.getCommandType());
            os.writeInt(command.getPriority());
            os.writeInt(commandAccess.getID(command));
            os.writeBoolean(accessMenu);
            os.writeBoolean(commandAccess.isForcedRight(command));
            os.writeBoolean(commandAccess.isForcedMiddle(command));
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Bare-prefix message sent once at the end of updateCommandSet.
     */
    private static void refreshMenu() {
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(menuTarget, decode(""), true));
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    // Reverses the XOR encoding of string constants (five-key cycle).
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            // The key depends only on the position modulo 5, so characters 0 and 5 share a key.
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 118;
                    break;
            }
            // XOR is its own inverse, so the same key cycle both encodes and decodes; the cast
            // narrows the int result back to char.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
