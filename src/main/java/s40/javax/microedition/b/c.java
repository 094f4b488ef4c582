package s40.javax.microedition.b;

/**
 * A record of a positioned record store (c.storage.RecordStore).
 */
public interface c {
}
