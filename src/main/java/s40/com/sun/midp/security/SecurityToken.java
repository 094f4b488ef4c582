/*
 * Answers permission checks for one holder from two per-permission level arrays, and asks the user
 * when the domain lets the user decide. checkIfPermissionAllowed never asks, checkPermission only
 * reports, and checkForPermission may ask and then record the answer in the current levels.
 * askUser is static: questions are serialized on questionLock because the answer comes back in the
 * static accepted field. The Yes and No commands are created once and reused by every alert.
 */
package s40.com.sun.midp.security;

import s40.com.nokia.phone.sdk.concept.ui.widgets.ModalAlert;
import s40.javax.microedition.lcdui.Command;

/**
 * The permissions held by a piece of code: the highest level of each
 * permission (what its domain allows) and its current level (what the user
 * answered so far). Asking the user goes through a ModalAlert.
 */
public final class SecurityToken {
    /** Flow flag; 0 keeps the normal path. */
    public static int flag;

    /** The answer to the last question: whether the accept command was chosen. */
    static boolean accepted;

    private static Command acceptCommand;
    private static Command denyCommand;
    /** One question at a time: the answer is kept in a static. */
    private static final Object questionLock = new Object();

    private final byte[] maximums;
    private final byte[] levels;

    /**
     * @param creator the token of the code making this one (its callers have
     *        checked it already), or null for the first token
     * @param permissions {highest levels, current levels}, as
     *        Permissions.forDomain gives them; the current levels are kept,
     *        not copied, so that the answers reach the owner's copy
     */
    public SecurityToken(SecurityToken creator, byte[][] permissions) {
        // The creator token is neither consulted nor kept.
        this.maximums = permissions[0];
        this.levels = permissions[1];
    }

    /**
     * Checks that the permission is allowed without asking.
     *
     * @throws SecurityException if it is not
     */
    public void checkIfPermissionAllowed(int permission) {
        byte level = levels[permission];
        // Only ALLOW and BLANKET_GRANTED pass here; SESSION, and every level the user could still
        // be asked about, throws.
        if (level != Permissions.ALLOW && level != Permissions.BLANKET_GRANTED) {
            throw new SecurityException();
        }
    }

    /**
     * Checks the permission, asking the user when its domain lets the user
     * decide; a yes for good or for the session is remembered.
     *
     * @throws SecurityException if it is denied
     */
    public void checkForPermission(int permission, String group, String name, String description, String resource, String domain)
            throws InterruptedException {
        byte level = levels[permission];
        // Levels that are already granted return without a question.
        if (level == Permissions.ALLOW || level == Permissions.BLANKET_GRANTED || level == Permissions.SESSION) {
            return;
        }
        byte highest = maximums[permission];
        // NEVER as the highest level, or a blanket denial, fails without asking.
        if (highest == Permissions.NEVER || level == Permissions.BLANKET_DENIED) {
            throw new SecurityException();
        }
        // The alert title is the permission name, and its lines are group, description, resource
        // and domain. Because highest is what is offered, an accepted answer returns highest
        // itself. Example: highest is SESSION and the user says Yes, so SESSION comes back and is
        // stored below; No gives USER_DENIED, which is not stored, so the next call asks again.
        switch (askUser(this, name, group, description, resource, domain, highest, level)) {
            case Permissions.BLANKET:
                levels[permission] = Permissions.BLANKET_GRANTED;
                return;
            case Permissions.SESSION:
                levels[permission] = Permissions.SESSION;
                return;
            // A one-shot yes allows only this call and leaves the stored level unchanged.
            case Permissions.ONESHOT:
                return;
            // USER_DENIED lands here, as does any offered level other than the three cases above.
            default:
                throw new SecurityException();
        }
    }

    /**
     * @return 1 if the named permission is allowed, -1 if the user would be
     *         asked, 0 if it is denied or unknown
     */
    public int checkPermission(String permissionName) {
        // Example: an unknown name gets -1 from idOf and so returns 0 here.
        int permission = Permissions.idOf(permissionName);
        if (permission < 0) {
            return 0;
        }
        byte level = levels[permission];
        if (level == Permissions.ALLOW || level == Permissions.BLANKET_GRANTED || level == Permissions.SESSION) {
            return 1;
        }
        if (maximums[permission] == Permissions.NEVER || level == Permissions.BLANKET_DENIED) {
            return 0;
        }
        // Neither granted nor ruled out, so the user could still be asked.
        return -1;
    }

    /**
     * Asks the user with a modal alert whose text is made of the non-null
     * parts given, and waits for the answer.
     *
     * @param offered the level the user is offered (BLANKET, SESSION or ONESHOT)
     * @param current the current level of what is asked
     * @return offered if the user accepted, else Permissions.USER_DENIED
     */
    public static int askUser(SecurityToken token, String title, String subject, String suite, String location,
            String resource, int offered, int current) throws InterruptedException {
        StringBuffer text = new StringBuffer();
        String[] parts = { subject, suite, location, resource };
        // Null parts are skipped and the others joined with newlines, so the text has no empty
        // lines.
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(parts[i]);
            }
        }
        ModalAlert alert = new ModalAlert(title, text.toString(), null, null);
        alert.addCommand(getAcceptCommand());
        alert.addCommand(getDenyCommand());
        alert.setCommandListener(new AlertCommandListener(alert));
        // Holding the lock across show and the read of accepted keeps two questions from using the
        // static answer at the same time.
        synchronized (questionLock) {
            // Reset first so that an answer to an earlier question cannot count as a yes.
            accepted = false;
            alert.show();
            return accepted ? offered : Permissions.USER_DENIED;
        }
    }

    /**
     * Created lazily under the class lock, so every alert gets the same Command object.
     */
    static synchronized Command getAcceptCommand() {
        if (acceptCommand == null) {
            acceptCommand = new Command("Yes", Command.OK, 1);
        }
        return acceptCommand;
    }

    private static synchronized Command getDenyCommand() {
        if (denyCommand == null) {
            denyCommand = new Command("No", Command.CANCEL, 1);
        }
        return denyCommand;
    }
}
