/*
 * Defines the permission level codes and a fixed table of permissions, and builds level sets for a
 * domain. A set is a byte array indexed by permission id, which is the row number in the table.
 * The accessors read that table by id, and idOf maps a name back to its id. With the single row
 * here, every set has length 1 and 0 is the only valid id.
 */
package s40.com.sun.midp.security;

/**
 * The permissions and the permission sets of the protection domains.
 * A set holds one level (byte) per permission; forDomain gives the pair
 * {highest levels, current levels} that a SecurityToken is made from.
 */
public final class Permissions {
    /** Denied; the user is not asked. */
    public static final byte NEVER = 0;
    /** Allowed without asking. */
    public static final byte ALLOW = 1;
    /** The user allowed it for good. */
    public static final byte BLANKET_GRANTED = 2;
    /** The user may be asked to allow it for good. */
    public static final byte BLANKET = 4;
    /** The user may allow it until the MIDlet ends; as a current level: allowed so. */
    public static final byte SESSION = 8;
    /** The user is asked each time. */
    public static final byte ONESHOT = 16;
    /** The user denied it this time; asked again next time. */
    public static final byte USER_DENIED = 32;
    /** The user denied it for good. */
    public static final byte BLANKET_DENIED = -128;

    /** The domain that holds every permission without asking. */
    static final String INTERNAL_DOMAIN = "internal";

    /** One row per permission: group, name, target. */
    private static final String[][] permissions = {
        { INTERNAL_DOMAIN, INTERNAL_DOMAIN, INTERNAL_DOMAIN },
    };

    private Permissions() {
    }

    /**
     * @param caller not needed to read the domains
     * @param domain the protection domain's name
     * @return {highest levels, current levels}: all ALLOW for the internal
     *         domain, all NEVER for any other
     */
    public static byte[][] forDomain(SecurityToken caller, String domain) {
        // Both arrays start as zeros, which is NEVER for every permission.
        byte[] maximums = getEmptySet();
        byte[] levels = getEmptySet();
        // Example: forDomain(null, "internal") gives {{1}, {1}}, all ALLOW, while any other name,
        // null included, gives {{0}, {0}}.
        if (INTERNAL_DOMAIN.equals(domain)) {
            for (int i = 0; i < maximums.length; i++) {
                maximums[i] = ALLOW;
                levels[i] = ALLOW;
            }
        }
        // Two separate arrays are returned, so the current levels can change without touching the
        // highest levels.
        return new byte[][] { maximums, levels };
    }

    /**
     * @return an empty permission set (every permission NEVER)
     */
    public static byte[] getEmptySet() {
        // Sized from the table, so a set has one slot per permission, and each call returns a
        // fresh array.
        return new byte[permissions.length];
    }

    /** @return the target that the permission guards */
    public static String getTarget(int permission) {
        // An id outside 0..length-1 throws ArrayIndexOutOfBoundsException, and the same holds for
        // getGroup and getName.
        return permissions[permission][2];
    }

    /** @return the group the permission belongs to */
    public static String getGroup(int permission) {
        return permissions[permission][0];
    }

    /** @return the permission's name */
    public static String getName(int permission) {
        return permissions[permission][1];
    }

    /**
     * @return the permission with that name, or -1 if there is none
     */
    static int idOf(String name) {
        // A linear scan of the name column with exact matching; idOf("internal") is 0.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i][1].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
