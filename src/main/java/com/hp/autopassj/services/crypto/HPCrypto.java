package com.hp.autopassj.services.crypto;

import com.hp.autopassj.common.util.SignatureCalculator;
import com.hp.autopassj.core.hplicense.RawLicenseType;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * License verification and local-store encryption.
 * <p>
 * <b>License strings.</b> {@link #decryptLicense(String, int)} accepts three forms:
 * <ul>
 * <li>a plain key line (format OVKEY4): fields {@code name=value} separated by white space, values
 * without white space; a field may carry attributes as {@code name[attr=value,...]=value}; text from
 * the first double quote on is the annotation and is not signed. Its license keeps it as the
 * {@code <RawLicense>} element below, the form the license data source stores;</li>
 * <li>{@code <RawLicense type="OvKey4">line</RawLicense>} holding such a line (format OVKEY4);</li>
 * <li>an {@code <HPLicense>} document (format HPLICENSE): every element without child elements is a
 * field, named by its local name, with its attributes as the field's attributes and its trimmed text
 * as the value.</li>
 * </ul>
 * <b>Signed content:</b> every field except {@code signature}, each written as
 * {@code name=value} or {@code name[a=x,b=y]=value} (attributes sorted by name), the lines sorted and
 * joined with "\n", as UTF-8 bytes. The {@code signature} field is the Base64 signature of those
 * bytes: with a registered certificate's public key SHA256withRSA (SHA256withECDSA/SHA256withDSA for
 * such keys), or with a registered symmetric key HmacSHA256 keyed by the key string's UTF-8 bytes.
 * <p>
 * <b>productInfo</b> is Base64 of the UTF-8 text {@code featureID:featureVersion}. Other fields read:
 * licenseID, capacity, ltu, creation, activation, expiration (seconds since the epoch,
 * MM/dd/yyyy'T'HH:mm:ssZ or FOREVER), description, system (APSC), passwordType, licenseModel,
 * productNumber, productBundle, ioDuration, bioStartFlag, dependsOn, overrides, and
 * {@code lock[type=...ipAddress|hostName|deviceID|macAddress|cloudID]}; all fields are kept in
 * {@link License#getAttibuteList()}.
 * <p>
 * Only key material registered by the product's configuration verifies a string: certificates given
 * to {@link #addPublicKey(InputStream, String)} and keys given to {@link #addSecretkey(String)}.
 * There is no built-in key. A string that is not in one of the forms above, has no signature or
 * carries a malformed field is refused with {@link InvalidLicenseException} (1010); a string that no
 * registered key verifies is refused with {@link CryptoException} (1012). The crypto type argument
 * does not change the check.
 * <p>
 * <b>Local stores.</b> {@link #encryptString}/{@link #decryptString} use AES/CBC/PKCS5Padding with key
 * and IV taken from the SHA-256 of a fixed application constant and the mode name; output is
 * unpadded URL-safe Base64. This obfuscates local values and is deterministic (values serve as
 * registry keys); it is not a license check.
 */
public final class HPCrypto {

	/** Local values encrypted with their own key. */
	public enum EncryptionMode {
		/**
		 * Each mode's key comes from "HPCrypto." plus its name, so renaming a mode makes its
		 * stored values undecryptable.
		 */
		CLOCKTAMPERING, CONSUMABLE, SECRETKEY, TRACKER, VUD
	}

	/** Names of default key IDs; no key is registered under them unless the configuration does so. */
	public enum DefaultKeyID {
		APSC, PRODUCTION;

		/** @return the name the key would be registered under */
		public String getKeyId() {
			return name();
		}
	}

	/**
	 * Changing this constant changes every local key and IV; values stored before then fail to
	 * decrypt with 1012.
	 */
	private static final String LOCAL_STORE_CONSTANT = "com.hp.autopassj.localstore";
	/**
	 * A name starts with a letter, then word characters, dots or hyphens; an optional [..] holds
	 * attributes without ']'; the value is any non-white-space run and may be empty.
	 * "lock[type=a.hostName]=h1" gives name lock, attributes "type=a.hostName" and value h1.
	 */
	private static final Pattern FIELD = Pattern.compile("([A-Za-z][\\w.-]*)(?:\\[([^\\]]*)\\])?=(\\S*)");
	/**
	 * Copy-on-write lets decryptLicense iterate while keys are added; an equal string added twice
	 * is one entry.
	 */
	private static final Set<String> s_secretKeys = new CopyOnWriteArraySet<String>();
	/**
	 * Volatile, so a provider set on one thread is seen by verifications on others.
	 */
	private static volatile Provider s_provider;

	private HPCrypto() {
	}

	/**
	 * Sets the provider used for signature checks.
	 * @param argIsDefault true to use the JDK's providers
	 * @param argProvider the provider otherwise
	 */
	public static void setProvider(boolean argIsDefault, Provider argProvider) {
		// A null provider with argIsDefault false also means the JDK's providers.
		s_provider = argIsDefault ? null : argProvider;
	}

	/**
	 * Registers a symmetric key that verifies license strings.
	 * @param argSecretKey the key
	 */
	public static void addSecretkey(String argSecretKey) {
		// Blank keys are dropped, but the key is stored untrimmed: surrounding spaces become part
		// of the HMAC key bytes.
		if (argSecretKey != null && argSecretKey.trim().length() > 0) {
			s_secretKeys.add(argSecretKey);
		}
	}

	/**
	 * Registers the public key of an X.509 certificate that verifies license strings.
	 * @param argCertificate the certificate (DER or PEM); the stream is read to its end
	 * @param argCommonName the name to register under; when blank, the certificate's CN
	 * @return the name the key was registered under
	 * @throws CryptoException if the certificate cannot be read
	 */
	public static String addPublicKey(InputStream argCertificate, String argCommonName) throws CryptoException {
		X509Certificate certificate = readCertificate(argCertificate);
		String name = argCommonName;
		if (name == null || name.trim().length() == 0) {
			Matcher matcher = Pattern.compile("CN=([^,]+)").matcher(certificate.getSubjectX500Principal().getName());
			// Without a CN, the whole subject name is the registration name.
			name = matcher.find() ? matcher.group(1) : certificate.getSubjectX500Principal().getName();
		}
		// A later certificate under the same name replaces the earlier key.
		PublicKeyCacheManager.putPublicKey(name, certificate.getPublicKey());
		return name;
	}

	/**
	 * Forgets all registered keys and the provider.
	 */
	public static void cleanUP() {
		s_secretKeys.clear();
		PublicKeyCacheManager.clear();
		s_provider = null;
	}

	/**
	 * Verifies a license string with every registered key and returns its license.
	 * @param argLicense the license string
	 * @param argCryptoType the configured crypto type
	 * @return the license
	 * @throws CryptoException if no registered key verifies it
	 * @throws InvalidLicenseException if it is not a well-formed license string
	 */
	public static License decryptLicense(String argLicense, int argCryptoType) throws CryptoException, InvalidLicenseException {
		// Certificate keys come first, then HMAC keys; verification stops at the first key that
		// matches.
		List<Key> keys = new ArrayList<Key>(PublicKeyCacheManager.getAllPublicKeys());
		for (String secretKey : s_secretKeys) {
			keys.add(hmacKey(secretKey));
		}
		return decrypt(argLicense, keys);
	}

	/**
	 * Verifies a license string with the given symmetric key and the certificate registered under
	 * the given common name.
	 * @throws CryptoException if neither verifies it
	 * @throws InvalidLicenseException if it is not a well-formed license string
	 */
	public static License decryptLicense(String argLicense, int argCryptoType, String argSecretKey, String argCommonName)
			throws CryptoException, InvalidLicenseException {
		List<Key> keys = new ArrayList<Key>();
		// A null or unknown common name adds no key. A string that parses is then refused with
		// 1012, but parse errors still come first as 1010.
		PublicKey publicKey = PublicKeyCacheManager.getPublicKeyWithCN(argCommonName);
		if (publicKey != null) {
			keys.add(publicKey);
		}
		if (argSecretKey != null && argSecretKey.trim().length() > 0) {
			keys.add(hmacKey(argSecretKey));
		}
		return decrypt(argLicense, keys);
	}

	/**
	 * Verifies a license string with the given symmetric key, the given certificate and the
	 * registered certificates (the configured certificate stream is usually read already).
	 * @throws CryptoException if none verifies it
	 * @throws InvalidLicenseException if it is not a well-formed license string
	 */
	public static License decryptLicense(String argLicense, int argCryptoType, String argSecretKey, InputStream argCertificate)
			throws CryptoException, InvalidLicenseException {
		List<Key> keys = new ArrayList<Key>(PublicKeyCacheManager.getAllPublicKeys());
		try {
			// The stream is consumed even when it holds no certificate; that failure is ignored
			// and only the other keys are tried.
			keys.add(readCertificate(argCertificate).getPublicKey());
		}
		catch (CryptoException argException) {
			// no readable certificate in the stream: the registered keys remain
		}
		if (argSecretKey != null && argSecretKey.trim().length() > 0) {
			keys.add(hmacKey(argSecretKey));
		}
		return decrypt(argLicense, keys);
	}

	/**
	 * Reads a product definition. A product definition is the product's plain text file of
	 * {@code KEY,VALUE;} lines.
	 * @param argStream the file
	 * @param argCryptoType the configured crypto type
	 * @return its lines
	 * @throws CryptoException if it cannot be read
	 */
	public static List<String> decryptProductDefintion(FileInputStream argStream, int argCryptoType) throws CryptoException {
		// "\r?\n" handles both line endings, and trailing empty lines are dropped. An empty file
		// gives one empty string. The lines are not parsed here.
		return new ArrayList<String>(Arrays.asList(new String(readAll(argStream).toByteArray(), StandardCharsets.UTF_8).split("\r?\n")));
	}

	/**
	 * Reads a black list file after checking it against the product definition's GS:blSign, which
	 * must equal {@link SignatureCalculator#signature(ByteArrayOutputStream)} of the file's bytes.
	 * Each line that is not blank and does not start with '#' is the ID of a black-listed license.
	 * @param argStream the file
	 * @param argSignature GS:blSign
	 * @param argCryptoType the configured crypto type
	 * @return one license per black-listed ID, with that ID as license ID and license string
	 * @throws CryptoException if the file does not match the signature
	 */
	public static List<License> decryptBlackListedLicenses(FileInputStream argStream, String argSignature, int argCryptoType)
			throws CryptoException {
		ByteArrayOutputStream content = readAll(argStream);
		try {
			// The signature covers the raw file bytes, so changing line endings breaks the match.
			// The comparison is trimmed and ignores case; a null signature is refused.
			if (argSignature == null || !SignatureCalculator.signature(content).equalsIgnoreCase(argSignature.trim())) {
				throw new CryptoException(8102, "The black list file does not match its signature");
			}
		}
		catch (NoSuchAlgorithmException argException) {
			throw new CryptoException(8102, argException.toString());
		}
		List<License> licenses = new ArrayList<License>();
		for (String line : new String(content.toByteArray(), StandardCharsets.UTF_8).split("\r?\n")) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#")) {
				Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
				// A black-listed license carries only its licenseID field.
				fields.put("licenseID", Collections.singletonList(line));
				try {
					licenses.add(new License(line, License.LicenseFormat.OVKEY4, null, line, fields));
				}
				catch (InvalidLicenseException argException) {
					// The error details of the refused license are kept in the CryptoException.
					throw new CryptoException(argException.getAutopassJErrorDetails());
				}
			}
		}
		return licenses;
	}

	/**
	 * Encrypts a local store value.
	 * @param argText the value
	 * @param argMode whose key to use
	 * @return the encrypted value
	 * @throws CryptoException if encryption fails
	 */
	public static String encryptString(String argText, EncryptionMode argMode) throws CryptoException {
		return localCipher(true, "HPCrypto." + argMode, argText);
	}

	/**
	 * Decrypts a value encrypted by {@link #encryptString(String, EncryptionMode)}.
	 * @param argText the encrypted value
	 * @param argMode whose key to use
	 * @return the value
	 * @throws CryptoException if the text was not encrypted with that mode
	 */
	public static String decryptString(String argText, EncryptionMode argMode) throws CryptoException {
		return localCipher(false, "HPCrypto." + argMode, argText);
	}

	/**
	 * AES/CBC with key and IV from SHA-256 of the application constant and the label.
	 */
	static String localCipher(boolean argEncrypt, String argLabel, String argText) throws CryptoException {
		// A null value is refused with 1012 instead of failing inside the cipher.
		if (argText == null) {
			throw new CryptoException(1012, "Nothing to " + (argEncrypt ? "encrypt" : "decrypt"));
		}
		try {
			// The 32-byte digest supplies the AES-128 key (bytes 0 to 15) and the IV (bytes 16 to
			// 31). A fixed IV per label makes equal plaintexts give equal ciphertexts, which
			// registry keys depend on.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(
					(LOCAL_STORE_CONSTANT + ":" + argLabel).getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(argEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"),
					new IvParameterSpec(digest, 16, 16));
			if (argEncrypt) {
				// PKCS5 padding rounds up to full 16-byte blocks: 5 bytes give 16 bytes, or 22
				// characters; 16 bytes give 32 bytes, or 43 characters. The output has no '+', '/'
				// or '='.
				return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher.doFinal(argText.getBytes(StandardCharsets.UTF_8)));
			}
			// The value is trimmed before decoding. The wrong mode or label usually fails the
			// padding check and is reported as 1012.
			return new String(cipher.doFinal(Base64.getUrlDecoder().decode(argText.trim())), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException | IllegalArgumentException argException) {
			throw new CryptoException(1012, "Local value cannot be " + (argEncrypt ? "encrypted: " : "decrypted: ") + argException);
		}
	}

	private static ByteArrayOutputStream readAll(InputStream argStream) throws CryptoException {
		try {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// The stream is read to its end but not closed here.
			argStream.transferTo(content);
			return content;
		}
		catch (IOException | RuntimeException argException) {
			throw new CryptoException(1012, "Cannot read: " + argException);
		}
	}

	private static X509Certificate readCertificate(InputStream argCertificate) throws CryptoException {
		try {
			// Only the first certificate in the stream is read; DER and PEM both work.
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(argCertificate);
		}
		catch (GeneralSecurityException | RuntimeException argException) {
			throw new CryptoException(1012, "Cannot read the certificate: " + argException);
		}
	}

	private static Key hmacKey(String argSecretKey) {
		// The key is the UTF-8 bytes of the whole string, with no decoding.
		return new SecretKeySpec(argSecretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
	}

	/**
	 * Parses the license string, verifies it with one of the keys and builds the license.
	 */
	private static License decrypt(String argLicense, List<Key> argKeys) throws CryptoException, InvalidLicenseException {
		// Empty input is refused as 1010 before any key is looked at.
		if (argLicense == null || argLicense.trim().length() == 0) {
			throw notALicense("empty string");
		}
		String text = argLicense.trim();
		// XML input is kept as given, untrimmed. A plain line is wrapped in a RawLicense element,
		// so both forms are stored alike.
		String raw = text.startsWith("<") ? argLicense : toRawLicenseElement(text);
		License.LicenseFormat format = License.LicenseFormat.OVKEY4;
		List<Field> fields = new ArrayList<Field>();
		String annotation = null;
		if (text.startsWith("<")) {
			Element root = parseXml(text);
			// The parser is not namespace-aware, so a prefixed root such as x:HPLicense does not
			// match.
			if ("HPLicense".equals(root.getNodeName())) {
				format = License.LicenseFormat.HPLICENSE;
				addLeafFields(root, fields);
				text = null;
			}
			else if ("RawLicense".equals(root.getNodeName())) {
				// The type attribute is not read; the format stays OVKEY4.
				text = root.getTextContent().trim();
			}
			else {
				throw notALicense("unknown element " + root.getNodeName());
			}
		}
		if (text != null) {
			// Everything from the first quote is the annotation, with all quotes removed: for 'a=1
			// signature=s "my note"' the annotation is my note and the fields are a and signature.
			int quote = text.indexOf('"');
			if (quote >= 0) {
				annotation = text.substring(quote).replace("\"", "").trim();
				text = text.substring(0, quote).trim();
			}
			// A line that is empty once the annotation is cut gives one empty token, which fails
			// the pattern (1010).
			for (String token : text.split("\\s+")) {
				Matcher matcher = FIELD.matcher(token);
				if (!matcher.matches()) {
					throw notALicense("no field: " + token);
				}
				Field field = new Field(matcher.group(1), matcher.group(3));
				for (String attribute : matcher.group(2) == null ? new String[0] : matcher.group(2).split(",")) {
					// An attribute without '=' or with an empty name is dropped. A repeated
					// attribute name keeps its last value, and values cannot hold ',' or ']'.
					int equals = attribute.indexOf('=');
					if (equals > 0) {
						field.attributes.put(attribute.substring(0, equals), attribute.substring(equals + 1));
					}
				}
				fields.add(field);
			}
		}
		String signature = null;
		List<String> lines = new ArrayList<String>();
		Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
		for (Field field : fields) {
			// The signature is left out of the signed lines; if it appears more than once, the
			// last one counts.
			if ("signature".equals(field.name)) {
				signature = field.value;
				continue;
			}
			lines.add(field.toString());
			// Repeated field names keep all their values in order.
			values.computeIfAbsent(field.name, k -> new ArrayList<String>()).add(field.value);
			String type = field.attributes.get("type");
			if (type != null) {
				// A typed field is also kept under name.suffix, the suffix being the type after
				// its last dot: lock[type=a.hostName]=h1 adds "lock.hostName". A type without a
				// dot is used whole.
				values.computeIfAbsent(field.name + "." + type.substring(type.lastIndexOf('.') + 1), k -> new ArrayList<String>())
						.add(field.value);
			}
		}
		// A missing or empty signature is a form error (1010), raised before any verification.
		if (signature == null || signature.length() == 0) {
			throw notALicense("no signature");
		}
		// Sorting makes the signed content independent of field order. Lines compare as whole
		// strings, attributes included.
		Collections.sort(lines);
		String signedContent = String.join("\n", lines);
		verify(signedContent, signature, argKeys);
		// The signature goes back in after verification, so it appears in the license's field
		// list.
		values.put("signature", Collections.singletonList(signature));
		List<String> productInfo = values.get("productInfo");
		String[] feature;
		try {
			// Only the first productInfo counts. The split limit 2 lets the version contain
			// colons: "F1:1.0:b" gives F1 and "1.0:b". A missing field fails here with a null
			// pointer, reported as 1010. This check runs after verification, so an unverified
			// string gets 1012 even when productInfo is bad.
			feature = new String(Base64.getDecoder().decode(productInfo.get(0)), StandardCharsets.UTF_8).split(":", 2);
		}
		catch (RuntimeException argException) {
			throw notALicense("productInfo missing or malformed");
		}
		if (feature.length != 2) {
			throw notALicense("productInfo is not featureID:featureVersion");
		}
		values.put("featureID", Collections.singletonList(feature[0]));
		values.put("featureVersion", Collections.singletonList(feature[1]));
		if (annotation != null) {
			values.put("annotation", Collections.singletonList(annotation));
		}
		return new License(raw, format, signature, signedContent, values);
	}

	/**
	 * A plain key line is kept as the &lt;RawLicense&gt; element the license data source stores, so
	 * the license is found again under its string.
	 */
	private static String toRawLicenseElement(String argLine) {
		RawLicenseType element = new RawLicenseType();
		element.setValue(argLine);
		element.setType("OvKey4");
		StringWriter writer = new StringWriter();
		try {
			// Fragment mode writes no XML declaration, so the stored string is only the element.
			MarshallerFactory.getRawLicenseMarshaller().marshal(element, writer);
			return writer.toString().trim();
		}
		catch (JAXBException argException) {
			// If marshalling fails, the plain line itself is stored.
			return argLine;
		}
	}

	private static void verify(String argContent, String argSignature, List<Key> argKeys) throws CryptoException {
		if (argKeys.isEmpty()) {
			throw new CryptoException(1012, "No key is registered to verify the license");
		}
		byte[] content = argContent.getBytes(StandardCharsets.UTF_8);
		byte[] signature;
		try {
			// The basic decoder refuses anything outside the standard alphabet; the pattern
			// already rules out white space.
			signature = Base64.getDecoder().decode(argSignature);
		}
		catch (IllegalArgumentException argException) {
			throw new CryptoException(1012, "The license signature is not Base64");
		}
		for (Key key : argKeys) {
			try {
				if (key instanceof PublicKey) {
					// RSA and DSA key names are used as they are, and EC becomes ECDSA. Any other
					// algorithm name is looked up as SHA256with plus that name.
					String algorithm = "SHA256with" + ("EC".equals(key.getAlgorithm()) ? "ECDSA" : key.getAlgorithm());
					Signature verifier = s_provider == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, s_provider);
					verifier.initVerify((PublicKey) key);
					verifier.update(content);
					if (verifier.verify(signature)) {
						return;
					}
				}
				else {
					Mac mac = Mac.getInstance("HmacSHA256");
					mac.init(key);
					if (MessageDigest.isEqual(mac.doFinal(content), signature)) {
						return;
					}
				}
			}
			catch (GeneralSecurityException argException) {
				// this key cannot verify the signature: try the next one
			}
		}
		throw new CryptoException(1012, "The license signature does not verify with a registered key");
	}

	private static Element parseXml(String argXml) throws InvalidLicenseException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A DOCTYPE makes parsing fail, so no entity declarations are processed. A parser that
			// lacks this feature fails here, and every XML string becomes 1010.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Fatal errors still throw; warnings and recoverable errors are ignored instead of
			// printed.
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new ByteArrayInputStream(argXml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		}
		catch (Exception argException) {
			throw notALicense("not well-formed XML");
		}
	}

	private static void addLeafFields(Element argElement, List<Field> argFields) {
		NodeList children = argElement.getChildNodes();
		boolean leaf = true;
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				leaf = false;
				addLeafFields((Element) children.item(i), argFields);
			}
		}
		// The root, whose parent is the Document, is never a field: an HPLicense with only text
		// yields no fields and is refused as "no signature".
		if (leaf && argElement.getParentNode().getNodeType() == Node.ELEMENT_NODE) {
			Field field = new Field(argElement.getNodeName(), argElement.getTextContent().trim());
			NamedNodeMap map = argElement.getAttributes();
			for (int i = 0; i < map.getLength(); i++) {
				// Namespace declarations on a leaf count as attributes and so become part of its
				// signed line.
				field.attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
			}
			argFields.add(field);
		}
	}

	private static InvalidLicenseException notALicense(String argReason) {
		return new InvalidLicenseException(1010, "Not a license string: " + argReason);
	}

	/** One field of a license string: name, attributes sorted by name, value. */
	private static final class Field {
		private final String name;
		private final String value;
		/**
		 * The TreeMap keeps attributes sorted by name, so toString gives the same line in any
		 * input order.
		 */
		private final Map<String, String> attributes = new TreeMap<String, String>();

		private Field(String argName, String argValue) {
			name = argName;
			value = argValue;
		}

		/** @return the field's line of the signed content */
		@Override
		public String toString() {
			StringBuilder line = new StringBuilder(name);
			String separator = "[";
			for (Map.Entry<String, String> attribute : attributes.entrySet()) {
				line.append(separator).append(attribute.getKey()).append('=').append(attribute.getValue());
				separator = ",";
			}
			// With no attributes the line is "a=1"; with attributes it is "lock[type=x]=h1".
			return line.append(attributes.isEmpty() ? "" : "]").append('=').append(value).toString();
		}
	}
}
