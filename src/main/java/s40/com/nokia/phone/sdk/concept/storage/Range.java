/*
 * An immutable value set once by the constructor; nothing checks that first is at most last or
 * that offset lies between them.
 */
package s40.com.nokia.phone.sdk.concept.storage;

/**
 * A range of values as the host reports it: its first and last value and an
 * offset into it.
 */
public class Range {
    public final int first;
    public final int last;
    public final int offset;

    public Range(int first, int last, int offset) {
        this.first = first;
        this.last = last;
        this.offset = offset;
    }
}
