package com.hp.autopassj.common.cf.net;

import com.hp.autopassj.cp.CommunicationProtocol;
import com.hp.autopassj.cp.CommunicationProtocolFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The answer of a server to an HttpClient request. The body is read at once, from the error
 * stream for status 400 and above, and the encodings the server applied are undone: first gzip
 * ({@code Content-Encoding: gzip}), then the payload cipher named in {@code Content-Encryption}.
 * A body without these headers is taken as it is.
 */
public class HttpResponse {

  private final int m_statusCode;

  private final byte[] m_body;

  /**
   * Reads the status and the body of the connection.
   * @throws IOException if the server cannot be reached or the body cannot be decoded.
   */
  public HttpResponse(HttpURLConnection argConnection) throws IOException {
    m_statusCode = argConnection.getResponseCode();
    // getInputStream throws for status 400 and above, so the error stream is read instead. It may
    // be null, which leaves the body empty.
    InputStream stream = m_statusCode >= 400 ? argConnection.getErrorStream() : argConnection.getInputStream();
    byte[] body = new byte[0];
    if (stream != null) {
      try (InputStream in = stream) {
        body = in.readAllBytes();
      }
    }
    // Order matters: the body is unzipped before it is decrypted.
    if ("gzip".equalsIgnoreCase(argConnection.getHeaderField("Content-Encoding")) && body.length > 0) {
      try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
        body = in.readAllBytes();
      }
    }
    String encryption = argConnection.getHeaderField("Content-Encryption");
    // An empty body is left as it is even when the headers name gzip or a cipher.
    if (encryption != null && body.length > 0) {
      CommunicationProtocol protocol = CommunicationProtocolFactory.getCommunicationProtocol(encryption.trim());
      // An unknown cipher name fails the whole response instead of passing cipher text on.
      if (protocol == null) {
        throw new IOException("Unknown Content-Encryption " + encryption);
      }
      body = protocol.decrypt(body);
    }
    m_body = body;
  }

  public int getStatusCode() {
    return m_statusCode;
  }

  /**
   * Returns the body parsed as XML, or null if it is empty or not XML.
   */
  public Document getDocument() {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      // A document with a DOCTYPE fails to parse, so getDocument returns null for it.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // Keeps the parser from printing recoverable errors; fatal errors still throw and end in the
      // catch below as null.
      builder.setErrorHandler(new DefaultHandler());
      return builder.parse(getInputStream());
    } catch (Exception argException) {
      return null;
    }
  }

  /**
   * Returns a new stream over the body.
   */
  public InputStream getInputStream() {
    // Returns a fresh stream on each call, so the body can be read more than once.
    return new ByteArrayInputStream(m_body);
  }

  /**
   * Returns the body as UTF-8 text.
   */
  public String getResponseAsString() {
    return new String(m_body, StandardCharsets.UTF_8);
  }
}
