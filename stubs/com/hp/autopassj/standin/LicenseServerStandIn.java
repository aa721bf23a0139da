/*
 * Stand-in for a license server, which cannot be had here; for tests and runs on this machine only.
 * It listens on 127.0.0.1 (HTTP through the JDK's com.sun.net.httpserver, and UDP on the same port
 * number) and never grants a license:
 *   /autopass/cs/clientrequest  every license action: check-outs (also commuter, remote, borrowing),
 *                               is-feature-supported, renew, re-issue, release-all and revoke get a
 *                               refusal (code 9999) naming each requested feature; check-in echoes
 *                               each license back as checked in; a heartbeat is answered as active.
 *   /pa/cs/clientrequest        product activation: refused.
 *   /latest/meta-data/<id>      a cloud instance metadata service giving this machine's identity
 *                               (instance-id, hostname, local-ipv4) for com.hp.autopass.cloud.metadata.url.
 *   UDP                         answers a discovery message ("APC ...") with "APS 9.1 127.0.0.1~<port>~http".
 * Requests are read and answers written with the library's own wire classes (common.axa).
 * Start: java -cp "target/autopassj-1.0.jar:target/lib/*" com.hp.autopassj.standin.LicenseServerStandIn [port]
 * (default 8080, the default license server port and the product activation port).
 */
package com.hp.autopassj.standin;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.axa.ObjectToXmlMapping;
import com.hp.autopassj.common.axa.XmlToObjectProxy;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.Groups;
import com.hp.autopassj.common.interfaces.LicenseRequestData;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.xml.XMLUtils;
import com.hp.autopassj.cp.CommunicationProtocol;
import com.hp.autopassj.cp.CommunicationProtocolFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.helpers.DefaultHandler;

public class LicenseServerStandIn {

	/** Protocol version the stand-in reports. */
	public static final String VERSION = "9.1";

	/** Code of every refusal; the client treats any code but 200 as one and never loops on it. */
	public static final int REFUSED = 9999;

	private final InetAddress m_host;

	private final int m_port;

	private final HttpServer m_http;

	private final DatagramSocket m_udp;

	private final Thread m_discovery;

	/**
	 * Binds to 127.0.0.1 on the given port (0 takes a free one) without starting.
	 */
	public LicenseServerStandIn(int argPort) throws IOException {
		m_host = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
		m_http = HttpServer.create(new InetSocketAddress(m_host, argPort), 0);
		m_http.createContext("/autopass/cs/clientrequest", argExchange -> reply(argExchange, answer(read(argExchange))));
		m_http.createContext("/pa/cs/clientrequest", argExchange -> reply(argExchange, activation(read(argExchange))));
		m_http.createContext("/latest/meta-data/", this::metadata);
		m_http.createContext("/", argExchange -> send(argExchange, 404, new byte[0]));
		m_port = m_http.getAddress().getPort();
		m_udp = new DatagramSocket(new InetSocketAddress(m_host, m_port));
		m_discovery = new Thread(this::answerDiscovery, "stand-in discovery");
		m_discovery.setDaemon(true);
	}

	public int getPort() {
		return m_port;
	}

	public void start() {
		m_http.start();
		m_discovery.start();
	}

	public void stop() throws InterruptedException {
		m_http.stop(0);
		m_udp.close();
		m_discovery.join();
	}

	public static void main(String[] argArgs) throws IOException {
		LicenseServerStandIn standIn = new LicenseServerStandIn(
				argArgs.length > 0 ? Integer.parseInt(argArgs[0]) : LicenseServer.DEFAULT_PORT);
		standIn.start();
		System.out.println("License server stand-in on 127.0.0.1:" + standIn.getPort() + " (HTTP and UDP)");
	}

	/**
	 * Reads the request body, undoing the client's gzip and payload cipher; null if it is not XML.
	 */
	private static Document read(HttpExchange argExchange) throws IOException {
		byte[] body = argExchange.getRequestBody().readAllBytes();
		String encryption = argExchange.getRequestHeaders().getFirst("Content-Encryption");
		try {
			if ("gzip".equalsIgnoreCase(argExchange.getRequestHeaders().getFirst("Content-Encoding"))) {
				try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
					body = in.readAllBytes();
				}
			}
			if (encryption != null) {
				CommunicationProtocol protocol = CommunicationProtocolFactory.getCommunicationProtocol(encryption);
				body = protocol.decrypt(body);
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new ByteArrayInputStream(body));
		} catch (Exception argException) {
			return null;
		}
	}

	/**
	 * The answer to a license request: a heartbeat is answered as active, a check-in is accepted,
	 * and everything else is refused.
	 */
	private static Response answer(Document argDocument) {
		List<ClientResponse> answers = new ArrayList<ClientResponse>();
		String action = null;
		try {
			Request request = (Request) new XmlToObjectProxy(argDocument, Request.class).getImplementationObject();
			action = request.getAction();
			if (action == null && Request.Action.HEARTBEAT.name().equals(request.getSubAction())) {
				return bean(Response.class, "ResponseCode", 200, "ResponseMessage", "active", "Version", VERSION,
						"ClientResponse", answers);
			}
			ClientRequest clientRequest = request.getClientRequest();
			switch (Request.Action.valueOf(action)) {
			case CHECK_OUT: case COMMUTER_CO: case BORROWING: case REMOTE_CO: case IS_FEATURE_SUPPORTED:
				for (Groups group : clientRequest.getCheckOutRequest().getGroups()) {
					for (FeatureData feature : group.getFeatures()) {
						answers.add(refusal(action, feature, null));
					}
				}
				break;
			case CHECK_IN: case COMMUTER_CI: case REMOTE_CI:
				for (String license : clientRequest.getCheckInRequest().getServerLicenses()) {
					answers.add(bean(ClientResponse.class, "ClientResponseCode", 200, "Licenses", Collections.singletonList(license)));
				}
				break;
			case RENEW:
				for (LicenseRequestData data : clientRequest.getRenewRequest().getLicenseRequestData()) {
					answers.add(refusal(action, data.getFeatureData(), data.getServerLicenses().get(0)));
				}
				break;
			default:
				break;
			}
		} catch (RuntimeException argException) {
			answers.clear();
		}
		if (answers.isEmpty()) {
			answers.add(refusal(action, null, null));
		}
		return bean(Response.class, "ResponseCode", 200, "ResponseMessage",
				answers.get(0).getClientResponseCode() == 200 ? "checked in" : "refused", "Version", VERSION,
				"ClientResponse", answers);
	}

	private static ClientResponse refusal(String argAction, FeatureData argFeature, String argLicense) {
		String message = "Refused by the license server stand-in: " + (argAction == null ? "request" : argAction)
				+ (argFeature == null ? "" : " of feature " + argFeature.getFeatureID() + " version " + argFeature.getFeatureVersion());
		return bean(ClientResponse.class, "ClientResponseCode", REFUSED, "ErrorCode", REFUSED, "ErrorMessage", message,
				"CustomMessage", "stand-in", "FeatureID", argFeature == null ? 0 : argFeature.getFeatureID(),
				"FeatureVersion", argFeature == null ? null : argFeature.getFeatureVersion(),
				"Licenses", argLicense == null ? Collections.emptyList() : Collections.singletonList(argLicense));
	}

	/**
	 * The answer to a product activation: always refused.
	 */
	private static com.hp.autopassj.common.pa.interfaces.Response activation(Document argDocument) {
		String product = "";
		try {
			com.hp.autopassj.common.pa.interfaces.Request request = (com.hp.autopassj.common.pa.interfaces.Request)
					new XmlToObjectProxy(argDocument, com.hp.autopassj.common.pa.interfaces.Request.class).getImplementationObject();
			product = " of product " + request.getProductCode() + " " + request.getProductVersion();
		} catch (RuntimeException argException) {
			// refused all the same
		}
		return bean(com.hp.autopassj.common.pa.interfaces.Response.class, "ClientResponse",
				bean(com.hp.autopassj.common.pa.interfaces.ClientResponse.class, "ClientResponseCode", REFUSED,
						"ErrorCode", REFUSED, "ErrorMessage", "Activation" + product + " refused by the license server stand-in",
						"CustomMessage", "stand-in"));
	}

	/**
	 * A bean of the interface whose getters return the given property values (name, value pairs).
	 */
	private static <T> T bean(Class<T> argType, Object... argValues) {
		Map<String, Object> values = new HashMap<String, Object>();
		for (int i = 0; i < argValues.length; i += 2) {
			values.put((String) argValues[i], argValues[i + 1]);
		}
		return argType.cast(Proxy.newProxyInstance(argType.getClassLoader(), new Class<?>[] {argType},
				(argProxy, argMethod, argArgs) -> {
					if (argMethod.getDeclaringClass() == Object.class) {
						return argMethod.getName().equals("equals") ? (Object) (argProxy == argArgs[0])
								: argMethod.getName().equals("hashCode") ? (Object) System.identityHashCode(argProxy) : values.toString();
					}
					Object value = values.get(argMethod.getName().substring(3));
					Class<?> type = argMethod.getReturnType();
					return value == null && type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : value;
				}));
	}

	private static void reply(HttpExchange argExchange, Object argAnswer) throws IOException {
		try {
			Class<?> type = argAnswer instanceof Response ? Response.class : com.hp.autopassj.common.pa.interfaces.Response.class;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			XMLUtils.writeDocument(new ObjectToXmlMapping(argAnswer, type).getDocument(), body);
			argExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			send(argExchange, 200, body.toByteArray());
		} catch (Exception argException) {
			send(argExchange, 500, new byte[0]);
		}
	}

	private static void send(HttpExchange argExchange, int argStatus, byte[] argBody) throws IOException {
		argExchange.sendResponseHeaders(argStatus, argBody.length == 0 ? -1 : argBody.length);
		argExchange.getResponseBody().write(argBody);
		argExchange.close();
	}

	/**
	 * Serves this machine's identity as cloud instance metadata.
	 */
	private void metadata(HttpExchange argExchange) throws IOException {
		String id = argExchange.getRequestURI().getPath().substring("/latest/meta-data/".length());
		InetAddress local = InetAddress.getLocalHost();
		String value = id.equals("instance-id") || id.equals("hostname") ? local.getHostName()
				: id.equals("local-ipv4") ? local.getHostAddress() : null;
		send(argExchange, value == null ? 404 : 200, value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Answers each discovery message with this stand-in's address and port.
	 */
	private void answerDiscovery() {
		byte[] buffer = new byte[1024];
		byte[] answer = ("APS " + VERSION + " " + m_host.getHostAddress() + "~" + m_port + "~http")
				.getBytes(StandardCharsets.UTF_8);
		while (!m_udp.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				m_udp.receive(packet);
				if (new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).startsWith("APC")) {
					m_udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
				}
			} catch (IOException argException) {
				// closed by stop(), or a bad packet
			}
		}
	}
}
