package s40.javax.microedition.media;

/**
 * A control over a part of a player's or data source's behaviour; each kind of control
 * is an interface that extends this one.
 */
public interface Control {
}
