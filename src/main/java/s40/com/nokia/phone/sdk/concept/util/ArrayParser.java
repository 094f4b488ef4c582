/*
 * Converts text into a typed array through reflection. parseArray sizes an array of the requested
 * component type by the tokenizer's token count, then converts each trimmed token with the
 * matching wrapper constructor and stores it. The String branch compares against a class that
 * loadClass looks up once and caches in stringClass, and decode unmasks that class name first.
 */
package s40.com.nokia.phone.sdk.concept.util;

import java.lang.reflect.Array;
import java.util.StringTokenizer;

public class ArrayParser {
    public static Object parseArray(String val, Class cl) {
        StringTokenizer st = new StringTokenizer(val, "");
        // The length is fixed up front from countTokens, and each type branch below consumes
        // exactly one token, so index i and the tokenizer advance together.
        Object arr = Array.newInstance(cl, st.countTokens());
        for (int i = 0; st.hasMoreTokens(); i++) {
            Object val2 = null;
            if (cl == int.class) {
                // Text that is not a number throws NumberFormatException to the caller; a token "
                // 42 " is trimmed to "42" and stored as 42.
                val2 = new Integer(st.nextToken().trim());
            }
            else if (cl == (stringClass!=null?stringClass:(stringClass=loadClass(decode(""))))) {
                val2 = new String(st.nextToken().trim());
            }

            else if (cl == boolean.class) {
                // Boolean(String) gives true only for "true" in any letter case, so any other
                // token becomes false rather than an error.
                val2 = new Boolean(st.nextToken().trim());
            }
            else if (cl == long.class) {
                val2 = new Long(st.nextToken().trim());
            }
            else if (cl == byte.class) {
                val2 = new Byte(st.nextToken().trim());
            }
            else if (cl == short.class) {
                val2 = new Short(st.nextToken().trim());
            }
            else if (cl == char.class) {
                // Only the first character of the trimmed token is kept, and an all-blank token
                // throws StringIndexOutOfBoundsException here.
                val2 = new Character(st.nextToken().trim().charAt(0));
            }
            // When cl is a primitive type, Array.set unwraps the wrapper object into the primitive
            // element.
            Array.set(arr, i, val2);

        }
        return arr;
    }
    /**
     * Null until the String branch is first reached; later calls reuse the cached class.
     */
    static Class stringClass;
    /**
     * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError so the lookup
     * can sit inside the comparison expression.
     */
    static Class loadClass(String className){
        try{
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex){
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    // Reverses the XOR mask applied to stored strings, using a key repeating every five characters
    private static String decode(String arg) {
        char[] carr = arg.toCharArray();
        for (int i = 0; i < carr.length; i++) {
            int key;
            // Picks the key by position: for example i = 7 gives 7 % 5 = 2, so key 27.
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 110;
                    break;
            }
            // Applying the same XOR key twice restores the original character.
            carr[i] = (char)(carr[i]^key);
        }
        return new String(carr);
    }

}
