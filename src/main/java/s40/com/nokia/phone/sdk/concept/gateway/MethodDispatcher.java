/*
 * Decodes a byte request that names a class and a static method, finds that method by reflection,
 * reads each argument from the request according to its parameter type, invokes it and encodes the
 * return value as the reply. One codec instance holds both the request being read and the reply
 * being written, so invoke resets it before reading and invokeMethod resets it again before
 * writing. Methods are looked up by name alone, through a per-class table built on first use.
 * Array and String types are compared against Class objects loaded lazily into static fields. Most
 * branches also test the legacyMode flag read from MirrorConnectionPool on each call, and most
 * failures produce an empty byte array rather than an exception.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

public class MethodDispatcher
{
    /**
     * Maps a class name to a Hashtable from method name to Method. cacheMethods fills it and
     * findMethod reads it, and a class gets an entry only after all of its methods have been
     * scanned without error.
     */
    private Hashtable methodCache;
    /**
     * Reused for every request and reply on this instance, so calls on one dispatcher must not
     * overlap or they would read and write the same buffer.
     */
    private MessageCodec stream;
    /**
     * Set to true in the static initializer below. Outside legacy mode it gates every diagnostic
     * println in this class.
     */
    public static boolean debug;
    /**
     * These Class fields start null and are filled by loadClass the first time a comparison needs
     * them outside legacy mode. They are shared by all instances, and in legacy mode they are
     * compared as they stand without being filled.
     */
    static Class stringClass;
    static Class intArrayClass;
    static Class charArrayClass;
    static Class shortArrayClass;
    static Class longArrayClass;
    static Class stringArrayClass;
    static Class byteArrayClass;
    
    static {
        MethodDispatcher.debug = true;
    }
    
    public MethodDispatcher() {
        this.methodCache = new Hashtable(10);
        this.stream = new MessageCodec();
    }
    
    /**
     * Outside legacy mode the request holds the class name, then the method name, then the
     * arguments in parameter order. In legacy mode only one string is read, and it serves as both
     * class name and method name.
     */
    public byte[] invoke(final byte[] request) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        try {
            // Clearing first keeps bytes left from the previous reply out of this request.
            this.stream.reset();
            this.stream.setInput(request);
            String className = this.stream.readString();
            String methodName = className;
            if (!legacyMode) {
                // When the test passes, a decoded text is put in front of the class name before
                // the lookup.
                if (methodName.startsWith("")) {
                    className = new StringBuffer().append(decodeText("")).append(className).toString();
                }
                methodName = this.stream.readString();
            }
            // Overloads cannot be told apart here, because the table keeps only one Method per
            // name.
            final Method method = this.findMethod(className, methodName);
            if (!legacyMode) {
                if (method == null) {
                    if (MethodDispatcher.debug) {
                        System.out.println(decodeText(""));
                        System.out.println(new StringBuffer().append(decodeText("")).append(methodName).append(decodeText("")).append(className).toString());
                    }
                    // An unknown method gives the same empty reply as a void method, so the caller
                    // cannot tell the two apart from the reply alone.
                    return new byte[0];
                }
            }
            final Class[] parameterTypes = method.getParameterTypes();
            // Slots for parameters of unsupported types stay null, and no input is consumed for
            // them.
            final Object[] arguments = new Object[parameterTypes.length];
            int i = 0;
            while (i < parameterTypes.length) {
                // Arrays go to readArray, primitives to readValue, and other reference types are
                // read only when they are exactly String. Each read consumes input in turn, so the
                // request must list arguments in parameter order. For example, (int, String[],
                // String) reads an int, then a string array, then a string.
                boolean flag = parameterTypes[i].isArray();
                read: {
                    if (!legacyMode) {
                        if (flag) {
                            arguments[i] = this.readArray(this.stream, parameterTypes[i]);
                            break read;
                        }
                        flag = parameterTypes[i].isPrimitive();
                    }
                    if (!flag) {
                        Class expected = stringClass;
                        if (!legacyMode && expected == null) {
                            expected = loadClass(decodeText(""));
                            stringClass = expected;
                        }
                        if (parameterTypes[i] == expected) {
                            arguments[i] = this.readValue(this.stream, parameterTypes[i]);
                        }
                    }
                    else {
                        arguments[i] = this.readValue(this.stream, parameterTypes[i]);
                    }
                }
                ++i;
                // In legacy mode the loop stops after the first parameter.
                if (legacyMode) {
                    break;
                }
            }
            return this.invokeMethod(method, arguments);
        }
        catch (Exception ex) {
            return new byte[0];
        }
    }
    
    /**
     * The null receiver means only static methods can run, which matches the filter in
     * cacheMethods. returnType is set only after a successful call, so any exception leaves it as
     * void and, outside legacy mode, produces an empty reply.
     */
    private byte[] invokeMethod(final Method method, final Object[] arguments) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        Object result = null;
        Class returnType = void.class;
        reset: {
            try {
                // A null in a primitive slot, such as a float parameter that readValue could not
                // fill, makes Method.invoke throw IllegalArgumentException. That is caught by the
                // Throwable clause below.
                result = method.invoke(null, arguments);
                returnType = method.getReturnType();
            }
            catch (InvocationTargetException ex) {
                if (!legacyMode) {
                    if (MethodDispatcher.debug) {
                        System.out.println(decodeText(""));
                        System.out.println(new StringBuffer().append(decodeText("")).append(method.getName()).toString());
                        System.out.println(new StringBuffer().append(decodeText("")).append(ex.getTargetException()).toString());
                        ex.getTargetException().printStackTrace();
                    }
                }
                else {
                    ex.getTargetException().printStackTrace();
                }
            }
            catch (IllegalAccessException ex) {
                if (!legacyMode) {
                    if (MethodDispatcher.debug) {
                        System.out.println(decodeText(""));
                        System.out.println(new StringBuffer().append(decodeText("")).append(method.getName()).toString());
                    }
                }
                else {
                    System.out.println(new StringBuffer().append(decodeText("")).append(method.getName()).toString());
                }
            }
            catch (Throwable ex) {
                if (legacyMode) {
                    // In legacy mode this skips the reset below, so the request bytes are still in
                    // the codec.
                    break reset;
                }
                if (MethodDispatcher.debug) {
                    System.out.println(decodeText(""));
                    System.out.println(new StringBuffer().append(decodeText("")).append(method.getName()).toString());
                }
            }
            // the reply is written into the same codec, so clear the request first
            this.stream.reset();
        }
        // Outside legacy mode a void return and then a null result each stop with an empty reply.
        // In legacy mode the test is on returnType, which is never null.
        Object check = returnType;
        if (!legacyMode) {
            if (check == void.class) {
                return new byte[0];
            }
            check = result;
        }
        if (check != null) {
            // Arrays are encoded by writeArray and primitives by writeValue. Any other reference
            // type is encoded only when it is exactly String, and otherwise the reply is empty.
            boolean flag = returnType.isArray();
            if (!legacyMode) {
                if (flag) {
                    this.writeArray(this.stream, returnType, result);
                    // finish is what turns the written values into the returned reply bytes.
                    return this.stream.finish();
                }
                flag = returnType.isPrimitive();
            }
            if (!flag) {
                Class expected = stringClass;
                if (!legacyMode && expected == null) {
                    expected = loadClass(decodeText(""));
                    stringClass = expected;
                }
                if (returnType != expected) {
                    return new byte[0];
                }
            }
            this.writeValue(this.stream, returnType, result);
            if (legacyMode) {
                return new byte[0];
            }
            return this.stream.finish();
        }
        return new byte[0];
    }
    
    /**
     * Compares the type with each cached array class in turn: int, char, short, long, String, then
     * byte. Outside legacy mode the first match writes and returns. Since each test is an exact
     * Class match, their order does not change the result, and an unlisted type such as float[]
     * writes nothing.
     */
    private void writeArray(final MessageCodec messageCodec, final Class clazz, final Object value) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        Class expected = intArrayClass;
        if (!legacyMode && expected == null) {
            expected = loadClass(decodeText(""));
            intArrayClass = expected;
        }
        if (clazz == expected) {
            messageCodec.writeInts((int[])value);
            if (!legacyMode) {
                return;
            }
        }
        expected = charArrayClass;
        if (!legacyMode && expected == null) {
            expected = loadClass(decodeText(""));
            charArrayClass = expected;
        }
        if (clazz == expected) {
            messageCodec.writeChars((char[])value);
            if (!legacyMode) {
                return;
            }
        }
        expected = shortArrayClass;
        if (!legacyMode && expected == null) {
            expected = loadClass(decodeText(""));
            shortArrayClass = expected;
        }
        if (clazz == expected) {
            messageCodec.writeShorts((short[])value);
            if (!legacyMode) {
                return;
            }
        }
        expected = longArrayClass;
        if (!legacyMode && expected == null) {
            expected = loadClass(decodeText(""));
            longArrayClass = expected;
        }
        if (clazz == expected) {
            messageCodec.writeLongs((long[])value);
            if (!legacyMode) {
                return;
            }
        }
        expected = stringArrayClass;
        if (!legacyMode && expected == null) {
            expected = loadClass(decodeText(""));
            stringArrayClass = expected;
        }
        if (clazz == expected) {
            messageCodec.writeStrings((String[])value);
            if (!legacyMode) {
                return;
            }
        }
        expected = byteArrayClass;
        if (!legacyMode && expected == null) {
            expected = loadClass(decodeText(""));
            byteArrayClass = expected;
        }
        if (clazz == expected) {
            messageCodec.writeBytes((byte[])value);
        }
    }
    
    /**
     * The boxed value is cast to the wrapper that matches clazz, so a mismatch throws
     * ClassCastException. Outside legacy mode the supported types are int, char, short, long,
     * boolean, String and byte. float and double write nothing.
     */
    private void writeValue(final MessageCodec messageCodec, final Class clazz, final Object value) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        Class expected = int.class;
        if (!legacyMode) {
            if (clazz == int.class) {
                messageCodec.writeInt(((Integer)value).intValue());
                return;
            }
            if (clazz == char.class) {
                messageCodec.writeChar(((Character)value).charValue());
                return;
            }
            if (clazz == short.class) {
                messageCodec.writeShort(((Short)value).shortValue());
                return;
            }
            if (clazz == long.class) {
                messageCodec.writeLong(((Long)value).longValue());
                return;
            }
            if (clazz == boolean.class) {
                messageCodec.writeBoolean(((Boolean)value).booleanValue());
                return;
            }
            expected = stringClass;
            if (expected == null) {
                expected = loadClass(decodeText(""));
                stringClass = expected;
            }
        }
        if (clazz == expected) {
            messageCodec.writeString((String)value);
            if (!legacyMode) {
                return;
            }
        }
        if (clazz == byte.class) {
            messageCodec.writeByte(((Byte)value).byteValue());
        }
    }
    
    /**
     * Tries the same six array types as writeArray, with byte before String, and returns the
     * decoded array. Any other array type returns null without consuming input.
     */
    public Object readArray(final MessageCodec messageCodec, final Class clazz) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        Object result = null;
        Class expected = intArrayClass;
        if (!legacyMode && expected == null) {
            expected = loadClass(decodeText(""));
            intArrayClass = expected;
        }
        if (clazz == expected) {
            return this.stream.readInts();
        }
        expected = charArrayClass;
        if (!legacyMode && expected == null) {
            expected = loadClass(decodeText(""));
            charArrayClass = expected;
        }
        if (clazz == expected) {
            return this.stream.readChars();
        }
        expected = shortArrayClass;
        if (!legacyMode && expected == null) {
            expected = loadClass(decodeText(""));
            shortArrayClass = expected;
        }
        if (clazz == expected) {
            return this.stream.readShorts();
        }
        expected = longArrayClass;
        if (!legacyMode && expected == null) {
            expected = loadClass(decodeText(""));
            longArrayClass = expected;
        }
        if (clazz == expected) {
            return this.stream.readLongs();
        }
        expected = byteArrayClass;
        if (!legacyMode && expected == null) {
            expected = loadClass(decodeText(""));
            byteArrayClass = expected;
        }
        if (clazz == expected) {
            return this.stream.readBytes();
        }
        expected = stringArrayClass;
        if (!legacyMode && expected == null) {
            expected = loadClass(decodeText(""));
            stringArrayClass = expected;
        }
        if (clazz == expected) {
            result = this.stream.readStrings();
        }
        return result;
    }
    
    /**
     * Primitives come back boxed because Method.invoke takes an Object[] and unwraps them itself.
     * A type not listed here returns null without consuming input; for a float parameter that null
     * later makes the invocation fail.
     */
    public Object readValue(final MessageCodec messageCodec, final Class clazz) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        Object result = null;
        Class expected = int.class;
        if (!legacyMode) {
            if (clazz == int.class) {
                return new Integer(this.stream.readInt());
            }
            if (clazz == char.class) {
                return new Character(this.stream.readChar());
            }
            if (clazz == short.class) {
                return new Short(this.stream.readShort());
            }
            if (clazz == long.class) {
                return new Long(this.stream.readLong());
            }
            if (clazz == byte.class) {
                return new Byte(this.stream.readByte());
            }
            if (clazz == boolean.class) {
                return new Boolean(this.stream.readBoolean());
            }
            expected = stringClass;
            if (expected == null) {
                expected = loadClass(decodeText(""));
                stringClass = expected;
            }
        }
        if (clazz == expected) {
            result = this.stream.readString();
        }
        return result;
    }
    
    /**
     * Outside legacy mode the class table is built on first lookup. If building it fails, no entry
     * exists and the cast result is null. The chained get then throws NullPointerException, which
     * invoke catches and turns into an empty reply.
     */
    private Method findMethod(final String className, final String methodName) {
        Hashtable methodCache = this.methodCache;
        if (!MirrorConnectionPool.legacyMode) {
            if (!methodCache.containsKey(className)) {
                this.cacheMethods(className);
            }
            methodCache = this.methodCache;
        }
        // Null when the class has no public static method with this name.
        return (Method)((Hashtable)methodCache.get(className)).get(methodName);
    }
    
    /**
     * getMethods returns public methods, inherited ones included. When two static methods share a
     * name, the later one in the array replaces the earlier, and a debug message is printed. In
     * legacy mode the method returns at the first method, before anything is stored.
     */
    private void cacheMethods(final String className) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        try {
            // Class.forName throws ClassNotFoundException for an unknown name, and the catch below
            // handles it, so no table is stored for that class.
            final Method[] methods = Class.forName(className).getMethods();
            final Hashtable methodsByName = new Hashtable(methods.length);
            int i = 0;
            while (i < methods.length) {
                final String name = methods[i].getName();
                final Method method = methods[i];
                if (legacyMode) {
                    return;
                }
                // only static methods can be dispatched
                if (Modifier.isStatic(method.getModifiers())) {
                    if (methodsByName.containsKey(name) && MethodDispatcher.debug) {
                        System.out.println(decodeText(""));
                        System.out.println(new StringBuffer().append(decodeText("")).append(name).append(decodeText("")).append(className).toString());
                    }
                    methodsByName.put(name, methods[i]);
                }
                ++i;
            }
            this.methodCache.put(className, methodsByName);
        }
        catch (Exception ex) {
            // Outside legacy mode with debug off, the failure is dropped silently. Otherwise the
            // stack trace is printed.
            if (!legacyMode) {
                if (!MethodDispatcher.debug) {
                    return;
                }
                System.out.println(decodeText(""));
                System.out.println(new StringBuffer().append(decodeText("")).append(className).toString());
                System.out.println(new StringBuffer().append(decodeText("")).append(ex).toString());
            }
            ex.printStackTrace();
        }
    }
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so callers need no try
     * block. Being an Error, it is not caught by the catch (Exception) clause in invoke and
     * reaches the caller of invoke.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    /**
     * Returns a string of the same length with each character XORed with a key chosen by its
     * index. Since XOR undoes itself, running the result through again restores the input.
     */
    private static String decodeText(final String encoded) {
        final char[] charArray = encoded.toCharArray();
        final int length = charArray.length;
        int i = 0;
        // every character is processed with a repeating five-value key
        while (i < length) {
            int key;
            // i % 5 picks the key: index 0 uses 3, and index 6 gives 6 % 5 = 1, so it uses 37. The
            // pattern repeats every five characters.
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 56;
                    break;
            }
            // Every key is below 128, so only the low seven bits of each char can change, and the
            // cast back to char loses nothing.
            charArray[i] = (char)(charArray[i] ^ key);
            ++i;
        }
        return new String(charArray);
    }
}
