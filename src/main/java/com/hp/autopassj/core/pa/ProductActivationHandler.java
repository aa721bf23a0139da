/*
 * Performs one product activation round trip. The constructor looks up the product definition for
 * the context; activation then builds a request from it plus the unique ID and license key, sends
 * it through RequestResponseHandler, turns the response into a Result and stores the returned
 * activation key. A license in the response is decrypted with the crypto settings held by this
 * handler.
 */
package com.hp.autopassj.core.pa;

import com.hp.autopassj.common.cf.CommunicationException;
import com.hp.autopassj.common.pa.impl.ActivationRequestImpl;
import com.hp.autopassj.common.pa.impl.ClientRequestImpl;
import com.hp.autopassj.common.pa.impl.RequestImpl;
import com.hp.autopassj.common.pa.interfaces.ActivationRequest;
import com.hp.autopassj.common.pa.interfaces.ClientRequest;
import com.hp.autopassj.common.pa.interfaces.ClientResponse;
import com.hp.autopassj.common.pa.interfaces.Request;
import com.hp.autopassj.common.pa.interfaces.Response;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pa.activation.ActivationKey;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.services.crypto.HPCrypto;

import java.io.InputStream;

public class ProductActivationHandler {

	private ProductDefinition m_productDefinition = null;
	private int m_cryptoType = 0;
	private String m_secretKey = null;
	private InputStream m_publicCert = null;

	public ProductActivationHandler(String argProductContext,
			int cryptoType, String argSecretKey, InputStream argPublicStream) {
		// Fetched once here; getRequest later reads the PDF ID, product code and version from it.
		m_productDefinition = getProductDefinition(argProductContext);
		m_cryptoType = cryptoType;
		m_secretKey = argSecretKey;
		m_publicCert = argPublicStream;
	}

	public ProductDefinition getProductDefinition(String argProductContext) {
		return ConfigurationManager
				.getProductDefinitionStore().getProductDefinition(argProductContext);
	}

	public Result activation(String argUniqueID, String arglicKey, int argCapacity)
			throws CommunicationException, AutopassJException {
		Response response = null;
		Result result = null;

		Request request = getRequest(argUniqueID, arglicKey, argCapacity);
		RequestResponseHandler requestResponseHandler = new RequestResponseHandler(
				request);
		// processClientRequest returns null on any transport failure or non-200 HTTP status, and
		// getResult then gives an invalid Result with no error details.
		response = requestResponseHandler.processClientRequest();
		result = getResult(response);

		// The key comes from whatever the Result holds, which getResult sets only when the client
		// response code is 200.
		ActivationKey actKey = new ActivationKey(result.getActivationKey());
		actKey.storeActivationKey();
		return result;
	}

	/**
	 * Maps the response into a Result: client code 200 copies key, feature, unique ID and
	 * decrypted license and marks it valid; any other code copies error code, message and custom
	 * message. A null response leaves an empty Result whose isValid is false.
	 */
	private Result getResult(Response argResponse) {
		Result result = new Result();
		if (null != argResponse) {
			ClientResponse clResponse = argResponse.getClientResponse();
			// This is the response code inside the XML body, separate from the HTTP status already
			// checked by RequestResponseHandler.
			if (clResponse.getClientResponseCode() == 200) {
				result.setActivationKey(clResponse.getActivationKey());
				FeatureDetails fd = new FeatureDetails();
				fd.setFeatureID(clResponse.getFeatureID());
				fd.setFeatureVersion(clResponse.getFeatureVersion());
				result.setFeatureDetails(fd);
				result.setUniqueID(clResponse.getUniqueID());
				result.setLicense(getLicense(clResponse.getLicense()));
				result.setValid(true);
			} else {
				result.setValid(false);
				ErrorDetails errorDetails = new ErrorDetails();
				errorDetails.setErrorCode(clResponse.getErrorCode());
				errorDetails.setErrorMessage(clResponse.getErrorMessage());
				errorDetails.setCustomMessage(clResponse.getCustomMessage());
				result.setErrorDetails(errorDetails);
			}
		}
		return result;
	}

	/**
	 * Uses decryption by crypto type alone only when the secret key is null or whitespace and no
	 * certificate stream is given; if either is present, both are passed. On AutopassJException
	 * the trace is printed and null is returned, so a valid Result can hold a null license.
	 */
	private License getLicense(String argRawLicense) {
		License floatingLicense = null;
		try {
			if (StringUtils.isNullOrWhitespace(m_secretKey)
					&& m_publicCert == null) {
				floatingLicense = HPCrypto.decryptLicense(
						argRawLicense, m_cryptoType);
			} else {
				floatingLicense = HPCrypto.decryptLicense(
						argRawLicense, m_cryptoType, m_secretKey, m_publicCert);
			}
		} catch (AutopassJException argException) {
			argException.printStackTrace();
		}

		return floatingLicense;
	}

	/**
	 * Nests the activation request inside a client request inside the outer request, then stamps
	 * product identity from the definition and the ACTIVATION action name.
	 */
	private Request getRequest(String argUniqueID, String arglicKey, int capacity) {
		Request request = new RequestImpl();
		ActivationRequest activationtRequest = new ActivationRequestImpl();
		ClientRequest clientRequest = new ClientRequestImpl();
		activationtRequest.setUniqueId(argUniqueID);
		activationtRequest.setLiceneKey(arglicKey);
		clientRequest.setactivationRequest(activationtRequest);
		request.setClientRequest(clientRequest);
		request.setPdfID(m_productDefinition.getPdfId());
		request.setProductCode(m_productDefinition.getProductCode());
		request.setProductVersion(m_productDefinition.getProductVersion());
		request.setAction(Request.Action.ACTIVATION.toString());
		return request;
	}

}
