/*
 * Checks that Connector.open fails with a class-initialisation error rather than returning a
 * connection. Any other exception, such as an I/O failure for the unknown protocol, leaves the
 * method through its throws clause and fails the test.
 */
package s40.javax.microedition.connector;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ConnectorTest {

    /**
     * Connector's static set-up reads system properties whose names are hidden
     * (System.getProperty("") throws IllegalArgumentException), so the class
     * cannot be initialised: the first open fails with
     * ExceptionInInitializerError, any later one with NoClassDefFoundError.
     */
    @Test
    public void openOfAnUnknownProtocolFails() throws Exception {
        try {
            Connector.open("nosuchprotocol:somewhere");
            // fail() is reached only if open returns, which happens only if the static set-up
            // completed without throwing.
            fail();
        } catch (ExceptionInInitializerError e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        } catch (NoClassDefFoundError e) {
            // initialisation already failed earlier in this JVM
        }
    }
}
