/*
 * Queries a remote target over pooled mirror connection 1. Each query reserves the connection,
 * writes a request built from the static target string, and reads a response header. It then reads
 * either a boolean, which refresh caches in the static ready flag, or a UTF string, which
 * fetchName returns. isReady runs a refresh before reporting the flag. refreshCount grows after a
 * refresh whenever SimulatorBase.menuToggled is set, and a failed fetchName flips that flag if the
 * count was nonzero on entry.
 */
package s40.com.nokia.phone.sdk.concept.remotestate;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

/**
 * Singleton for querying the mirror target over a mirror connection.
 *
 */
public class MirrorTargetState {

    private MEMirrorConnectionPool connectionPool = MEMirrorConnectionPool.getInstance();
    private static String target = xorDecode("");
    private static MirrorTargetState instance = null;
    private static boolean ready = false;
    public static int refreshCount = 0;
	private static boolean paused = false;

    /**
     * The static block has already built the instance, so this normally returns it; the lazy
     * creation is only tried while refreshCount is zero.
     */
    public static MirrorTargetState getInstance() {
        if (refreshCount == 0) {
			if (instance == null) {
				instance = new MirrorTargetState();
			}
        }
		return instance;
    }

    private MirrorTargetState() {
    }

    public boolean isReady() {
        refresh();
        return ready;
    }

    public String fetchName() {
        // The count is read before the exchange, so a later toggle depends on its value at entry.
        int tempcount = refreshCount;
        
        // Locking the instance keeps fetchName and refresh from interleaving their writes and
        // reads on the one shared connection.
        synchronized(this) {
            MirrorConnection conn = connectionPool.getConnection(1);
            conn.reserve();
        
            try {
                MirrorOutputStream moutput = conn.getMirrorOutput();
                MirrorInputStream minput = conn.getMirrorInput();
                
                byte[] data = MirrorOutputStream.mirrorTargetToBytes(target, xorDecode(""), false);
                moutput.write(data);
                moutput.flush();
                
                minput.readResponseHeader();
                // A successful read returns here, and the finally block still releases the
                // connection.
                return minput.readUTF();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                conn.release();
            }
        }
        
        // Reached only when the exchange threw.
        String name = xorDecode("");
        if (tempcount != 0) {
            SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
        }
        
        return name;
    }
    
    public void refresh()  {
        int tempcount = refreshCount;
        
        synchronized(this) {
            MirrorConnection conn = connectionPool.getConnection(1);
            conn.reserve();
            
            try {
                MirrorOutputStream moutput = conn.getMirrorOutput();
                MirrorInputStream minput = conn.getMirrorInput();

                byte[] data = MirrorOutputStream.mirrorTargetToBytes(target, xorDecode(""), false);
                moutput.write(data);
                moutput.flush();
                
                minput.readResponseHeader();
                // If the exchange throws, ready keeps its previous value.
                ready = minput.readBoolean();
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            conn.release();
        }
        
        // The count is rebuilt from the entry snapshot: a snapshot of 2 stores 3, even if another
        // thread raised it meanwhile.
        if (SimulatorBase.menuToggled) {
            tempcount++;
            refreshCount = tempcount;
        }
    }
    
    static {
        instance = new MirrorTargetState();
    }
	
	// Decodes an obfuscated string by XOR with a repeating five-character key.
	private static String xorDecode(String str) {
		char[] xorChars = str.toCharArray();
		int len = xorChars.length;
		int c = 0;
		int xorKey;
		
		while (c < len) {
			// The key repeats every five characters, so index 7 uses the case 2 key.
			switch (c % 5) {
					case 0:
					{ xorKey = '\\'; break; }
					case 1:
					{ xorKey = 'A'; break; }
					case 2:
					{ xorKey = '*'; break; }
					case 3:
					{ xorKey = 'R'; break; }
					default: { xorKey = 'I'; break; }
			}
			xorChars[c] = (char)(xorChars[c] ^ xorKey);
			c++;
		}
		String xored = new String(xorChars);
		return xored;
	}
}
