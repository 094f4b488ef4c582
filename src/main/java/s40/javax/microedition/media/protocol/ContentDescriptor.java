package s40.javax.microedition.media.protocol;

/**
 * Describes the type of a stream's content (CommonDataSource has none to give).
 */
public class ContentDescriptor {
}
