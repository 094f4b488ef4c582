/*
 * Reads whole resources into byte arrays, either through a class loader or from a file. Both load
 * paths funnel into readContent, which copies a stream in fixed-size chunks. The three-argument
 * loadResource adds an optional cache keyed by resource name in front of the class-loader path.
 * Failures are logged as warnings and reported by returning null, never by throwing.
 */
package s40.com.nokia.phone.sdk.concept.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class ResourceLoader {
    /**
     * Chunk size in bytes (2048) read per call in readContent; it is public and mutable, and
     * readContent reads it anew on each call.
     */
    public static int LOAD_BUFFER_SIZE=1024*2;

    /**
     * Filled only through the forceCache path; entries are never removed.
     */
    private static Hashtable RESOURCE_CACHE;

    static {
        // Locks on the class object, which is looked up by name through classForName.
        synchronized (ResourceLoader.resourceLoaderClass!=null?ResourceLoader.resourceLoaderClass:(resourceLoaderClass=classForName("s40.com.nokia.phone.sdk.concept.util.ResourceLoader"))){
            RESOURCE_CACHE=new Hashtable(20);
        }
    }
    /**
     * With forceCache a hit returns the very array stored earlier, so every caller shares it. Null
     * results are not stored, so a failed load is tried again on the next call.
     */
    public static byte[] loadResource(String resource,Object owner,boolean forceCache){
        if (forceCache){
            if (RESOURCE_CACHE.containsKey(resource)){
                return (byte[])RESOURCE_CACHE.get(resource);
            }
            byte[] arr=loadResource(resource,owner);
            if (forceCache && arr!=null){
                RESOURCE_CACHE.put(resource,arr);
            }
            return arr;
        }
        return loadResource(resource,owner);
    }
    /**
     * Loads resource by name through the class loader of the owner
     * @param resource String, a resource name of resource
     * @param owner Object, whose class loader is used
     * @return byte[], containing resource data
     */
    public static byte[] loadResource(String resource,Object owner){
        try{
            InputStream is=null;
            // A null owner throws NullPointerException here, which the catch below turns into a
            // warning and a null result.
            ClassLoader instance=owner.getClass().getClassLoader();
            // A null class loader stands for the bootstrap loader, so the system class loader is
            // used instead.
            if (instance==null){
                is=ClassLoader.getSystemResourceAsStream(resource);
            }
            else{
                is=instance.getResourceAsStream(resource);
            }
            // A missing resource gives a null stream, and the read then fails and takes the same
            // null-returning path.
            return readContent(is);
        }
        catch(Exception ex){
            Log.warning("ResourceLoader: Could not load resource named as:"+resource);
            return null;
        }
    }

    /**
     * Loads resource from file
     * @param file File
     * @return byte[], containing resource data
     */
    public static byte[] loadResourceFromFile(File file){
        try{
            // Try-with-resources closes the file stream even when the read fails.
            try (InputStream is=new FileInputStream(file)) {
                return readContent(is);
            }
        }
        catch(Exception ex){
            Log.warning("ResourceLoader: Could not load file named as:"+file);
            return null;
        }
    }
    /**
     * Static and synchronized, so reads from every caller run one at a time. Copying stops once
     * read returns zero or -1; a 5000-byte stream is read as 2048, 2048 and 904 bytes.
     */
    private static synchronized byte[] readContent(InputStream is) throws Exception {
        byte[] buffer=new byte[ResourceLoader.LOAD_BUFFER_SIZE];
        int bytesReaded=0;
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        for(;;){
            bytesReaded=is.read(buffer,0,buffer.length);
            if (bytesReaded<=0){
                baos.flush();
                return baos.toByteArray();
            }
            baos.write(buffer,0,bytesReaded);
        }
    }
    static Class resourceLoaderClass;
    static Class classForName(String className){

        try{
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex){
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
