package s40.com.nokia.phone.sdk.concept.gateway;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.com.nokia.phone.sdk.concept.util.Log;
import s40.com.nokia.phone.sdk.concept.util.comm.pipe.ConnectionRegistry;

public class MirrorInvoker implements Runnable {
    private Hashtable<String, Hashtable<String,Method>> methodsByClass = new Hashtable<String, Hashtable<String,Method>>(200);
	private boolean running = false;
    private Thread workerThread;
    private MirrorConnection connection;
    private int connectionId;

	static Class<?> stringClass;
	static Class<?> intArrayClass;
	static Class<?> charArrayClass;
	static Class<?> shortArrayClass;
	static Class<?> longArrayClass;
	static Class<?> stringArrayClass;
	static Class<?> byteArrayClass;
	private Method[] methodTable = null;
	
	
	public MirrorInvoker() {
		cacheMethods();
		Log.debug("");
	}
	
	public void setConnectionId(int servicePort, int connectionId) {
		this.connectionId = connectionId; 
		IndexedMirrorConnectionPool.setIndex(servicePort);
	}
	
    public void start() {
        synchronized (this) {
            if( running ) {
                return;
            }
            running = true;
        }
        workerThread = new Thread (this);
        workerThread.start();
    }

    public void stop() {
        synchronized (this) {
            if( !running ) {
                return;
            }
            running = false;
        }
        try {
            workerThread.interrupt();
        }
        catch (Throwable t) {
        }
    }

    public void run() {
		connection = IndexedMirrorConnectionPool.getInstance().reconnect(connectionId);
		ConnectionRegistry.getInstance().await();

        while(running) {
            
            connection.reserve();
            
			MirrorInputStream in = connection.getMirrorInput();
			MirrorOutputStream out = connection.getMirrorOutput();

            try {            	
				in.readRequestHeader();

				boolean responseNeeded = in.isPayloadPresent();

				if (in.isMultiPart()) {
					invokeIndexedMethod(in.getPayloadLength(), in.getPayloadCount(),
							     responseNeeded, in, out);
				} else {
					String path = in.getRequestPath();
					String name = in.getRequestHost();
					invokeMethod(path, name, responseNeeded, in, out);
				}
            }
            catch (Throwable ioe) {
                if( ioe instanceof IOException ) {
                    Log.info(
                        s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString("") +
                        s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString("") +
                        ioe.getMessage() +
                        s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString("")
                    );
                }
                running = false;
            } finally {
				connection.release();
			}
        }
    }

	private void invokeMethod(String declaredClass, String name,
			boolean responseNeeded, MirrorInputStream in, MirrorOutputStream out)
			throws InvocationTargetException, IOException,
			IllegalAccessException {
		
		Class<?> invokedClass=void.class;
        Throwable error = null;
        Object result   = null;

		// argument values presented as strings
		StringBuffer params=null;

		if (Log.debugEnabled) {
			params = new StringBuffer(declaredClass);
			params.append("");
			params.append(name);
			params.append("");
		}

        try {
			// the method to be invoked
			Method m = lookupMethod(declaredClass, name);
			
			// argument types
			Class<?>[] types = m.getParameterTypes();
			
			// return type
			invokedClass = m.getReturnType();
			
			// read args
			Object[] args = new Object[types.length];
						
			for (int i=0; i<types.length; i++) {

				args[i] = null;
				
				if (types[i].isArray()) {
					args[i] = readArray(in, types[i]);
				} else if (types[i].isPrimitive()) {
					args[i] = readValue(in, types[i]);
				} else {
					if (stringClass == null) {
						stringClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
					}
					if (types[i] == stringClass) {
						args[i] = readValue(in, types[i]);
					}
				}
				
				if (Log.debugEnabled) {
					params.append("");
				
					if (types[i].isArray()) {
						params.append(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
						params.append(Array.getLength(args[i]));
					} else {
						params.append(args[i]);
					}

					params.append(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
					params.append(types[i].getName());
					params.append(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
				}
			}

			if (Log.debugEnabled) {
				Log.debug(
					s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString("") +
					connectionId +
					"" +
					params.toString() +
					""
				);	
			}

			// invoke the method
			// the first argument is static methods and thus null.

			result = m.invoke(null, args);
        }
        catch (Throwable t) {
            if( Log.debugEnabled ) {
                System.out.println("" +
                        t.toString() + 
                        s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString("")+declaredClass+
                        ""+name
                );
            }
            if( t instanceof InvocationTargetException ) {
                InvocationTargetException ite = (InvocationTargetException)t;
                error = ite.getTargetException();
            }
            else {
                error = t;
            }
        }

		if( Log.debugEnabled ) {
			Log.debug(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString("") + connectionId + "");
		}

        if( !responseNeeded ) {
            if( error != null ) {
                Log.warning(error, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString("")+
                        declaredClass
                    +"" + name
                );

                writeResult(error, null, invokedClass, out);
                return;
            }
            writeResult(null, result, invokedClass, out);
        }
    }

	private void invokeIndexedMethod(int method, int classId,
                                  	 boolean responseNeeded, MirrorInputStream in, 
                                  	 MirrorOutputStream out)
    	throws InvocationTargetException, IOException, IllegalAccessException {
 
		Class<?> invokedClass = void.class;
        Throwable error = null;
        Object result   = null;

		try {
			
			// the method to be invoked
			Method m = null;
			
			if (method == 1) {
				m = methodTable[classId];
			}
			
			// argument types
			Class<?>[] types = m.getParameterTypes();
			
			// return type
			invokedClass = m.getReturnType();
			
			// read args
			Object[] args = new Object[types.length];
						
			for (int i=0; i<types.length; i++) {

				args[i] = null;
				
				if (types[i].isArray()) {
					args[i] = readArray(in, types[i]);
				} else if (types[i].isPrimitive()) {
					args[i] = readValue(in, types[i]);
				} else {
					if (stringClass == null) {
						stringClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
					}
					if (types[i] == stringClass) {
						args[i] = readValue(in, types[i]);
					}
				}
			}

			// invoke the method
			// the first argument is static methods and thus null.

			result = m.invoke(null, args);
			
        }
        catch (Throwable t) {
            if( t instanceof InvocationTargetException ) {
                InvocationTargetException ite = (InvocationTargetException)t;
                error = ite.getTargetException();
            }
            else {
                error = t;
            }
        }

        if( !responseNeeded ) {
            if (error != null) {
                writeResult(error, null, invokedClass, out);
                return;
            }
            writeResult(null, result, invokedClass, out);
        }
    }

	/**
	 * Writes invocation results to the given stream.
	 *
	 * @param error Exception thrown from the invoked method,
	 * and otherwise null.
	 * @param result Results from the method invocation.
	 * @param resultType
	 * @param out The stream that is used to send the results.
	 * @throws IOException In case of Stream write error. 
	 */
    private void writeResult(
    		Throwable error, 
    		Object result, 
    		Class<?> resultType, 
    		MirrorOutputStream out)
    	throws IOException {

		out.writeThrowable(error);

		if (result != null) {
			if (resultType.isArray()) {
				writeArray(out, resultType, result);
			}
			else {
				writePrimitive(out, resultType, result);
			}
		}
		
		out.flush();
	}

    private void doNothing() {
    }
    
    private void cacheMethods() {
		String className = s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString("");
		try {
			Class<?> clazz = Class.forName(className);
			Method[] methods = clazz.getMethods();
			methodTable = new Method[25];
			methodTable[0] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			methodTable[1] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			methodTable[2] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			methodTable[3] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			methodTable[4] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			methodTable[5] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			methodTable[6] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			methodTable[7] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			methodTable[8] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			methodTable[9] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			methodTable[10] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			methodTable[11] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString("")); 
			methodTable[12] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			methodTable[13] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			methodTable[14] = findStaticMethod(methods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			
			Class<?> extraClass = Class.forName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
			Method[] extraMethods = extraClass.getMethods();
			methodTable[24] = findStaticMethod(extraMethods, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	private Method findStaticMethod(Method[] methods, String name) {
		for (int n=0;n<methods.length; n++) {
			String tmp = methods[n].getName();
			boolean mirrorable = Modifier.isStatic(methods[n].getModifiers());
			if( mirrorable ) {
				if( tmp.equals(name) ) {
					return methods[n];
				}
			}
		}
		return null;
	}    

	/**
	 * Get a specific method for the given class.
	 *
	 * @param className Name of the class containing the method.
	 * @param methodName Name of the method.
	 * @return A reference to the method (a <code>Method</code> instance).
	 * <code>null</code> if the class has no such method.
	 */
	private Method lookupMethod(String className, String methodName) {

        if (!methodsByClass.containsKey(className)) {
            cacheClassMethods(className);
        }

		return methodsByClass.get(className).get(methodName);
	}

	/**
	 * Cache methods per class in <code>Hashtable</code>, with
	 * the name of the method as the key.
	 * In case of multiple overloaded versions of the method, the last
	 * one is put to the <code>Hashtable</code>
	 *
	 * @param className Name of the class.
	 *
	 */
	private void cacheClassMethods(String className) {
		try {
            Class<?> clazz = Class.forName(className);
            Method[] methods = clazz.getMethods();
            Hashtable<String, Method> methodsTable = new Hashtable<String, Method>(methods.length );
            for (int n=0;n<methods.length; n++) {
            	String tmp = methods[n].getName();
            	boolean mirrorable = Modifier.isStatic(methods[n].getModifiers());
				if( mirrorable ) {            	
                    if( methodsTable.containsKey(tmp) ) {                	
						Log.warning(
							s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString("")+tmp+s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString("")+className
						);
					}
					methodsTable.put(tmp, methods[n]);
            	}
            }
			methodsByClass.put(className, methodsTable);
            
        }
		catch (Exception e) {
			Log.error(e, this, s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""), 
				s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString("")+className);
		}
	}

	/**
	 * Writes arrays to the mirror stream.
	 * 
	 * @param out The stream that is used to send the results.
	 * @param resultType The type of array. 
	 * Must not be <code>null</code>.
	 * @param result The array data to be written.
	 * Must have the class given in <code>resultType</code>.
	 * 
	 * @throws IOException In case of Stream write error. 
	 */
	private void writeArray(MirrorOutputStream out, Class<?> resultType, Object result) throws IOException {
		
		if( intArrayClass == null ) {
			intArrayClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}
		if( resultType == intArrayClass ) {
			out.writeIntArray((int[])result);
			return;
		}

		if( charArrayClass == null ) {
			charArrayClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}
		if( resultType == charArrayClass ) {
			out.writeCharArray((char[])result);
			return;
		}

		if( shortArrayClass == null ) {
			shortArrayClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}
		if( resultType == shortArrayClass ) {
			out.writeShortArray((short[])result);
			return;
		}
		
		if( longArrayClass == null ) {
			longArrayClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}
		if( resultType == longArrayClass ) {
			out.writeLongArray((long[])result);
			return;
		}
		
		if( stringArrayClass == null ) {
			stringArrayClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}
		if( resultType == stringArrayClass ) {
			out.writeStringArray((String[])result);
			return;
		}
		
		if( byteArrayClass == null ) {
			byteArrayClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}
		if( resultType == byteArrayClass ) {
			out.writeByteArray((byte[])result);
		}		
	}

	/**
	 * Writes primitive values to the mirror stream.
	 * Also <code>String</code>s are supported
	 * 
	 * @param out The stream that is used to send the results.
	 * @param resultType The type of the value. 
	 * Must not be <code>null</code>.
	 * @param result The data to be written.
	 * Must have the class given in <code>resultType</code>.
	 *  
	 * @throws IOException
	 */
	private void writePrimitive(MirrorOutputStream out, Class<?> resultType, Object result) throws IOException {
		
		if( resultType == int.class ) {
			out.writeInt(
					((Integer)result).intValue()
				);
			return;
		}

		if( resultType == char.class ) {
			out.writeChar(
					((Character)result).charValue()
				);
			return;
		}

		if( resultType == short.class ) {
			out.writeShort(
					((Short)result).shortValue()
				);
			return;
		}
		
		if( resultType == long.class ) {
			out.writeLong(
					((Long)result).longValue()
				);
			return;
		}
		
		if( resultType == boolean.class ) {
			out.writeBoolean(
					((Boolean)result).booleanValue()
				);
			return;
		}

		if( stringClass == null ) {
			stringClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}
		if( resultType == stringClass ) {
			out.writeUTF((String)result);
			return;
		}
		
		if( resultType == byte.class ) {
			out.writeByte(
					((Byte)result).byteValue()
				);
		}

	}

	
	/**
	 * Reads an array of the type given in 
	 * <code>arrayType</code>. This is used to send
	 * arrays as arguments to the remote method.
	 * 
	 * @param in The input stream for reading the 
	 * input arguments.
	 * @param arrayType The type of the array we read.
	 * 
	 * @return The array read, or <code>null</code> if the
	 * array type is not supported.
	 *  
	 * @throws IOException In case of read errors. 
	 */
	public Object readArray(MirrorInputStream in, Class<?> arrayType) throws IOException {
		
		if (intArrayClass == null) {
			intArrayClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}
		if (arrayType == intArrayClass) {
			return in.readIntArray();
		}

		if (charArrayClass == null) {
			charArrayClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}
		if (arrayType == charArrayClass) {
			return in.readCharArray();
		}

		if (shortArrayClass == null) {
			shortArrayClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}
		if (arrayType == shortArrayClass) {
			return in.readShortArray();
		}

		if (longArrayClass == null) {
			longArrayClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}
		if (arrayType == longArrayClass) {
			return in.readLongArray();
		}

		if (byteArrayClass == null) {
			byteArrayClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}
		if (arrayType == byteArrayClass) {
			return in.readByteArray();
		}

		if (stringArrayClass == null) {
			stringArrayClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}
		if (arrayType == stringArrayClass) {
			return in.readStringArray();
		}

		return null;
	}
	
	/**
	 * Reads small primitive types and returns them in a 
	 * compatible <code>Object</code> descendant. This is 
	 * used to send primitives as arguments to the remote method.
	 * 
	 * @param in The input stream for reading the 
	 * input arguments.
	 * @param argType The type of the argument in a remote class.
	 * 
	 * @return Returns a reference to <code>Object</code> instance of the  value
	 * given in <code>argType</code> class. <code>null</code>
	 * if the argument was neither primitive nor a <code>String</code>.
	 *  
	 * @throws IOException In case of read errors. 
	 */
	public Object readValue(MirrorInputStream in, Class<?> argType) throws IOException {
		
		Object val = null;
		
		if (argType == int.class) {
			return new Integer(in.readInt());
		}

		if (argType == char.class) {
			return new Character(in.readChar());
		}

		if (argType == short.class) {
			return new Short(in.readShort());
		}

		if (argType == long.class) {
			return new Long(in.readLong());
		}

		if (argType == byte.class) {
			return new Byte(in.readByte());
		}

		if (argType == boolean.class) {
			return new Boolean(in.readBoolean());
		}

		if( stringClass == null ) {
			stringClass = classForName(s40.com.nokia.phone.sdk.concept.gateway.MirrorInvoker.decryptString(""));
		}

		if (argType == stringClass) {
			val = in.readUTF();
		}

		return val;
	}
	
	static Class<?> classForName(String key) {
    	try {
    		return Class.forName(key);
    	}
    	catch (ClassNotFoundException nf) {
    		throw new NoClassDefFoundError(nf.getMessage());
    	}
	}

    // XORs every character with a repeating five-value key.
    private static String decryptString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int n = 0;
        while (n < length) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 76;
                    break;
                }
                case 1: {
                    key = 1;
                    break;
                }
                case 2: {
                    key = 54;
                    break;
                }
                case 3: {
                    key = 7;
                    break;
                }
                default: {
                    key = 90;
                    break;
                }
            }
            chars[n] = (char) (chars[n] ^ key);
            n++;
        }
        return new String(chars);
    }
}
