package s40.com.sun.cldc.io.http;

import java.io.IOException;

import s40.javax.microedition.connector.ResourceInfo;

public interface HttpConnection extends ResourceInfo
{
    public static final String NO_VALUE_1 = "";
    
    public static final String NO_VALUE_2 = "";
    
    public static final String NO_VALUE_3 = "";
    
    /**
     * 200: The request has succeeded.
     */
    public static final int HTTP_OK = 200;
    
    /**
     * 201: The request causes the server to create a new resource.
     */
    public static final int HTTP_CREATED = 201;
    
    /**
     * 202: The request needs further processing.
     */
    public static final int HTTP_ACCEPTED = 202;
    
    /**
     * 203: Non-Authoritative information.
     */
    public static final int HTTP_NOT_AUTHORITATIVE = 203;
    
    /**
     * 204: The request is satisfied, no document returned.
     */
    public static final int HTTP_NO_CONTENT = 204;
    
    /**
     * 205: Please reset document view.
     */
    public static final int HTTP_RESET_CONTENT = 205;
    
    /**
     * 206: Partial content returned on a range request.
     */
    public static final int HTTP_PARTIAL = 206;
    
    /**
     * 300: The requested resource is available from several locations.
     */
    public static final int HTTP_MULT_CHOICE = 300;
    
    /**
     * 301: The requested resource has been assigned a new permanent URL.
     */
    public static final int HTTP_MOVED_PERM = 301;
    
    /**
     * 302: The requested resource resides temporarily under a different URL.
     */
    public static final int HTTP_MOVED_TEMP = 302;
    
    /**
     * 303: The response to the request can be found under a different URL.
     */
    public static final int HTTP_SEE_OTHER = 303;
    
    /**
     * 304: The document has not changed since the time specified by the
     * If-Modified-Since header.
     */
    public static final int HTTP_NOT_MODIFIED = 304;
    
    /**
     * 305: The requested resource must be accessed through the proxy given
     * by the Location field.
     */
    public static final int HTTP_USE_PROXY = 305;
    
    /**
     * 307: The requested resource resides temporarily under a different URL.
     */
    public static final int HTTP_TEMP_REDIRECT = 307;
    
    /**
     * 400: The server could not understand the request.
     */
    public static final int HTTP_BAD_REQUEST = 400;
    
    /**
     * 401: The requested resource requires user authentication.
     */
    public static final int HTTP_UNAUTHORIZED = 401;
    
    /**
     * 402: Reserved.
     */
    public static final int HTTP_PAYMENT_REQUIRED = 402;
    
    /**
     * 403: The server understand the request, but will not fulfill it.
     */
    public static final int HTTP_FORBIDDEN = 403;
    
    /**
     * 404: The server has not found anything matching the Request-URL.
     */
    public static final int HTTP_NOT_FOUND = 404;
    
    /**
     * 405: The method specified in the Request-Line is not allowed for the
     * resource identified by the Request-URL.
     */
    public static final int HTTP_BAD_METHOD = 405;
    
    /**
     * 406: The resource identified by the request can only generate response
     * entities that have content characteristics not acceptable
     * according to the Accept headers.
     */
    public static final int HTTP_NOT_ACCEPTABLE = 406;
    
    /**
     * 407: Proxy authentication required.
     */
    public static final int HTTP_PROXY_AUTH = 407;
    
    /**
     * 408: The client did not send a request within the time the server
     * was prepared to wait.
     */
    public static final int HTTP_CLIENT_TIMEOUT = 408;
    
    /**
     * 409: The request could not be completed due to a conflict
     * with the current state of the resource.
     */
    public static final int HTTP_CONFLICT = 409;
    
    /**
     * 410: The requested resource is no longer available at the
     * server and no forwarding address is known.
     */
    public static final int HTTP_GONE = 410;
    
    /**
     * 411: The request cannot be handled without a defined Content-Length.
     */
    public static final int HTTP_LENGTH_REQUIRED = 411;
    
    /**
     * 412: The precondition given in one or more of the request-header
     * fields evaluated to false when it was tested on the server.
     */
    public static final int HTTP_PRECON_FAILED = 412;
    
    /**
     * 413: The server is refusing to process a request because the request
     * entity is larger than the serve is willing or able to process.
     */
    public static final int HTTP_ENTITY_TOO_LARGE = 413;
    
    /**
     * 414: The server is refusing to service the request because the
     * Request-URL is longer than the server is willing to interpret.
     */
    public static final int HTTP_REQ_TOO_LONG = 414;
    
    /**
     * 415: The server is refusing to service the request because the
     * entity of the request is in a format not supported by the
     * requested resource for the requested method.
     */
    public static final int HTTP_UNSUPPORTED_TYPE = 415;
    
    /**
     * 416: The server is returning an error when a request contains a
     * range value that cannot be applied to the document.
     */
    public static final int HTTP_RANGE_NOT_SATISFIABLE = 416;
    
    /**
     * 417: The expectation given in the request's Expect header could not be met.
     */
    public static final int HTTP_EXPECT_FAILED = 417;
    
    /**
     * 500: The server encountered an unexpected condition which prevented
     * it from fulfilling the request.
     */
    public static final int HTTP_INTERNAL_ERROR = 500;
    
    /**
     * 501: The functionality required to fulfill the request is not
     * supported by the server.
     */
    public static final int HTTP_NOT_IMPLEMENTED = 501;
    
    /**
     * 502: A server received an invalid response from upstream.
     */
    public static final int HTTP_BAD_GATEWAY = 502;
    
    /**
     * 503: The server cannot currently handle the request because
     * of temporary overloading or maintenance of the server.
     */
    public static final int HTTP_UNAVAILABLE = 503;
    
    /**
     * 504: The server was acting as a gateway or proxy and did not receive
     * a timely response from the upstream server specified by the URI
     * or some other auxiliary server.
     */
    public static final int HTTP_GATEWAY_TIMEOUT = 504;
    
    /**
     * 505:  The server does not support or refuses to support the HTTP protocol
     * version used in the request message.
     */
    public static final int HTTP_VERSION = 505;
    
    String getProtocol();
    
    String getHost();
    
    String getFile();
    
    String getRef();
    
    String getQuery();
    
    String getRequestMethod();
    
    int getResponseCode();
    
    String getResponseMessage();
    
    void setRequestMethod(String method) throws IOException;
    
    String getRequestProperty(String key);
    
    void setRequestProperty(String key, String value) throws IOException;
    
    int getPort() throws IOException;
    
    String getHeaderName() throws IOException;
    
    long getDate() throws IOException;
    
    long getExpiration() throws IOException;
    
    long getLastModified() throws IOException;
    
    String getHeaderField(String key) throws IOException;
    
    int getHeaderFieldInt(String key, int defaultValue) throws IOException;
    
    long getHeaderFieldDate(String key, long defaultValue) throws IOException;
    
    String getHeaderFieldKey(int index) throws IOException;
    
    String getHeaderFieldValue(int index) throws IOException;
    
}
