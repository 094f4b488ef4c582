/*
 * Defines an IOException subtype that holds an ErrorInfo object and a byte code, and returns each
 * unchanged from a getter. When no message is given, the constructor builds one from the byte code
 * through messageFor. That method picks per-code text for 1 to 14, and generic text followed by
 * the number for any other code. That text is passed through xorChars before use. Both
 * constructors also read or flip a static flag here and one in SimulatorBase.
 */
package s40.javax.microedition.error;

import java.io.IOException;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

/**
 * I/O exception carrying an error code and error details. The default
 * message is derived from the error code.
 */
public class ErrorCodeException extends java.io.IOException {

    public static final byte ERROR_1 = (byte)1;
    public static final byte ERROR_2 = (byte)2;
    public static final byte ERROR_3 = (byte)3;
    public static final byte ERROR_4 = (byte)4;
    public static final byte ERROR_5 = (byte)5;
    public static final byte ERROR_6 = (byte)6;
    public static final byte ERROR_7 = (byte)7;
    public static final byte ERROR_8 = (byte)8;
    public static final byte ERROR_9 = (byte)9;
    public static final byte ERROR_10 = (byte)10;
    public static final byte ERROR_11 = (byte)11;
    public static final byte ERROR_12 = (byte)12;
    public static final byte ERROR_13 = (byte)13;
    public static final byte ERROR_14 = (byte)14;
    public static boolean simulated = false;

    private ErrorInfo code;
    private byte     info;

    public ErrorCodeException(ErrorInfo code, byte info) {
        // The byte is widened to int with its sign, so a code such as (byte)200 arrives as -56 and
        // takes the generic branch.
        super(ErrorCodeException.messageFor(info));
        boolean wasSimulated = simulated;
        this.code = code;
        this.info = info;
        if (wasSimulated) {
            SimulatorBase.stateFlag = !SimulatorBase.stateFlag;
        }
    }

    public ErrorCodeException(String message, ErrorInfo code, byte info) {
        super(message);
        boolean wasSimulated = simulated;
        this.code = code;
        this.info = info;
        if (SimulatorBase.stateFlag) {
            simulated = !wasSimulated;
        }
    }

    public ErrorInfo getInfo() {
        return code;
    }

    public byte getCode() {
        return info;
    }

    static String messageFor(int info) {
        switch (info) {
        case 1:
            return ErrorCodeException.xorChars("");
        case 2:
            return ErrorCodeException.xorChars("");
        case 3:
            return ErrorCodeException.xorChars("");
        case 4:
            return ErrorCodeException.xorChars("");
        case 5:
            return ErrorCodeException.xorChars("");
        case 6:
            return ErrorCodeException.xorChars("");
        case 7:
            return ErrorCodeException.xorChars("");
        case 8:
            return ErrorCodeException.xorChars("");
        case 9:
            return ErrorCodeException.xorChars("");
        case 10:
            return ErrorCodeException.xorChars("");
        case 11:
            return ErrorCodeException.xorChars("");
        case 12:
            return ErrorCodeException.xorChars("");
        case 13:
            return ErrorCodeException.xorChars("");
        case 14:
            return ErrorCodeException.xorChars("");
        }
        // Any other value, including 0 and negative codes, gets the generic text with the decimal
        // number appended; for example 42 yields that text followed by "42".
        return new StringBuffer().append(ErrorCodeException.xorChars("")).append(info).append("").toString();
    }

    /**
     * XORs each character with a repeating five-value key.
     */
    private static String xorChars(String data) {
        char[] s = data.toCharArray();
        int length = s.length;
        int i = 0;
        // With one character the loop transforms index 0 first; otherwise it checks the bound
        // first, so empty input returns at once.
        int check = (length == 1 ? 0 : 1);
        while (true) {
            if (check != 0) {
                if (i >= length)
                    return new String(s);
                check = 0;
                continue;
            }
            // The key entry is chosen by position modulo 5, so the key repeats every five
            // characters; applying the same XOR twice restores the input.
            int c = i % 5;
            char[] arrayOfChar = s;
            int j = i;
            arrayOfChar[j] = (char)(arrayOfChar[j] ^ ((c == 0) ? 13 : ((c == 1) ? 19 : ((c == 2) ? 19 : ((c == 3) ? 119 : 21)))));
            i++;
            // Re-arming the bound check after each character means every index is transformed
            // exactly once.
            if (length != 0)
                check = 1;
        }
    }
}
