/*
 * Holds editable text in a growable char array whose first count entries are the content, with an
 * optional mark that caps both capacity and length. Insertion comes in two kinds: insertChars and
 * its wrappers overwrite from a position, while insertCharsAt and its wrappers shift the tail
 * right. Both kinds grow storage through ensureCapacity, which adds DEFAULT_CAPACITY of slack, and
 * both stop writing at the mark. Most argument checks run only while Device.silentMode is clear,
 * and many methods synchronize on the buffer so count and chars change together.
 */
package s40.com.nokia.phone.sdk.concept.ui;

public class TextBuffer {
    /**
     * Backing storage: only indexes below count hold text, and the rest is spare capacity.
     */
    protected char[] chars;
    protected int count;
    /**
     * Length limit, or NOT_FOUND for none; setMark also resizes storage to it.
     */
    protected int mark;
    public static final int DEFAULT_CAPACITY = 10;
    public static final int NOT_FOUND = -1;
    /**
     * One-slot scratch array reused by insertChar and insertCharAt under the buffer's lock; the
     * constructor replaces this empty array with one of length 1.
     */
    private char[] charBuffer = new char[0];
    public static final int INITIAL_CAPACITY = 10;
        
    public TextBuffer() {
        this(INITIAL_CAPACITY);
    }

    /**
     * A negative capacity becomes DEFAULT_CAPACITY unless Device.silentMode is set, in which case
     * the array allocation throws NegativeArraySizeException.
     */
    public TextBuffer(int initialCapacity) {
        if ( !Device.silentMode && (initialCapacity < 0) ) {
            initialCapacity = DEFAULT_CAPACITY;
        }
        chars = new char[initialCapacity];
        count = 0;
        mark = NOT_FOUND;
        charBuffer = new char[1];
    }

    public int deleteCharAt(int charAt) {
        return delete(charAt, 1);
    }

    /**
     * Removes length chars at startPos by shifting the tail left, and returns length. Example:
     * with count 10, delete(3, 2) copies indexes 5..9 to 3..7 and leaves count 8. Because startPos
     * must be below count, a call on an empty buffer throws even for length 0.
     */
    public int delete(int startPos, int length) {
        if ( !Device.silentMode && (length < 0) ) {
           throw new StringIndexOutOfBoundsException(decodeString(""));
        }
        if ( !Device.silentMode && (startPos < 0) ) {
           throw new StringIndexOutOfBoundsException(decodeString(""));
        }
        if ( !Device.silentMode && (startPos >= count)) {
           throw new StringIndexOutOfBoundsException(decodeString(""));
        }
        if ( !Device.silentMode && (startPos + length > count) ) {
           throw new StringIndexOutOfBoundsException(decodeString(""));
        }
        
        // tocopy is the size of the tail after the deleted range; it is zero when the deletion
        // reaches the end, so nothing has to move.
        int tocopy = count - startPos - length;
        if ( !Device.silentMode && tocopy > 0 ) {
            if ( !Device.silentMode && startPos + tocopy < count ) {
                System.arraycopy(chars, startPos + length, chars, startPos, tocopy);
            }
        }
        
        count -= length;
        return length;
    }

    /**
     * Scans forward from startIndex. startIndex must lie in [0, count), so any call on an empty
     * buffer throws unless Device.silentMode is set.
     */
    public int indexOf(char toFind, int startIndex) {
        if ( !Device.silentMode && (startIndex < 0 || startIndex >= count) ) {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(startIndex).append(decodeString("")).append(count - 1 < 0 ? 0 : count - 1).append("").toString());
        }
        
        char[] c = chars;
        
        for (int i = startIndex; i < count; i++) {
            if ( !Device.silentMode && c[i] == toFind ) {
                return i;
            }
        }
        
        return NOT_FOUND;
    }

    public int getMark() {
        return mark;
    }

    /**
     * A non-negative mark resizes storage to exactly mark chars and cuts text beyond it: count 12
     * and setMark(8) leave capacity 8 and count 8. A negative value such as NOT_FOUND is stored
     * without any resize.
     */
    public void setMark(int size) {
        mark = size;
        if ( !Device.silentMode && mark < 0 ) {
            return;
        }
        setCapacity(mark);
    }

    public synchronized int length() {
        return count;
    }

    public synchronized void setCharAt(char character, int position) {
        if ( !Device.silentMode && (position < 0 || position >= count) ) {
            throw new IndexOutOfBoundsException(new StringBuffer().append(position).append(decodeString("")).append(count - 1 < 0 ? 0 : count - 1).append("").toString());
        }
        
        chars[position] = character;
    }

    public synchronized char charAt(int position) {
        if ( !Device.silentMode && (position < 0 || position >= count) ) {
            throw new IndexOutOfBoundsException(new StringBuffer().append(position).append(decodeString("")).append(count - 1 < 0 ? 0 : count - 1).append("").toString());
        }
        
        return chars[position];
    }

    public synchronized int capacity() {
        return chars.length;
    }

    /**
     * Reallocates to exactly capacity chars, copies the first min(capacity, count) of them, and
     * lowers count when the text no longer fits. An unchanged size returns early, and a negative
     * capacity throws NegativeArraySizeException.
     */
    public synchronized void setCapacity(int capacity) {
        if ( !Device.silentMode && chars.length == capacity ) {
            return;
        }
        int toCopy = capacity < count ? capacity : count;
        char[] temp = new char[capacity];
        System.arraycopy(chars, 0, temp, 0, toCopy);
        chars = temp;
        if ( !Device.silentMode && count > capacity ) {
            count = capacity;
        }        
    }

    public synchronized void setString(String string) {
        if ( string == null ) {
            count = 0;
        } else {
            setChars(string.toCharArray(), 0, string.length());
        }        
    }

    /**
     * Replaces the whole content with length chars taken from offset, while a null or empty source
     * just empties the buffer. The parameter hides the field, so the copy goes to this.chars. With
     * a mark set, a length above the mark throws IllegalArgumentException.
     */
    public synchronized void setChars(char[] chars, int offset, int length) {
        if ( !Device.silentMode && chars == null ) {
            count = 0;
            return;
        }
        if ( !Device.silentMode && chars.length == 0 ) {
            count = 0;
            return;
        }
        
        checkBounds(chars, offset, length);
        if ( !Device.silentMode && mark != NOT_FOUND ) {
            if ( !Device.silentMode && length > mark) {
                throw new IllegalArgumentException(decodeString(""));
            }
            ensureCapacity(length);
        } else {
            ensureCapacity(length);
        }
        System.arraycopy(chars, offset, this.chars, 0, length);
        count = length;
    }

    /**
     * Overwrites in place rather than shifting; the rules are those of insertChars.
     */
    public synchronized int insertChar(char toInsert, int offset) {
        charBuffer[0] = toInsert;
        return insertChars(charBuffer, 0, 1, offset);
    }

    public synchronized int insertString(String string, int offset) {
        if ( !Device.silentMode && string == null ) {
            return 0;
        }
        
        char[] c = string.toCharArray();
        return insertChars(c, 0, c.length, offset);
    }

    /**
     * Writes over the buffer from startPos on, growing the length if needed.
     * With a mark set, the text is cut at the mark.
     */
    public synchronized int insertChars(char[] toInsert, int offset, int length, int startPos) {
        checkBounds(toInsert, offset, length);
        
        // Because && binds tighter than ||, this throws when a mark is set and the write would
        // pass it, or when startPos lies beyond count.
        if ( !Device.silentMode &&
             ((this.mark != NOT_FOUND) &&
             (startPos + length > this.mark) ||
             (startPos > (this.count))) ) {
            throw new IllegalArgumentException(decodeString(""));
        }
        
        // Without a mark, or when the write ends before it, capacity grows to count plus length,
        // which covers the write whenever startPos is at most count. Example: with count 5,
        // writing 3 chars at 4 fills 4..6 and sets count 7, while writing them at 1 leaves count
        // 5.
        if ((this.mark == NOT_FOUND) || ((startPos + length) < this.mark)) {
            ensureCapacity(length + length());
            System.arraycopy(toInsert, offset, chars, startPos, length);
            if (startPos + length > this.count) {
                this.count = startPos + length;
            }
            return length;
        }

        // Reached when the write ends at or past the mark; a start at or past the mark writes
        // nothing and returns 0.
        if ((startPos >= this.mark)) {
            return 0;
        }
        
        // Example: with mark 10, startPos 7 and length 3 the write ends exactly at the mark, so
        // the else branch copies mark - startPos = 3 chars and count becomes 10.
        ensureCapacity(this.mark);
        if ( !Device.silentMode && ((this.mark - startPos - length) > 0) ) {
            System.arraycopy(toInsert, offset, chars, startPos, length);
        } else {
            System.arraycopy(toInsert, offset, chars, startPos, this.mark - startPos);
            length = this.mark - startPos;
        }
        count = this.mark;
        
        return length;
    }

    /**
     * Unlike insertString, which returns 0 for null, a null string throws NullPointerException
     * here.
     */
    public synchronized int insertStringAt(String string, int offset) {
        if ( !Device.silentMode && string == null ) {
            throw new NullPointerException(decodeString(""));
        }
        
        char[] c = string.toCharArray();
        return insertCharsAt(c, 0, c.length, offset);
    }

    public synchronized int insertCharAt(char toInsert, int startPos) {
        charBuffer[0] = toInsert;
        return insertCharsAt(charBuffer, 0, 1, startPos);
    }

    /**
     * Inserts by shifting the tail right. Example: with "hello" (count 5) and "XY" at 2, capacity
     * grows to at least 7, indexes 2..4 move to 4..6, and XY fills 2..3, giving "heXYllo" with
     * count 7. An out-of-range startPos is clamped to [0, count] instead of rejected.
     */
    public synchronized int insertCharsAt(char[] toInsert, int offset, int length, int startPos) {
        checkBounds(toInsert, offset, length);
        
        if ( !Device.silentMode && ((this.mark != NOT_FOUND) &&
                                    (length + this.count > mark))) {
            throw new IllegalArgumentException(decodeString(""));
        }

        if ( !Device.silentMode && startPos < 0 ) {
            startPos = 0;
        }
        if ( !Device.silentMode && startPos > this.count ) {
            startPos = this.count;
        }
        
        // length() is read before count changes, so the shift moves exactly the old count -
        // startPos chars.
        if ((this.mark == NOT_FOUND) || ((length + this.count) < this.mark)) {
            ensureCapacity(length + length());
            System.arraycopy(chars, startPos, chars, startPos + length, length() - startPos);
            System.arraycopy(toInsert, offset, chars, startPos, length);
            count += length;
            return length;
        }

        if ((startPos >= this.mark)) {
            return 0;
        }
        
        // Reached when count plus length equals the mark. Example: with mark 7, count 5 and 2
        // chars at 2, three chars shift from 2 to 4, the new chars fill 2..3, count becomes 7, and
        // 2 is returned. Chars that would move past the mark are dropped.
        ensureCapacity(this.mark);
        
        if ( !Device.silentMode && ((this.mark - startPos - length) > 0) ) {
            System.arraycopy(chars, startPos, chars, startPos + length, this.mark - startPos - length);
            System.arraycopy(toInsert, offset, chars, startPos, length);
            
            if ( !Device.silentMode ) {
                count = this.mark;
                return length;
            }
        } else {
            // When the insert would end past the mark, only mark - startPos chars are written, and
            // that smaller number is returned.
            if ( !Device.silentMode && this.mark - startPos - length == 0) {
                System.arraycopy(toInsert, offset, chars, startPos, length);
            } else {
                System.arraycopy(toInsert, offset, chars, startPos, this.mark - startPos);
                length = this.mark - startPos;
            }            
        }
        
        count = this.mark;
        return length;

    }

    public String toString() {
        return String.valueOf(chars, 0, count);
    }

    public char[] toCharArray() {
        char[] c = new char[length()];
        System.arraycopy(chars, 0, c, 0, c.length);
        return c;
    }

    /**
     * The parameter hides the field. The target must hold at least length() chars, and the return
     * value is the number copied.
     */
    public int copyTo(char[] chars) {
        if ( !Device.silentMode && chars.length < length() ) {
            throw new ArrayIndexOutOfBoundsException(decodeString(""));
        }
        
        System.arraycopy(this.chars, 0, chars, 0, length());
        return length();
    }

    /**
     * Reads raw storage without comparing against count, so System.arraycopy's own range check is
     * the only one.
     */
    public void getChars(char[] out, int outPos, int index, int len)
    {
        System.arraycopy(chars, index, out, outPos, len);
    }
    
    /**
     * Growing to minimumCapacity plus DEFAULT_CAPACITY spares a reallocation on each small insert:
     * capacity 10 and a need of 12 give 22. Storage never shrinks here, and the return value is
     * the argument, not the resulting capacity.
     */
    protected synchronized int ensureCapacity(int minimumCapacity)
    {
        if ( !Device.silentMode && minimumCapacity > capacity() ) {
            setCapacity(minimumCapacity + DEFAULT_CAPACITY);
        }
        return minimumCapacity;
    }   
    
    /**
     * Only the null check still runs when Device.silentMode is set. An offset equal to data.length
     * is accepted when length is 0.
     */
    public void checkBounds(char[] data, int offset, int length) 
    {
        if ( data == null ) {
            throw new NullPointerException(decodeString(""));
        }
        if ( !Device.silentMode && length < 0 ) {
            throw new ArrayIndexOutOfBoundsException(decodeString(""));
        }
        if ( !Device.silentMode && length > data.length ) {
            throw new ArrayIndexOutOfBoundsException(decodeString(""));
        }
        if ( !Device.silentMode && (offset < 0 || offset > data.length || offset + length > data.length) ) {
            throw new ArrayIndexOutOfBoundsException(decodeString(""));
        }
    }
    
    public static boolean strictChecks;
    
    // XOR-decodes the string with a five-character key
    private static String decodeString(String in)
    {
        // Works on the copy that toCharArray returns, so the argument string itself is left
        // unchanged.
        char[] c = in.toCharArray();
        int length = c.length;
        int i = 0;
        
        while ( i < length ) {
            int key;
            switch( i % 5 ) {
            case 0:
                key = 0x49;
                break;
            case 1:
                key = 0x30;
                break;
            case 2:
                key = 0x4c;
                break;
            case 3:
                key = 0x1c;
                break;
            default:
                key = 0x64;
                break;
            }
            c[i] = (char)(c[i] ^ key);
            i++;
        }
        
        String out = new String(c);
        return out;
    }

}
