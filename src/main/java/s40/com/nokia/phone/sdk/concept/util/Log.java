package s40.com.nokia.phone.sdk.concept.util;

import s40.com.nokia.phone.sdk.concept.ConceptSimulator;
import s40.com.nokia.phone.sdk.concept.util.config.Configuration;

/**
 * Log class. Each level is switched on by a setting of the simulator configuration,
 * which is read once the configuration is available.
 *
 */
public class Log {
    /**
     * Flag that indicates whether debug messages are logged
     */
    public static boolean debugEnabled=false;
    /**
     * Flag that indicates whether trace messages are logged
     */
    public static boolean traceEnabled=false;
    /**
     * Flag that indicates whether info messages are logged
     */
    public static boolean infoEnabled=false;
    /**
     * Flag that indicates whether warning messages are logged
     */
    public static boolean warningEnabled=false;
    /**
     * Flag that indicates whether error messages are logged
     */
    public static boolean errorEnabled=false;
    /**
     * Flag that indicates whether fatal messages are logged
     */
    public static boolean fatalEnabled=false;

    private static boolean debugCached    = false;
    private static boolean traceCached    = false;
    private static boolean infoCached    = false;
    private static boolean warningCached = false;
    private static boolean errorCached   = false;
    private static boolean fatalCached   = false;

    public static int mode;

    /**
     * Logs debug message
     * @param message String
     */
    public static void debug(String message){
        if (!debugCached) {
            ConceptSimulator simulator=ConceptSimulator.getInstance();
            if (simulator!=null) {
                Configuration config=simulator.getConfiguration();
                if (config!=null) {
                    debugEnabled=config.getBooleanSetting(decode(""));
                    debugCached = true;
                }
            }
        }
        if (debugEnabled){
            System.out.println(message);
        }
    }
    /**
     * Logs trace message
     * @param message String
     */
    public static void trace(String message){
        if (!traceCached) {
            ConceptSimulator simulator=ConceptSimulator.getInstance();
            if (simulator!=null) {
                Configuration config=simulator.getConfiguration();
                if (config!=null) {
                    traceEnabled=config.getBooleanSetting(decode(""));
                    traceCached = true;
                }
            }
        }
        if (traceEnabled){
            System.out.println(message);
        }
    }
    /**
     * Logs info message
     * @param message String
     */
    public static void info(String message){
        if (!infoCached) {
            ConceptSimulator simulator=ConceptSimulator.getInstance();
            if (simulator!=null) {
                Configuration config=simulator.getConfiguration();
                if (config!=null) {
                    infoEnabled=config.getBooleanSetting(decode(""));
                    infoCached = true;
                }
            }
        }
        if (infoEnabled){
            System.out.println(message);
        }
    }
    /**
     * Logs warning message
     * @param message String
     */
    public static void warning(String message){
        warning(null,message);
    }
    /**
     * Logs warning message
     * @param th Throwable - exception, may be null
     * @param message String
     */
    public static void warning(Throwable th,String message){
        if (!warningCached) {
            ConceptSimulator simulator=ConceptSimulator.getInstance();
            if (simulator!=null) {
                Configuration config=simulator.getConfiguration();
                if (config!=null) {
                    warningEnabled=config.getBooleanSetting(decode(""));
                    warningCached = true;
                }
            }
        }

        if (warningEnabled){
            System.out.println(decode("")+message);
            if (th!=null){
                System.out.println(decode("")+th);
                System.out.println(decode(""));
                th.printStackTrace(System.out);
                System.out.println(decode(""));
            }
        }
    }


    /**
     * Logs error message
     * @param source Object
     * @param methodName String
     * @param message String
     */
    public static void error(Object source,String methodName,String message){
        error(null,source,methodName,message);
    }
    /**
     * Logs error message
     * @param ex Throwable - exception
     * @param message String
     */
    public static void error(Throwable ex,Object source,String methodName,String message){
        if (!errorCached) {
            ConceptSimulator simulator=ConceptSimulator.getInstance();
            if (simulator!=null) {
                Configuration config=simulator.getConfiguration();
                if (config!=null) {
                    errorEnabled=config.getBooleanSetting(decode(""));
                    errorCached = true;
                }
            }
        }
        if (errorEnabled){
            System.out.println(decode("")+source+""+methodName);
            if (ex!=null){
                System.out.println(decode("")+ex);
            }
            else{
                ex=new Exception();
            }
            System.out.println(decode("")+message);
            System.out.println(decode(""));
            ex.printStackTrace(System.out);
            System.out.println(decode(""));
        }
    }


    /**
     * Logs fatal message
     * @param message String
     */
    public static void fatal(Object method,String methodName,String message){
        fatal(null,method,methodName,message);
    }

    /**
     * Logs fatal message
     * @param ex Throwable - exception
     * @param message String
     */
    public static void fatal(Throwable ex,Object source,String methodName,String message){
        if (!fatalCached) {
            ConceptSimulator simulator=ConceptSimulator.getInstance();
            if (simulator!=null) {
                Configuration config=simulator.getConfiguration();
                if (config!=null) {
                    fatalEnabled=config.getBooleanSetting(decode(""));
                    fatalCached = true;
                }
            }
        }
        if (fatalEnabled==false){
            return ;
        }
        System.out.println(decode("")+source+""+methodName);
        if (ex!=null){
            System.out.println(decode("")+ex);
        }
        else{
            ex=new Exception();
        }
        System.out.println(decode("")+message);
        System.out.println(decode(""));
        ex.printStackTrace(System.out);
        System.out.println(decode(""));
    }

    // Reverses the XOR mask applied to stored strings, using a key repeating every five characters
    private static String decode(String arg) {
        char[] carr = arg.toCharArray();
        for (int i = 0; i < carr.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 34;
                    break;
            }
            carr[i] = (char)(carr[i]^key);
        }
        return new String(carr);
    }
}
