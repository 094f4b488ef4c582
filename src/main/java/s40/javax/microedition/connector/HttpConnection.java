package s40.javax.microedition.connector;

import java.io.IOException;

/**
 * A connection to a web resource.
 */
public interface HttpConnection extends ResourceInfo {
    public static final String ENCODING_NONE = "";
    public static final String TYPE_NONE = "";
    public static final String LANGUAGE_NONE = "";

    // Status Codes
    // Indicates the client that the request succeeded normally.  
    public static final int HTTP_OK = 200;
    // Indicates that a resource has been created
    public static final int HTTP_CREATED = 201;
    // Indicates that a request has been accepted
    public static final int HTTP_ACCEPTED = 202;
    // Indicates that the returned meta information is not exactly as the origin server
    public static final int HTTP_NON_AUTHORITATIVE = 203;
    // Indicates that the request was fulfilled but does not need to return a body
    public static final int HTTP_NO_CONTENT = 204;
    // Indicates that the agent should reset the document view which caused the request to be sent
    public static final int HTTP_RESET = 205;
    // Indicates that the server has fulfilled a partial GET request for the resource
    public static final int HTTP_PARTIAL = 206;
    // Indicates that the requested resource corresponds to any one of a set of representations
    public static final int HTTP_MULT_CHOICE = 300;
    // Indicates that the requested resource has been assigned a new permanent URI
    public static final int HTTP_MOVED_PERM = 301;
    // Indicates that the requested resource resides temporarily under a different URI
    public static final int HTTP_MOVED_TEMP = 302;
    // Indicates that the response to the request can be found under a different URI
    public static final int HTTP_SEE_OTHER = 303;
    // Indicates that the requested resource has not been modified
    public static final int HTTP_NOT_MODIFIED = 304;
    // Indicates that the requested resource must be accessed through the proxy
    public static final int HTTP_USE_PROXY = 305;
    // Indicates that the requested resource resides temporarily under a different URI
    public static final int HTTP_TEMP_REDIRECT = 307;
    // Indicates the request contains bad syntax or cannot be fulfilled
    public static final int HTTP_BAD_REQUEST = 400;
    // Indicates that the request for the requested resource requires authentication
    public static final int HTTP_UNAUTHORIZED = 401;
    // This code is reserved for future use
    public static final int HTTP_PAYMENT_REQUIRED = 402;
    // Indicates that the server understood the request but refused to fulfill it
    public static final int HTTP_FORBIDDEN = 403;
    // Indicates that the server has not found anything matching the requested URI
    public static final int HTTP_NOT_FOUND = 404;
    // The method specified in the request is not allowed for the resource identified by the URI
    public static final int HTTP_BAD_METHOD = 405;
    // Indicates that the resource identified by the request is not capable of generating response entities having the content characteristics
    public static final int HTTP_NOT_ACCEPTABLE = 406;
    // This code is similar to HTTP_UNAUTHORIZED, but indicates that the client must first be authenticated with the proxy
    public static final int HTTP_PROXY_AUTH = 407;
    // Indicates that the client did not produce a request within the time that the server was prepared to wait
    public static final int HTTP_CLIENT_TIMEOUT = 408;
    // Indicates that the request could not be completed due to a conflict with the current state of the resource
    public static final int HTTP_CONFLICT = 409;
    // Indicates that the requested resource is no longer available at the server and no forwarding address is known
    public static final int HTTP_GONE = 410;
    // Indicates that content length was not specified
    public static final int HTTP_LENGTH_REQUIRED = 411;
    // Indicates that the precondition given in one or more of the request header fields evaluated to FALSE when it was tested on the server
    public static final int HTTP_PRECON_FAILED = 412;
    // Indicates that the server is refusing to process the request because the request entity is larger than the server is willing or able to process
    public static final int HTTP_ENTITY_TOO_LARGE = 413;
    // Indicates that the server is refusing to service the request because the request URI is longer than the server is willing to interpret
    public static final int HTTP_REQ_TOO_LONG = 414;
    // Indicates that the server is refusing to service the request because the entity of the request is in a format not supported by
    // the requested resource for the requested method
    public static final int HTTP_UNSUPPORTED_TYPE = 415;
    // Indicates that the server should return an entity containing an appropriate error message if it cannot satisfy the request
    public static final int HTTP_RANGE_NOT_SATISFIABLE = 416;
    // Indicates that the expectation could not be satisfied
    public static final int HTTP_EXPECT_FAILED = 417;
    // Indicates that the server encountered an unexpected condition which prevented it from fulfilling the request
    public static final int HTTP_INTERNAL_ERROR = 500;
    // Indicates that the functionality required to fulfill the request is not supported by the server
    public static final int HTTP_NOT_IMPLEMENTED = 501;
    // Indicates that the server received an invalid response from an upstream server while trying to fulfill the request
    public static final int HTTP_BAD_GATEWAY = 502;
    // Indicates that the server is currently unable to handle the request due to a temporary overloading or maintenance of the server
    public static final int HTTP_UNAVAILABLE = 503;
    // Indicates that the server did not receive a timely response from the upstream server while trying to fulfill the request
    public static final int HTTP_GATEWAY_TIMEOUT = 504;
    // Indicates that the server does not support, or refuses to support, the HTTP protocol version that was used in the request message
    public static final int HTTP_VERSION = 505;

    public String getUrl();

    public String getProtocol();

    public String getHost();

    public String getFile();

    public String getRef();

    public String getQuery();

    public int getResponseCode();

    public String getResponseMessage();

    public void setRequestMethod(String method) throws IOException;

    /**
     * Retrieve the value of a request header by name.
     */
    public String getRequestHeader(String key);

    /**
     * Assign a value to a request header by name.
     */
    public void setRequestHeader(String key, String value) throws IOException;

    public int readResponseCode() throws IOException;

    public String readBody() throws IOException;

    public long getDate() throws IOException;

    public long getExpiration() throws IOException;

    public long getLastModified() throws IOException;

    /**
     * Looks up a response header by name.
     */
    public String getHeaderField(String name) throws IOException;

    /**
     * Looks up a response header by name as a number, with a default value.
     */
    public int getHeaderIntField(String name, int defVal) throws IOException;

    /**
     * Looks up a response header by name as a number, with a default value.
     */
    public long getHeaderLongField(String name, long defVal) throws IOException;

    public String getHeaderKey(int n) throws IOException;

    public String getHeaderValue(int n) throws IOException;
}
