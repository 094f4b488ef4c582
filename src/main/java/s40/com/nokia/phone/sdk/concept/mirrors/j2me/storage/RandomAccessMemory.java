/*
 * A growable byte array with a logical length smaller than or equal to its capacity, plus one
 * read/write position shared by read and write. All access is synchronized on the object. Bytes
 * beyond the length are always zero, so gaps left by seeking past the end read back as zeros.
 */
package s40.com.nokia.phone.sdk.concept.mirrors.j2me.storage;

import s40.com.nokia.phone.sdk.concept.util.Protection;

/**
 * An in-memory file of the phone's record storage, read and written at a
 * movable position; it grows as it is written past its end.
 */
public class RandomAccessMemory implements Protection
{
    private String name;
    private byte[] data;
    /**
     * This is the file size, which can be smaller than data.length after growth, and it never
     * decreases.
     */
    private int length;
    private int position;

    public RandomAccessMemory(String name, byte[] contents)
    {
        this.name = name;
        // The caller's array is used as storage, not copied, so writes that fit change it in
        // place.
        this.data = contents;
        this.length = contents.length;
    }

    public String getName()
    {
        return name;
    }

    public synchronized int length()
    {
        return length;
    }

    public synchronized void seek(int position)
    {
        this.position = position;
    }

    /**
     * Reads up to len bytes from the current position.
     *
     * @return the number of bytes read, or -1 at the end of the file
     */
    public synchronized int read(byte[] buffer, int offset, int len)
    {
        // For example, with length 10 and position 8, asking for 5 bytes gives count 2, moves the
        // position to 10 and returns 2. The next read then returns -1.
        int count = Math.min(len, length - position);
        if (count <= 0)
        {
            // A zero-length request returns 0 even at the end; a position past the end gives a
            // negative count and so -1.
            return len == 0 ? 0 : -1;
        }
        System.arraycopy(data, position, buffer, offset, count);
        position += count;
        return count;
    }

    /**
     * Writes len bytes at the current position.
     */
    public synchronized void write(byte[] buffer, int offset, int len)
    {
        int end = position + len;
        if (end > data.length)
        {
            // Capacity at least doubles. For example, capacity 10, position 8 and 5 bytes to write
            // give end 13, and the new capacity is max(13, 20) = 20.
            byte[] grown = new byte[Math.max(end, data.length * 2)];
            // Only the first length bytes carry data, so only they are copied; the rest of the new
            // array stays zero.
            System.arraycopy(data, 0, grown, 0, length);
            data = grown;
        }
        System.arraycopy(buffer, offset, data, position, len);
        position = end;
        // Writing inside the file leaves the length unchanged, and only writing past the end
        // extends it.
        if (end > length)
        {
            length = end;
        }
    }
}
