package s40.com.nokia.phone.sdk.concept.gateway;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

public class MethodDispatcher
{
    private Hashtable methodCache;
    private MessageCodec stream;
    public static boolean debug;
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
    
    public byte[] invoke(final byte[] array) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        try {
            this.stream.reset();
            this.stream.setInput(array);
            String className = this.stream.readString();
            String methodName = className;
            if (!legacyMode) {
                if (methodName.startsWith("")) {
                    className = new StringBuffer().append(decodeText("")).append(className).toString();
                }
                methodName = this.stream.readString();
            }
            final Method method = this.findMethod(className, methodName);
            if (!legacyMode) {
                if (method == null) {
                    if (MethodDispatcher.debug) {
                        System.out.println(decodeText(""));
                        System.out.println(new StringBuffer().append(decodeText("")).append(methodName).append(decodeText("")).append(className).toString());
                    }
                    return new byte[0];
                }
            }
            final Class[] parameterTypes = method.getParameterTypes();
            final Object[] arguments = new Object[parameterTypes.length];
            int i = 0;
            while (i < parameterTypes.length) {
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
    
    private byte[] invokeMethod(final Method method, final Object[] array) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        Object result = null;
        Class returnType = void.class;
        reset: {
            try {
                result = method.invoke(null, array);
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
        Object check = returnType;
        if (!legacyMode) {
            if (check == void.class) {
                return new byte[0];
            }
            check = result;
        }
        if (check != null) {
            boolean flag = returnType.isArray();
            if (!legacyMode) {
                if (flag) {
                    this.writeArray(this.stream, returnType, result);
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
    
    private void writeArray(final MessageCodec messageCodec, final Class clazz, final Object o) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        Class expected = intArrayClass;
        if (!legacyMode && expected == null) {
            expected = loadClass(decodeText(""));
            intArrayClass = expected;
        }
        if (clazz == expected) {
            messageCodec.writeInts((int[])o);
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
            messageCodec.writeChars((char[])o);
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
            messageCodec.writeShorts((short[])o);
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
            messageCodec.writeLongs((long[])o);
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
            messageCodec.writeStrings((String[])o);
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
            messageCodec.writeBytes((byte[])o);
        }
    }
    
    private void writeValue(final MessageCodec messageCodec, final Class clazz, final Object o) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        Class expected = int.class;
        if (!legacyMode) {
            if (clazz == int.class) {
                messageCodec.writeInt(((Integer)o).intValue());
                return;
            }
            if (clazz == char.class) {
                messageCodec.writeChar(((Character)o).charValue());
                return;
            }
            if (clazz == short.class) {
                messageCodec.writeShort(((Short)o).shortValue());
                return;
            }
            if (clazz == long.class) {
                messageCodec.writeLong(((Long)o).longValue());
                return;
            }
            if (clazz == boolean.class) {
                messageCodec.writeBoolean(((Boolean)o).booleanValue());
                return;
            }
            expected = stringClass;
            if (expected == null) {
                expected = loadClass(decodeText(""));
                stringClass = expected;
            }
        }
        if (clazz == expected) {
            messageCodec.writeString((String)o);
            if (!legacyMode) {
                return;
            }
        }
        if (clazz == byte.class) {
            messageCodec.writeByte(((Byte)o).byteValue());
        }
    }
    
    public Object readArray(final MessageCodec messageCodec, final Class clazz) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        Object o = null;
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
            o = this.stream.readStrings();
        }
        return o;
    }
    
    public Object readValue(final MessageCodec messageCodec, final Class clazz) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        Object o = null;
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
            o = this.stream.readString();
        }
        return o;
    }
    
    private Method findMethod(final String s, final String s2) {
        Hashtable methodCache = this.methodCache;
        if (!MirrorConnectionPool.legacyMode) {
            if (!methodCache.containsKey(s)) {
                this.cacheMethods(s);
            }
            methodCache = this.methodCache;
        }
        return (Method)((Hashtable)methodCache.get(s)).get(s2);
    }
    
    private void cacheMethods(final String s) {
        final boolean legacyMode = MirrorConnectionPool.legacyMode;
        try {
            final Method[] methods = Class.forName(s).getMethods();
            final Hashtable hashtable = new Hashtable(methods.length);
            int n = 0;
            while (n < methods.length) {
                final String name = methods[n].getName();
                final Method method = methods[n];
                if (legacyMode) {
                    return;
                }
                // only static methods can be dispatched
                if (Modifier.isStatic(method.getModifiers())) {
                    if (hashtable.containsKey(name) && MethodDispatcher.debug) {
                        System.out.println(decodeText(""));
                        System.out.println(new StringBuffer().append(decodeText("")).append(name).append(decodeText("")).append(s).toString());
                    }
                    hashtable.put(name, methods[n]);
                }
                ++n;
            }
            this.methodCache.put(s, hashtable);
        }
        catch (Exception ex) {
            if (!legacyMode) {
                if (!MethodDispatcher.debug) {
                    return;
                }
                System.out.println(decodeText(""));
                System.out.println(new StringBuffer().append(decodeText("")).append(s).toString());
                System.out.println(new StringBuffer().append(decodeText("")).append(ex).toString());
            }
            ex.printStackTrace();
        }
    }
    
    static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    private static String decodeText(final String s) {
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        int n = 0;
        // every character is processed with a repeating five-value key
        while (n < length) {
            int key;
            switch (n % 5) {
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
            charArray[n] = (char)(charArray[n] ^ key);
            ++n;
        }
        return new String(charArray);
    }
}
