package com.hp.autopassj.common.cf.net;

import com.hp.autopassj.common.cf.common.HttpMethod;
import com.hp.autopassj.common.cf.common.HttpUtils;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.xml.XMLUtils;
import com.hp.autopassj.cp.CommunicationProtocol;
import com.hp.autopassj.cp.CommunicationProtocolFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Utility class representing a mere HttpClient.
 * <p>
 * Class provides the following options:
 * <br>
 * <li>Connection Timeout</li>
 * <li>Read Timeout</li>
 * <li>Proxy</li>
 * <li>Encryption</li>
 * <li>Zip Enabled</li>
 * </p>
 * <p>
 * Proxy can be set globally for all the HttpClient Objects:
 * <br>
{@code HttpClient.setGlobalProxy(Proxy proxy);}
 * <br>
 * <br>
 * Or individually for each HttpClient object by creating an HttpClient with a proxy object:
 * <br>
 * 
For example:
 * <br>
{@code Proxy proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.example", 443));}
 * <br>
{@code HttpClient httpClient = new HttpClient(proxy, 20000, 30000);}
 * <br>
 * <br>
 * The above statement creates an HttpClient object which is configured behind
 *  a proxy: "proxy.example", tcp(http) port: 443
 *  The connection timeout is set as 20 seconds and Read timeout is 30 seconds.
 * <br>
 * </p>
 * <p>
 * The proxy will be set for the HttpClient object if exists any proxy globally.
 * Or it will be NO_PROXY.
 * </p>
 * <p>
 * Request:
 * <br>
 *  When enabled, the payload data is zipped and encrypted.
 * <br>
 * 
Content-Encoding    :   gzip
 * <br>
 * 
Content-Encryption  :   encryption name of the communication protocol used
 * <br>
 * Response:
 * <br>
 * 
Accept-Encoding   :   gzip
 * <br>
 * Accepted-Encryption :   names of the preferred communication protocols
 * <br>
 * 
</p>
 * 
 */
public class HttpClient {

  private static final String CONTENT_TYPE = "Content-Type";
  
  public final static String XML_CONTENT_TYPE = "text/xml";

  /**
   * Application Type
   */
  private final static String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";

  /**
   * Connection time out
   */
  private static final int DEFAULT_CONNECTION_TIME_OUT = 20000;

  /**
   * Default read timeout for the connection
   */
  private static final int DEFAULT_READ_TIME_OUT = 20000;

  /**
   * Used only by the no-argument constructor; changing it does not affect existing clients.
   */
  private static Proxy s_proxy = Proxy.NO_PROXY;

  private Proxy m_proxy;

  /**
   * Cookiemap is used for maintaining the application cookies at client level.
   * This will be used in further NEW web-client request during current session.
   * Cookies gets clear when the new HttpClient used for the further requests.
   */
  private final Map<String, String> m_cookieMap;

  /**
   * These instance flags decide whether both the request and response headers and the stream
   * wrapping are applied.
   */
  private boolean m_zipEnabled = false;

  private boolean m_encryptionEnabled = false;

  /**
   * Connection time out.
   */
  private int m_connectionTimeOut;

  private int m_readTimeOut;

  /**
   * Process-wide defaults taken from system properties in the static block; they apply only to
   * clients built afterwards.
   */
  private static boolean s_zipEnabled = true;

  private static boolean s_encryptionEnabled = true;

  /**
   * If set to boolean "true", gzip compression will be enabled at HttpClient level.
   * Default is "true".
   * If set to boolean "false", gzip compression will be disabled at HttpClient level.
   */
  private static final String ZIP_ENABLED = "com.hp.autopass.zip.enabled";

  /**
   * Encryption enabled property:
   * If set to boolean "true", encryption will be enabled at the HttpClient level.
   * Default is "true".
   * If set to boolean "false", encryption will be disabled at the HttpClient level.
   */
  private static final String ENCRYPTION_ENABLED = "com.hp.autopass.encryption.enabled";

  static {

    // Boolean.getBoolean is true only for the exact text "true", ignoring case. Any other value
    // that is set, including an empty one, turns the feature off. When the property is absent, the
    // default of true is kept.
    if (System.getProperty(ZIP_ENABLED) != null) {
      s_zipEnabled = Boolean.getBoolean(ZIP_ENABLED);
    }
    if (System.getProperty(ENCRYPTION_ENABLED) != null) {
      s_encryptionEnabled = Boolean.getBoolean(ENCRYPTION_ENABLED);
    }
  }

  /**
   * Creates a HttpClient Object with the given proxy, default connection and read time out
   * and the default zip and encryption settings.
   * @param argProxy
   *          the proxy to use for this connection.
   */
  public HttpClient(Proxy argProxy) {
    this(argProxy, DEFAULT_CONNECTION_TIME_OUT, DEFAULT_READ_TIME_OUT);
  }

  /**
   * Creates a HttpClient Object with the given proxy and connection time out, default read time out
   * and the default zip and encryption settings.
   * @param argProxy
   *          the proxy to use for this connection.
   * @param argConnectionTimeOut
   *          Connection timeOut
   */
  public HttpClient(Proxy argProxy, int argConnectionTimeOut) {
    this(argProxy, argConnectionTimeOut, DEFAULT_READ_TIME_OUT);
  }

  /**
   * Creates a HttpClient Object with the given proxy, connection and read time outs
   * and the default zip and encryption settings.
   * @param argProxy
   *          the proxy to use for this connection.
   * @param argConnectionTimeOut
   *          Connection timeOut
   * @param argReadTimeOut
   *          Read timeOut
   */
  public HttpClient(Proxy argProxy, int argConnectionTimeOut, int argReadTimeOut) {
    // The static defaults are read when each client is built, so later instances are not affected
    // by flags that were changed on an earlier instance.
    this(argProxy, argConnectionTimeOut, argReadTimeOut, s_zipEnabled);

  }

  /**
   * Creates a HttpClient Object with specific parameters and encryption enabled is default value.
   * @param argProxy
   *          the proxy to use for this connection.
   * @param argConnectionTimeOut
   *          Connection timeOut
   * @param argReadTimeOut
   *          Read timeOut
   * @param argZipEnabled
   *          Set ZipEnabled
   */
  public HttpClient(Proxy argProxy, int argConnectionTimeOut, int argReadTimeOut,
      boolean argZipEnabled) {
    this(argProxy, argConnectionTimeOut, argReadTimeOut, argZipEnabled, s_encryptionEnabled);
  }

  /**
   * Creates a HttpClient Object.
   * @param argProxy
   *          the proxy to use for this connection.
   * @param argConnectionTimeOut
   *          Connection timeOut
   * @param argReadTimeOut
   *          Read timeOut
   * @param argZipEnabled
   *          if "true", zip compression will be enabled at HttpClient level.
   * @param argEncryptionEnabled
   *          if "true", encryption  will be enabled at HttpClient level.
   */
  public HttpClient(Proxy argProxy, int argConnectionTimeOut, int argReadTimeOut,
      boolean argZipEnabled, boolean argEncryptionEnabled) {
    this.m_proxy = argProxy;
    this.m_cookieMap = new HashMap<String, String>();
    this.m_connectionTimeOut = argConnectionTimeOut;
    this.m_readTimeOut = argReadTimeOut;
    this.m_zipEnabled = argZipEnabled;
    this.m_encryptionEnabled = argEncryptionEnabled;

  }

  /**
   * Create a Httpclient object with the global proxy.
   */
  public HttpClient() {
    // The global proxy is copied when the client is built; a later setGlobalProxy call does not
    // change clients that already exist.
    this(s_proxy);
  }

  /**
   * Get the proxy for this client.
   * @return The proxy data
   */
  public Proxy getProxy() {
    return this.m_proxy;
  }

  /**
   * Sets the proxy for the HttpClient.
   * @param argProxy
   *          proxy instance.
   */
  public void setProxy(Proxy argProxy) {
    this.m_proxy = argProxy;
  }

  /**
   * Gets the HttpURLConnection.
   * @param argURL
   *          url.
   * @return HttpURLConnection
   * @throws IOException
   *           IOException.
   */
  protected HttpURLConnection getHttpConnection(URL argURL) throws IOException {

    return init(argURL);
  }

  /**
   * Sets the zipEnabled for this client.
   * @param argZipEnabled
   *          boolean zipup or not
   */
  public void setZipEnable(boolean argZipEnabled) {

    this.m_zipEnabled = argZipEnabled;
  }

  /**
   * Checks if the http connection zip is enabled for this client.
   * @return Good for zip or Not
   */
  public boolean isZipEnabled() {
    return m_zipEnabled;
  }

  /**
   * Initialize HttpURLConnection.
   * @param argURL
   *          url
   * @return HttpURLConnection
   * @throws IOException
   *           IOException
   */
  private HttpURLConnection init(URL argURL) throws IOException {

    HttpURLConnection httpURLConnection = null;
    // The cast below assumes an http or https URL; any other scheme throws ClassCastException.
    URLConnection urlConnection = argURL.openConnection(m_proxy);
    httpURLConnection = (HttpURLConnection) urlConnection;
    httpURLConnection.setConnectTimeout(m_connectionTimeOut);
    httpURLConnection.setReadTimeout(m_readTimeOut);
    httpURLConnection.setDoInput(true);
    // Output is enabled on every connection, including GET requests.
    httpURLConnection.setDoOutput(true);
    httpURLConnection.setDefaultUseCaches(false);
    httpURLConnection.setDefaultUseCaches(false);
    httpURLConnection.setInstanceFollowRedirects(true);
    httpURLConnection.addRequestProperty("User-Agent", "HP AutopassJ Client");
    // If building the custom socket factory fails, the connection keeps the platform default SSL
    // socket factory and hostname verifier.
    if (httpURLConnection instanceof HttpsURLConnection) {
      try {

        SSLSocketFactory sslSock = CustomSSLSocketFactory.getSSLSocketFactory();
        HttpsURLConnection httpsConn = (HttpsURLConnection) httpURLConnection;
        httpsConn.setSSLSocketFactory(sslSock);
        httpsConn.setHostnameVerifier(new ClientHostnameVerifier());
      } catch (KeyManagementException exception) {
        // If there is no SSL support use the default SSL socket factory
      } catch (NoSuchAlgorithmException exception) {
      }

    }
    return httpURLConnection;

  }

  /**
   * Execute an HTTP PUT to transmit the specified byte array to the server
   * using the PUT method.
   * @param argURL
   *          the URL to use for this connection
   * @param argContentType
   *          the content type to use for this Put method.
   * @param argInputStream
   *          an input stream of bytes to transmit to the server
   * @return An HttpResponse object containing the response from the server
   * @throws IOException
   *           IOException.
   */
  public HttpResponse executePutMethod(URL argURL, String argContentType,
      InputStream argInputStream) throws IOException {
    return executeMethod(argURL, argContentType, argInputStream, null, HttpMethod.PUT);
  }
  
  /**
   * Execute an HTTP PUT to transmit the specified request parameters to the server
   * using the PUT method.
   * @param argURL
   *          the URL to use for this connection
   * @param argRequestParam
   *          the request parameters to use for this method.
   * @return An HttpResponse object containing the response from the server
   * @throws IOException
   *           IOException.
   */
  public HttpResponse executePutMethod(URL argURL,List<RequestParam> argRequestParam) throws IOException{
    return executeMethod(argURL,APPLICATION_X_WWW_FORM_URLENCODED,null,argRequestParam,HttpMethod.PUT);
  }

  /**
   * Execute an HTTP POST with the specified request parameters to the server using the POST method.
   * @param argURL
   *          the URL to use for this connection
   * @param argRequestParam
   *          The request parameters that we are to send.
   * @return An HttpResponse object containing the response from the server
   * @throws IOException
   *           IOException.
   */
  public HttpResponse executePostMethod(URL argURL, List<RequestParam> argRequestParam) throws IOException {
    return executeMethod(argURL, APPLICATION_X_WWW_FORM_URLENCODED, null, argRequestParam,HttpMethod.POST);
  }

  /**
   * Execute a HTTP POST with the specified document with XML_Content_Type(text/xml)
   * reqeust to argURL.
   * @param argURL
   *          The URL where the document will be posted
   * @param argDocument
   *          document which should be posted.
   * @return HttpResponse The Response data.
   * @throws IOException
   *           IOException
   */
  public HttpResponse executePostMethod(URL argURL, Document argDocument)
      throws IOException {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // If serialisation fails, the exception is dropped and whatever bytes were written, possibly
    // none, are posted.
    try {
      XMLUtils.writeDocument(argDocument, baos);
    }
    catch (ParserConfigurationException argParserConf) {
    }
    catch (TransformerException e) {
    }
    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

    return executeMethod(argURL,XML_CONTENT_TYPE,bais,null,HttpMethod.POST);
  }


  /**
   * Execute an HTTP POST to transmit the specified byte array to the server.
   * 
   * @param argURL
   *          the URL to use for this connection
   * @param argContentType
   *          the content type to use for this connection
   * @param argInputStream
   *          an input stream of bytes to transmit to the server
   * @return An HttpResponse object containing the response from the server
   * @throws IOException
   *           IOException.
   */
  public HttpResponse executePostMethod(URL argURL, String argContentType,
      InputStream argInputStream) throws IOException {

    return executeMethod(argURL, argContentType, argInputStream, null
        , HttpMethod.POST);
  }

  /**
   * Execute an HTTP POST to transmit the specified byte array to the server.
   * @param argURL
   *          the URL to use for this connection
   * @param argContentType
   *          the content type to use for this connection
   * @param argInputStream
   *          an input stream of bytes to transmit to the server
   * @param argRequestParam
   *          the requestparam to use for this connection
   * @return An HttpResponse object containing the response from the server
   * @throws IOException
   *           IOException.
   */
  public HttpResponse executePostMethod(URL argURL, String argContentType,
      InputStream argInputStream, List<RequestParam> argRequestParam) throws IOException {

    return executeMethod(argURL, argContentType, argInputStream, argRequestParam
        , HttpMethod.POST);
  }

  /**
   * Executes the request, trying each preferred communication protocol in turn
   * until one succeeds; the last IOException is rethrown if all fail.
   * @param argURL
   *          the URL to use for this connection
   * @param argContentType
   *          the content type to use for this connection
   * @param argInputStream
   *          an input stream of bytes to transmit to the server
   * @param argRequestParam
   *          the requestparam to use for this connection
   * @param argHttpMethod
   *          HTTP method to be used for the request
   * @return An HttpResponse object containing the response from the server
   * @throws IOException
   *           IOException.
   */
  private HttpResponse executeMethod(URL argURL, String argContentType,
      InputStream argInputStream, List<RequestParam> argRequestParam, HttpMethod argHttpMethod) throws IOException {
    HttpResponse response = null;
    Collection<String> protocolNames = CommunicationProtocolFactory.getPreferredCommunicationProtocolsNames();
    IOException tempExp = null;
    boolean exception = false;
    byte[] payload = null;
    if (argInputStream != null) {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      FileUtils.copy(argInputStream, buffer);
      payload = buffer.toByteArray();
    }
    // Each protocol gets a fresh connection through getServerResponse; the first one that returns
    // without IOException wins and the loop stops. If the collection is empty, no request is sent
    // and null is returned.
    for (String protocolName : protocolNames) {
      exception = true;
      try {
        // The input stream is read once into memory, and every attempt gets a fresh stream over
        // the same bytes.
        response = getServerResponse(argURL, argContentType,
            payload != null ? new ByteArrayInputStream(payload) : null, argRequestParam,
            argHttpMethod, protocolName);
        exception = false;
        break;
      }
      catch (IOException exp) {
        tempExp = exp;
      }
    }
    // The exception flag is reset only after a successful attempt, so it is true here only when
    // every protocol failed; the IOException from the last attempt is rethrown and earlier ones
    // are dropped.
    if (exception == true && tempExp != null) {
      throw tempExp;
    }

    return response;
  }

  /**
   * Method to get server response.
   * @param argURL
   *          the URL to use for this connection
   * @param argContentType
   *          the content type to use for this connection
   * @param argInputStream
   *          an input stream of bytes to transmit to the server
   * @param argRequestParam
   *          the requestparam to use for this connection..userd for post
   *          method
   * @param argHttpMethod
   *          HTTP method to be used for the request
   * @param argProtocolName
   *          the name of the communication protocol to use
   * @return An HttpResponse object containing the response from the server
   * @throws IOException
   *           IOException.
   */
  private HttpResponse getServerResponse(URL argURL, String argContentType,
      InputStream argInputStream, List<RequestParam> argRequestParam, HttpMethod argHttpMethod,
      String argProtocolName) throws IOException {

    HttpURLConnection httpURLConnection = getHttpConnection(argURL);
    // setRequestMethod for this client.
    httpURLConnection.setRequestMethod(argHttpMethod.toString());
    // set Content_Type
    if (argContentType != null) {
      httpURLConnection.setRequestProperty(CONTENT_TYPE, argContentType);
    }
    if (isZipEnabled()) {
      httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
      httpURLConnection.addRequestProperty("Accept-Encoding", "gzip");
    }
    CommunicationProtocol cp = null;
    // cp is only set when encryption is enabled; the later EncryptedOutputStream is built only
    // under the same flag, so cp is never null where it is used.
    if (isEncryptionEnabled()) {
      cp = CommunicationProtocolFactory.getCommunicationProtocol(argProtocolName);
      httpURLConnection.setRequestProperty("Content-Encryption", cp.getEncryptionName());
      // Every preferred protocol name is advertised, not just the one used for this attempt, so
      // the server may reply with any of them.
      Collection<String> protocolNames = CommunicationProtocolFactory.
          getPreferredCommunicationProtocolsNames();
      for (String protocolName : protocolNames) {
        httpURLConnection.addRequestProperty("Accepted-Encryption", protocolName);
      }
    }
    if(argRequestParam != null){
      String paramName = null;
      String[] values = null;
      for(RequestParam requestParam : argRequestParam){
        paramName = requestParam.getParamName();
        values = requestParam.getParamValues();
        // Only the first value of each parameter is sent as a header; setRequestProperty replaces
        // any earlier header with the same name. An empty values array throws
        // ArrayIndexOutOfBoundsException.
        httpURLConnection.setRequestProperty(paramName, values[0]);
      }
    }
    // return any cookies that we recognize in the request
    setCookiesInRequest(httpURLConnection);
    httpURLConnection.connect();
    OutputStream outputStream = httpURLConnection.getOutputStream();
    OutputStream os = outputStream;
    GZIPOutputStream gzip = null;
    EncryptedOutputStream eos = null;
    // Stream order is payload -> encryption -> gzip -> socket: the data is encrypted first and the
    // ciphertext is then compressed. The server must undo these in reverse order.
    if (isZipEnabled()) {
      gzip = new GZIPOutputStream(outputStream);
      os = gzip;
    }
    if (isEncryptionEnabled()) {
      eos = new EncryptedOutputStream(os, cp);
      os = eos;
    }
    // An input stream takes precedence: when both a stream and request parameters are given, the
    // parameters are sent only as headers and not in the body.
    if (argInputStream != null) {
      FileUtils.copy(argInputStream, os);
    }
    else if (argRequestParam != null) {
        
        String requestParam = HttpUtils.buildPostRequestParam(argRequestParam);
        // getBytes() uses the platform default charset, so non-ASCII parameter values depend on
        // the JVM's default encoding.
        os.write(requestParam.getBytes());
    }
    // The encrypting stream wraps the gzip stream, so it must finish first to flush its last block
    // into gzip; gzip then finishes to write its trailer. Reversing the order would truncate the
    // compressed payload.
    if (eos != null) {
      eos.finish();
    }
    if (gzip != null) {
      gzip.finish();
    }

    // create return value
    HttpResponse response = new HttpResponse(httpURLConnection);

    // Reading the header fields completes the exchange. Cookies from every response are merged
    // into this client's map and override earlier values with the same name.
    Map<String, List<String>> responseHeader = httpURLConnection
        .getHeaderFields();
    // Use the cookies from the response header
    Map<String, String> cookieMap = HttpUtils.getCookieMap(responseHeader);
    // store any new ones
    m_cookieMap.putAll(cookieMap);

    return response;
}

  /**
   * Sends a HTTP GET Request to the argURL and gets the HttpResponse.
   * @param argURL
   *          Internet Address (URL)
   * @return HttpResponse
   * @throws IOException
   *           IOException.
   */
  public HttpResponse executeGetMethod(URL argURL) throws IOException {

    HttpURLConnection httpURLConnection = getHttpConnection(argURL);
    // setRequestMethod for this client.
    httpURLConnection.setRequestMethod(HttpMethod.GET.toString());

    // return any cookies that we recognize in the request
    setCookiesInRequest(httpURLConnection);
    httpURLConnection.connect();

    HttpResponse response = new HttpResponse(httpURLConnection);

    Map<String, List<String>> responseHeader = httpURLConnection
        .getHeaderFields();
    // Use the cookies from the response header
    Map<String, String> cookieMap = HttpUtils.getCookieMap(responseHeader);
    // store any new ones
    m_cookieMap.putAll(cookieMap);

    return response;
  }

  /**
   * Execute a HTTP GET with "Accept-Encoding" header to argURL.
   * @param argURL
   *          Internet Address (URL)
   * @param argHeader
   *          Header Map (not used).
   * @return HttpResponse
   * @throws IOException
   *           IOException.
   */
  public HttpResponse executeGetMethod(URL argURL, Map<String, String> argHeader)
      throws IOException {
    HttpURLConnection httpURLConnection = getHttpConnection(argURL);
    // setRequestMethod for this client.
    httpURLConnection.setRequestMethod(HttpMethod.GET.toString());
    // Only gzip is requested here; argHeader is never read.
    httpURLConnection.addRequestProperty("Accept-Encoding", "gzip");

    // return any cookies that we recognize in the request
    setCookiesInRequest(httpURLConnection);
    httpURLConnection.connect();

    HttpResponse response = new HttpResponse(httpURLConnection);

    Map<String, List<String>> responseHeader = httpURLConnection
        .getHeaderFields();
    // Use the cookies from the response header
    Map<String, String> cookieMap = HttpUtils.getCookieMap(responseHeader);
    // store any new ones
    m_cookieMap.putAll(cookieMap);

    return response;
  }

  /**
   * Execute a HTTP GET with specifed headers.
   * @param argURL
   *          Internet address (URL)
   * @param argRequestParams
   *          Header params which should be appended for HTTP
   * @return HttpResponse of  request.
   * @throws IOException
   *          IOException.
   */
 public HttpResponse executeGetMethod(URL argURL,List<RequestParam> argRequestParams) throws IOException{
  HttpURLConnection httpURLConnection = getHttpConnection(argURL);
  // setRequestMethod for this client.
  httpURLConnection.setRequestMethod(HttpMethod.GET.toString());
  if(argRequestParams != null){
    String paramName = null;
    String[] values = null;
    for(RequestParam requestParam : argRequestParams){
      paramName = requestParam.getParamName();
      values = requestParam.getParamValues();
      httpURLConnection.setRequestProperty(paramName, values[0]);
    }
  }

  // return any cookies that we recognize in the request
  setCookiesInRequest(httpURLConnection);
  httpURLConnection.connect();

  HttpResponse response = new HttpResponse(httpURLConnection);

  Map <String, List<String>> responseHeader = httpURLConnection.getHeaderFields();
  // Use the cookies from the response header
  Map<String, String> cookieMap = HttpUtils.getCookieMap(responseHeader);
  // store any new ones
  m_cookieMap.putAll(cookieMap);

  return response;  
 }

  /**
   * Uses the cookies in the cookie map.
   * @param argHttpURLConnection
   *          HttpURLConnection
   */
  private void setCookiesInRequest(HttpURLConnection argHttpURLConnection) {
    // All stored cookies are joined as "name=value" pairs separated by "; ". For example, {a=1,
    // b=2} gives "a=1; b=2", in HashMap order. No header is set when the map is empty.
    if (m_cookieMap.size() > 0) {
      Set<String> cookieKeySet = m_cookieMap.keySet();
      StringBuilder builder = new StringBuilder();
      String cookieValue = null;
      int i = 0;
      for (String cookieKey : cookieKeySet) {
        cookieValue = m_cookieMap.get(cookieKey);
        if (i > 0) {
          builder.append("; ");
        }
        builder.append(cookieKey);
        builder.append('=');
        builder.append(cookieValue);
        i++;
      }
      argHttpURLConnection.setRequestProperty("Cookie", builder
          .toString());
    }
  }

  /**
   * Checks for the encryption is enabled or not.
   * @return boolean
   */
  public boolean isEncryptionEnabled() {
    return m_encryptionEnabled;
  }

  /**
   * Sets the Encryption enabled for the HttpClient object.
   * @param argEncryptionEnabled
   *          if "true", encryption will be enabled at HttpClient level.
   */
  public void setEncryptionEnabled(boolean argEncryptionEnabled) {
    this.m_encryptionEnabled = argEncryptionEnabled;
  }

  /**
   * Set the Proxy Globally for the all the HttpClient objects(for those which dont have there
   * proxy set explicitly).
   * @param argProxy
   *          Proxy for HttpClient
   */
  public static void setGlobalProxy(Proxy argProxy) {
    s_proxy = argProxy;
  }

  /**
   * Get the Global Proxy.
   * @return proxy.
   */
  public static Proxy getGlobalProxy() {
    return s_proxy;
  }

  /**
   * @param argument
   *          arguments.
   * @throws IOException
   *           IOException.
   * @throws ParserConfigurationException
   *           ParserConfigurationException.
   * @throws SAXException
   *           SAXException.
   */
  public static void main(String[] argument) throws IOException,
      SAXException, ParserConfigurationException {
    HttpClient httpClient = new HttpClient();
    URL url = new URL(
        "http://localhost:8080/autopass/cs/clientrequest");
    String xml = "<ROOT><child1></child1></ROOT>";
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setIgnoringComments(true);
    factory.setNamespaceAware(true);
    factory.setIgnoringElementContentWhitespace(true);
    DocumentBuilder builder = factory.newDocumentBuilder();
    ByteArrayInputStream bais = new ByteArrayInputStream(xml
        .getBytes());
    Document document = builder.parse(bais);
    httpClient.setZipEnable(true);
    httpClient.setEncryptionEnabled(true);
    HttpResponse response = httpClient.executePostMethod(url, document);
    System.out.println(response.getResponseAsString());
    System.out.println(response.getDocument());
  }

}
