/*
 * Callback for code that is handed a SecurityToken through handleToken.
 */
package s40.com.sun.midp.security;

public interface TokenHandler {
   void handleToken(SecurityToken token);
}
