/*
 * Serves one TCP client at a time on a background thread, turning each length-prefixed request
 * frame into a MethodDispatcher call and sending its result back as a frame. start spawns the
 * thread; run then loops, opening or reusing a connection, reading a frame, passing it to
 * codec.invoke and writing the reply while holding the object's monitor. Connection failures clear
 * every socket and stream through closeAll, so the next pass binds the port again and waits for a
 * new client. stop clears running and closes the sockets so a blocked accept or read returns.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import s40.com.nokia.phone.sdk.concept.ConceptSimulator;

public class SocketGateway implements Runnable
{
    private Thread thread;

    /**
     * When set, failures in run, readFrame, writeFrame and openConnection are printed.
     */
    public static boolean debug = false; 

    /**
     * Bound when the server socket is next created; setPort changes only that later bind.
     */
    private int port = 1531;
    private int defaultPort = 1531;    
    
    private ServerSocket serverSocket;
    private Socket socket;
    private DataInputStream input;
    private DataOutputStream output;
    /**
     * Turns a request frame into reply bytes; a null result or a thrown exception means no reply
     * is sent.
     */
    private MethodDispatcher codec;
    private boolean running = false;
    
    private ByteArrayOutputStream outBuffer;
    private byte [] inBuffer;

    private int counter = 0;

    public SocketGateway()
    {
        this.codec = new MethodDispatcher();
        this.outBuffer = new ByteArrayOutputStream();
        this.inBuffer = new byte [1024];
    }
    
    /**
     * Locked, and with legacyMode false a call made while running is true returns at once, so only
     * one loop thread is created.
     */
    public synchronized void start()
    {
        if (!MirrorConnectionPool.legacyMode)
        {
            if (running) return;
            running = true;
            thread = new Thread (this);
        }
        thread.start();
    }
  
    /**
     * Clearing running first makes run exit at its next check; closing the sockets makes a blocked
     * accept or read fail, and that failure is caught and ends the current pass.
     */
    public void stop()
    {
        running = false;
        thread.interrupt();
        closeAll();
    }
    
    /**
     * A failed openConnection is retried at once; a read that yields null sends nothing and the
     * loop goes on, so after closeAll the next pass binds and accepts again.
     */
    public void run()
    {
        boolean open;
        boolean error;        
        boolean legacy = MirrorConnectionPool.legacyMode;
        
        while (running)
        {
            try
            {
                open = openConnection();
                if (!legacy)
                {
                    if (!open) continue;
                    // Rechecks running after a possibly long accept, so a stop during accept
                    // reaches the break below instead of a read.
                    open = running;
                }
                if (open)
                {
                    byte [] req = null;
                    // The monitor is held across read, dispatch and write, so start, which also
                    // locks this, waits out the current cycle, including a read blocked on the
                    // socket.
                    synchronized (this)
                    {
                        try
                        {
                            req = readFrame();
                        }
                        catch (Exception ignore) {}

                        if (req != null)
                        {
                            byte [] res = null;
                            try
                            {
                                res = codec.invoke (req);
                            }
                            catch (Exception ignore) {}
                            // A reply is sent only while running and only when invoke returned
                            // bytes.
                            if (!legacy) if (running && res != null) writeFrame (res);
                        }
                    }
                }
                else break;                
            }
            catch (Throwable t)
            {
                // A SocketException reaching here closes everything and ends the loop.
                error = t instanceof SocketException;
                if (!legacy) 
                {
                    if (error)
                    {
                        closeAll ();
                        break;
                    }
                    if (debug)
                    {
                        System.out.println (decode (""));
                        System.out.println (decode ("")+t);
                    }
                    error = t instanceof RuntimeException;
                }
                // only runtime exceptions keep the gateway loop alive
                if (!error || legacy) break;
            }
        }
    }

    /**
     * Reads one frame: a 4-byte big-endian length, then exactly that many bytes, so 00 00 00 03
     * followed by three bytes yields a 3-byte array. A socket failure closes the connection.
     */
    private synchronized byte [] readFrame()
    {
        byte [] buffer = null;
        int bufferSize;
        boolean legacy = MirrorConnectionPool.legacyMode;

        try
        {
            // frames are length-prefixed; non-positive lengths are skipped
            bufferSize = this.input.readInt();
            while (bufferSize <= 0) 
            {
                bufferSize = this.input.readInt();
                if (legacy) break; 
            }
            // readFully blocks until the whole frame arrives; if the stream ends first it throws
            // EOFException.
            buffer = new byte[bufferSize];
            this.input.readFully(buffer);
        }
        catch (SocketException se)
        {
            if (!legacy)
            {
                if (debug) 
                {
                    System.out.println (decode ("")+"");
                    System.out.println (decode ("")+se);
                    System.out.println (decode ("")+"");
                }
                closeAll ();
            }
        }
        catch (EOFException | OutOfMemoryError ef)
        {
            // End of stream means the client closed; an oversized length can throw
            // OutOfMemoryError at allocation. Both close the connection and return null, so the
            // next pass accepts a new client.
            closeAll();
            buffer = null;
        }
        catch (Exception e)
        {
            if (!legacy)
            {
                if (!debug) return buffer;
                buffer = new byte[0];
            }
            else buffer = new byte[debug ? 1 : 0];
            System.out.println (decode ("")+"");
            System.out.println (decode ("")+e);
            e.printStackTrace ();
        }

        return buffer;
    }

    /**
     * Sends data framed the way readFrame expects, its length as a 4-byte int and then the bytes,
     * flushed at once. A SocketException closes the connection; other failures are printed only
     * when debug is set.
     */
    private void writeFrame(byte[] data)
    {
        boolean legacy = MirrorConnectionPool.legacyMode;
        try
        {
            this.output.writeInt (data.length);
            this.output.write (data, 0, data.length);
            this.output.flush ();
        }
        catch (SocketException se)
        {
            if (!legacy)
            {
                if (debug) 
                {
                    System.out.println (decode ("")+"");
                    System.out.println (decode ("")+se);
                    System.out.println (decode ("")+"");
                }
                closeAll ();
            }
        }
        catch (Exception e )
        {
            if (!legacy)
            {
                if (debug) 
                {
                    System.out.println (decode ("")+"");
                    System.out.println (decode ("")+e);
                } else return;
            }
            e.printStackTrace();
        }
    }

    /**
     * Applies only when openConnection next creates the server socket, after closeAll has cleared
     * the current one.
     */
    public void setPort (int port)
    {
        this.port = port;
    }

    /**
     * Returns true when a client's stream pair is ready. With no server socket it clears old state
     * and binds the port; with no client it first calls ConceptSimulator.waitForStart and only
     * after that returns blocks in accept. Failures return false and are printed when debug is
     * set.
     */
    private boolean openConnection()
    {
        boolean result = false;
        boolean legacy = MirrorConnectionPool.legacyMode;
        if (!legacy)
        {
            if (!running) {result = false; return result;}
        }

        try
        {
            if (!legacy) if (this.serverSocket == null)
            {                
                closeAll ();
                this.serverSocket = new ServerSocket (this.port);
            }
            // an already open connection is reused as it is
            if (legacy || this.socket == null)
            {
                if (!legacy)
                {
                    ConceptSimulator.getInstance();
                    ConceptSimulator.waitForStart ();

                    this.socket = this.serverSocket.accept ();
                    // TCP_NODELAY sends small frames without Nagle delay; keep-alive lets the
                    // system notice a silent dead peer.
                    socket.setTcpNoDelay (true);
                }
                socket.setKeepAlive (true);
                this.input = new DataInputStream (this.socket.getInputStream ());
                this.output = new DataOutputStream (this.socket.getOutputStream ());
            }
            result = true;
        }
        catch (Exception e)
        {
            if (legacy) return debug;
            if (debug) 
            {
                System.out.println (decode (""));
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Each close has its own try so a null field or a failing close does not skip the rest.
     * Nulling the fields makes openConnection bind and accept afresh, and closing the server
     * socket frees the port.
     */
    private void closeAll()
    {
        try
        {
            this.input.close ();
        }
        catch (Exception ignore) {}

        try
        {
            this.output.close ();
        }
        catch (Exception ignore) {}

        try
        {
            socket.close ();
        }
        catch (Exception ignore) {}

        try
        {
            serverSocket.close ();
        }
        catch (Exception ignore) {}
        
        serverSocket = null;
        socket = null;
        input = null;
        output = null;
    }

    // undoes the XOR masking of string literals
    private static String decode(String s)
    {
        char[] buf = s.toCharArray();
        // The flag m alternates between the bounds check and one XOR step keyed by index modulo 5.
        for (int i = 0, k = buf.length, m = (k != 1 ? 1 : 0), t = 0;; ) 
        {
            if (m != 0) 
            {
                if (i >= k) return new String (buf);
                else m = 0;
            } else 
            {
                t = i % 5;
                switch (t) 
                {
                    case 0: t = 0x39; break;
                    case 1: t = 0x0d; break;
                    case 2: t = 0x16; break;
                    case 3: t = 0x05; break;
                    default: t = 0x2e; break;
                }
                buf[i] = (char)(buf[i] ^ t);
                
                i++;
                m = 1;
            }
        }
    }
}
