/*
 * A multi-tap state machine between key events, a shared timer and a TextInput client. keyPressed
 * decides whether a press starts a new entry or steps the one in progress, works out the
 * characters the key allows under the client's constraints, keeps the current choice as pending
 * and schedules the timeout again. setFinished ends an entry and passes the pending character to
 * textClient.keyEntered. It is called on a new key, the star key, new constraints or onTimeout.
 * State shared with the timeout path changes under the handler's lock.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import java.util.Timer;

import s40.com.nokia.phone.sdk.concept.ui.widgets.SymbolTable;
import s40.javax.microedition.lcdui.TextField;

/**
 * Turns number key presses into characters for a text client (multi-tap): each press of the
 * same key within the timeout steps to the key's next character, another key or the timeout
 * finishes the character and hands it to the client. The star key opens the symbol table.
 */
public class InputHandler
{
    /** Time in milliseconds after which a pending character is finished. */
    private static final int TIMEOUT = 1000;

    /** Characters of the keys 0 to 9, in the order the presses step through them. */
    private static final String[] KEY_CHARS = {
        " 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
    };

    /**
     * A daemon timer shared by all handlers, so pending timeouts do not keep the VM running; one
     * thread runs all of them.
     */
    private static final Timer timer = new Timer(true);

    private TextInput textClient;
    /**
     * task is the timeout of the entry in progress. Each press cancels it and schedules a new one,
     * so the full TIMEOUT counts from the last press.
     */
    private TextHandlerTask task;

    /** Character that waits to be handed to the client; 0 when none. */
    private char pending;
    /** Set when the pending character is to be handed to the client once the entry finishes. */
    private boolean modified;
    /** Set when no entry is in progress: the next key press starts a new character. */
    private boolean finished = true;
    /** Key (0 to 9) of the entry in progress, the characters it steps through and the steps. */
    private int pendingKey = -1;
    private String entryChars;
    /**
     * taps counts the presses after the first; the shown character is entryChars at taps modulo
     * its length.
     */
    private int taps;

    /**
     * Sets the client that receives the characters, and makes this its handler.
     */
    public void setTextClient(TextInput client)
    {
        textClient = client;
        client.setTextHandler(this);
    }

    /**
     * Whether the constraints name an input type this handler knows (ANY to DECIMAL).
     */
    public boolean validate(int constraints)
    {
        // The mask drops modifier flags such as the INITIAL_CAPS bits and leaves only the input
        // type.
        int type = constraints & TextField.CONSTRAINT_MASK;
        return type >= TextField.ANY && type <= TextField.DECIMAL;
    }

    /**
     * New constraints of the client: the entry in progress is finished first.
     */
    public boolean updateConstraints(int constraints)
    {
        // A character picked under the old constraints is handed over before the new ones apply.
        setFinished(true);
        return validate(constraints);
    }

    /**
     * Handles a key press of the client; returns whether the key was used. A number key steps
     * through those of its characters that the client's constraints allow; a key that allows
     * only one hands it over at once.
     */
    public boolean keyPressed(int keyCode)
    {
        if (keyCode == '*')
        {
            // The entry in progress is handed over before the table opens.
            setFinished(true);
            new SymbolTable(textClient, this).showPicker(0);
            return true;
        }
        // For example, '7' gives 7. Keys such as '#' fall outside 0 to 9 and are refused.
        int key = keyCode - '0';
        if (key < 0 || key > 9)
        {
            return false;
        }
        boolean newEntry;
        synchronized (this)
        {
            // Read under the lock, because setFinished writes finished and may run on another
            // thread.
            newEntry = finished || key != pendingKey;
        }
        if (newEntry)
        {
            // hands the character of the last entry over, then starts one for this key; letters
            // are capitals when the constraints ask for one at a word or sentence start
            setFinished(true);
            int constraints = textClient.getConstraints();
            boolean upperCase = (constraints & TextField.INITIAL_CAPS_SENTENCE) != 0 && textClient.isNewSentence()
                    || (constraints & TextField.INITIAL_CAPS_WORD) != 0 && textClient.isNewWord();
            StringBuffer allowed = new StringBuffer();
            for (int i = 0; i < KEY_CHARS[key].length(); i++)
            {
                char c = KEY_CHARS[key].charAt(i);
                if (upperCase)
                {
                    c = Character.toUpperCase(c);
                }
                // Each candidate is tested alone, so "abc2" under a numeric type may shrink to "2"
                // if only that character passes isValid.
                if (TextInputUtil.isValid(new char[] { c }, constraints))
                {
                    allowed.append(c);
                }
            }
            if (allowed.length() == 0)
            {
                // The key is refused: the previous entry was already handed over above, and no new
                // entry starts.
                return false;
            }
            synchronized (this)
            {
                pendingKey = key;
                taps = 0;
                entryChars = allowed.toString();
                // The first character becomes pending at once; modified makes it count when the
                // entry finishes.
                insertSymbol(entryChars.charAt(0));
                setModified(true);
                finished = false;
            }
            if (allowed.length() == 1)
            {
                // A key with one allowed character hands it over at once, and no timeout is
                // scheduled.
                setFinished(true);
                return true;
            }
        }
        synchronized (this)
        {
            if (task != null)
            {
                task.cancel();
            }
            // A new entry has already placed its first character, so only a repeated press steps.
            // With "abc2" (length 4), taps 1 gives 'b' and taps 4 wraps back to 'a'.
            if (!newEntry)
            {
                taps++;
                insertSymbol(entryChars.charAt(taps % entryChars.length()));
            }
            task = new TextHandlerTask(this);
            timer.schedule(task, TIMEOUT);
        }
        return true;
    }

    /**
     * Makes c the character that waits to be handed to the client.
     */
    public synchronized void insertSymbol(char c)
    {
        pending = c;
    }

    /**
     * Sets whether the waiting character is to be handed to the client when the entry finishes.
     */
    public synchronized void setModified(boolean modified)
    {
        this.modified = modified;
    }

    /**
     * Finishes (true) or opens (false) the entry; finishing hands the waiting character to
     * the client when it was marked as modified.
     */
    public void setFinished(boolean finished)
    {
        char c = 0;
        synchronized (this)
        {
            if (task != null)
            {
                task.cancel();
                task = null;
            }
            // false only reopens the entry: the pending character stays and nothing is handed
            // over.
            this.finished = finished;
            if (!finished)
            {
                return;
            }
            if (modified)
            {
                c = pending;
            }
            // Cleared even when not modified, so a later finish cannot hand over a stale
            // character; a 0 is never handed over.
            pending = 0;
            modified = false;
        }
        // handed over outside the lock: the client repaints under the display lock
        if (c != 0)
        {
            textClient.keyEntered(c);
        }
    }

    /**
     * The timeout of the entry in progress: the character is finished.
     */
    public void onTimeout()
    {
        setFinished(true);
    }

    /**
     * Whether c stays readable in masked (password) text: characters that no number key
     * gives, such as those of the symbol table.
     */
    public boolean isUnmasked(char c)
    {
        // Lowercasing first makes 'A' match "abc2". A space is in " 0", so it is masked too, while
        // '@' is in no key and stays readable.
        char lower = Character.toLowerCase(c);
        for (int i = 0; i < KEY_CHARS.length; i++)
        {
            if (KEY_CHARS[i].indexOf(lower) >= 0)
            {
                return false;
            }
        }
        return true;
    }
}
