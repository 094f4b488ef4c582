package s40.com.sun.midp.midletsuite;

/**
 * The information kept about an installed suite (what SuiteRecord.getSuite
 * hands out).
 */
public class InstallInfo {
}
