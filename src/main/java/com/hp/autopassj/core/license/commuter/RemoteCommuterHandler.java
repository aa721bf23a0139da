package com.hp.autopassj.core.license.commuter;

import com.hp.autopassj.common.impl.CheckOutRequestImpl;
import com.hp.autopassj.common.impl.ClientRequestImpl;
import com.hp.autopassj.common.impl.FeatureDataImpl;
import com.hp.autopassj.common.impl.GroupsImpl;
import com.hp.autopassj.common.impl.PropertiesImpl;
import com.hp.autopassj.common.impl.PropertyImpl;
import com.hp.autopassj.common.impl.RequestImpl;
import com.hp.autopassj.common.interfaces.CheckOutRequest;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.Groups;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Properties.Property;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.cp.CommProtocolHelper;
import com.hp.autopassj.cp.CommunicationProtocolFactory;
import com.hp.autopassj.exception.core.RemoteCommuterException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class provides handler methods to process remote commuter request.
 * 
 */
public class RemoteCommuterHandler {

    private static Logger LOG = Logger.getLogger(RemoteCommuterHandler.class.getName());
    private static final Package PACKAGE = RemoteCommuterHandler.class.getPackage();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private String m_autopassGroup;
	private AutopassJConfigData m_autopassJConfigData;

    /**
     * Constructor to init. class object.
     * 
     * @param argAutopassGroup
     *            String of <code>String</code> type
     *            <p>
     *            Specifies autopassj-group.
     *            </p>
     */
    public RemoteCommuterHandler(final String argAutopassGroup) {
        m_autopassGroup = argAutopassGroup;
    }

    /**
     * Generates client details required for communication with server.
     * 
     * @param argProductDefinition
     *            product definition reference of <code>ProductDefinition</code>
     *            type
     *            <p>
     *            Specifies product details.
     *            </p>
     * @param lock
     *            <code>Lock</code> lock details.
     * @return client details of <code>String</code> type
     */
    private String getClientDetails(final ProductDefinition argProductDefinition, final Lock lock) {
        String hostName = null;
        String os = null;
        String ip = null;
        String mac = null;
        String domain = null;
        String deviceId = null;

        StringBuffer clientDetails = new StringBuffer();

		m_autopassJConfigData = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData();
        Map<Integer, List<String>> lockMap = new HashMap<Integer, List<String>>();
        List<String> serverLockList = argProductDefinition.getServerLockType();
        // Each server lock type must be a numeric string; a non-numeric entry makes parseInt throw
        // before any details are built.
        for (String serverLock : serverLockList) {
            int localID = Integer.parseInt(serverLock);
            lockMap.put(localID, lock.getValue(localID));
        }

		Properties.Property[] property = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager()
                .getClientProperties(lockMap).getProperty();

        // Only the first value of each property is kept. If a name appears twice, the later entry
        // wins.
        for (int i = 0; i < property.length; i++) {
            String propertyName = property[i].getName();

            if (propertyName.equals("client.hostname")) {
                hostName = property[i].getValue()[0];
            }
            if (propertyName.equals("client.os")) {
                os = property[i].getValue()[0];
            }
            if (propertyName.equals("client.ipaddress")) {
                ip = property[i].getValue()[0];
            }
            if (propertyName.equals("client.mac.address")) {
                mac = property[i].getValue()[0];
            }
            if (propertyName.equals("client.user.name.with.domain")) {
                domain = property[i].getValue()[0];
            }
            if (propertyName.equals("client.device.id")) {
                deviceId = property[i].getValue()[0];
            }
        }

		String clientId = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getClientId();

        // The order is domain, host, os, ip, mac, client id, device id. getProperties and
        // getClientId read the fields back by position 0 to 6. A property that was not found is
        // appended as the text "null".
        clientDetails.append(domain);
        clientDetails.append("%-%");
        clientDetails.append(hostName);
        clientDetails.append("%-%");
        clientDetails.append(os);
        clientDetails.append("%-%");
        clientDetails.append(ip);
        clientDetails.append("%-%");
        clientDetails.append(mac);
        clientDetails.append("%-%");
        clientDetails.append(clientId);
        clientDetails.append("%-%");
        clientDetails.append(deviceId);

        LOG.info("RemoteCommuterHandler.getClientDetails()", MESSAGES.getMessage("info.fetching.client.details.done"));

        return clientDetails.toString();
    }

    public String getUniqueKey(final String argCheckOutDescription, final List<List<Feature>> argFeaturesList, final String argAction, final ProductDefinition argProductDefinition, final Lock lock) throws InvalidLicenseException, RemoteCommuterException {
		// getClientDetails reloads the same configuration data for the same group, so the value
		// read here is still current when the context and locale are appended.
		m_autopassJConfigData = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData();
        String clientDetails = getClientDetails(argProductDefinition, lock);
        String featureDetails = getFeatureDetails(argFeaturesList, argAction);
        String productDetails = getProductDetails(argProductDefinition);

        StringBuffer rawString = new StringBuffer();

        rawString.append(argCheckOutDescription);
        rawString.append("::");
		String strContext = m_autopassJConfigData.getValue("autopassj.user.context");
        rawString.append(strContext);
        rawString.append("::");
        rawString.append(productDetails);
        rawString.append("::");
        rawString.append(featureDetails);
        rawString.append("::");
        rawString.append(clientDetails);
        rawString.append("::");
        rawString.append(argAction);
        rawString.append("::");

        // Creating unique key for communication purpose
        rawString.append(new Date().getTime());
        LOG.info("RemoteCommuterHandler.getUniqueKey", MESSAGES.getMessage("info.unique.key.generation"));

        rawString.append("::");
		// The locale must stay the last field, because getRequest reads it from index 7.
		rawString.append(m_autopassJConfigData.getUserDefinedLocale().toString());

        try {
            // Encrypting raw string data
            return encryptKey(rawString.toString());
        } catch (IOException argException) {
            // Only I/O failures during encryption are mapped to code 7074; InvalidLicenseException
            // passes through unchanged.
            throw new RemoteCommuterException(7074, MESSAGES.getMessage("info.file.currupted.data.modified"));
        }
    }

    /**
     * Gets product details in delimeted format for communication with server.
     * 
     * @param argProductDefinition
     *            product definition reference of <code>ProductDefinition</code>
     *            type
     * @return product details of <code>String</code> type
     */
    private String getProductDetails(final ProductDefinition argProductDefinition) {
        StringBuffer productDetails = new StringBuffer();

        // The field order is pdf id, pdf version, product code, product version. setProductDetails
        // and getProductDefinition read the fields back by these positions.
        productDetails.append(argProductDefinition.getPdfId());
        productDetails.append("%-%");
        productDetails.append(argProductDefinition.getPdfCurrentVersion());
        productDetails.append("%-%");
        productDetails.append(argProductDefinition.getProductCode());
        productDetails.append("%-%");
        productDetails.append(argProductDefinition.getProductCurrentVersionStr());

        LOG.info("RemoteCommuterHandler.getProductDetails()", MESSAGES.getMessage("info.fetching.product.details.done"));
        return productDetails.toString();
    }

    /**
     * Encrypts the data.
     * 
     * @param argRawString
     *            data of <code>String</code> type to be encrypted
     * @return encrypted string of <code>String</code> type
     * @throws InvalidLicenseException
     * @throws IOException
     */
    private String encryptKey(final String argRawString) throws InvalidLicenseException, IOException {
        String encrypted = null;
        Collection<String> protocolNames = CommunicationProtocolFactory.getPreferredCommunicationProtocolsNames();
        encrypted = CommProtocolHelper.encrypt(argRawString, protocolNames);
        LOG.info("RemoteCommuterHandler.encryptKey()", MESSAGES.getMessage("info.encryption.unique.key.done"));
        return encrypted;
    }

    /**
     * Represents feature details in delimeted format for communication with
     * server.
     * 
     * @param argFeaturesList
     *            list of <code>List<List<Feature>></code> type.
     *            <p>
     *            Specify feature list.
     *            </p>
     * @param argAction
     *            action of <code>String</code> type
     *            <p>
     *            Specifies the action type.
     *            </p>
     * @return formatted feature details
     */
    private String getFeatureDetails(final List<List<Feature>> argFeaturesList, final String argAction) {
        StringBuffer featureDetails = new StringBuffer();
        Iterator<List<Feature>> listIterator = null;
        Iterator<Feature> iterator = null;
        Feature feature = null;

        listIterator = argFeaturesList.iterator();
        while (listIterator.hasNext()) {
            List<Feature> featuresList = listIterator.next();
            iterator = featuresList.iterator();
            while (iterator.hasNext()) {
                feature = iterator.next();
                // Field order per feature is id, version, description, min capacity, required
                // capacity, days. The parser reads indices 0, 1, 4 and 5, so this order must not
                // change. No value may contain "#", "%-%" or "::", or the split on the reading
                // side misaligns.
                featureDetails.append(feature.getFeatureID());
                featureDetails.append("%-%");
                featureDetails.append(feature.getFeatureVersion());
                featureDetails.append("%-%");
                featureDetails.append(feature.getFeatureDescription());
                featureDetails.append("%-%");
                featureDetails.append(feature.getMinCapacity());
                featureDetails.append("%-%");
                featureDetails.append(feature.getRequiredCapacity());
                featureDetails.append("%-%");
                // The commuter day count is sent only for a remote checkout; any other action
                // writes 0 in that slot, so the field count per feature stays at six.
                if (argAction.equals(Request.Action.REMOTE_CO.toString())) {
                    featureDetails.append(feature.getCommuterNoOfDays());
                } else {
                    featureDetails.append(0);
                }
                featureDetails.append("#");
            }
            // Removes the "#" that follows the last feature of the group, so "#" only separates
            // features.
            featureDetails.deleteCharAt(featureDetails.length() - 1);
            featureDetails.append("#-#");
        }

        LOG.info("RemoteCommuterHandler.getFeatureDetails()", MESSAGES.getMessage("info.fetching.feature.details.Done"));
        // Drops the trailing "#-#" group separator. Example: groups [A, B] and [C] give "A#B#-#C".
        // An empty outer list leaves the buffer empty, and substring(0, -3) then throws, so at
        // least one group is required.
        return featureDetails.substring(0, featureDetails.length() - 3);
    }

    /**
     * Gets product and client details in string format
     * 
     * @param argProductDefinition
     *            product definition reference of <code>ProductDefinition</code>
     *            type
     * @return product and client details of <code>String</code> type
     */
    public String getProductAndClientInfo(final ProductDefinition argProductDefinition, final Lock lock) {
        String clientDetails = getClientDetails(argProductDefinition, lock);
        String productDetails = getProductDetails(argProductDefinition);
        StringBuffer rawString = new StringBuffer();
        String strContext = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData()
                .getValue("autopassj.user.context");
        rawString.append(strContext);
        rawString.append("::");
        rawString.append(productDetails);
        rawString.append("::");
        rawString.append(clientDetails);
        rawString.append("::");
        // The trailing "::" produces no empty last element when split, because String.split
        // discards trailing empty strings.
        return rawString.toString();
    }

    /**
     * Returns the request from the provided file.
     * 
     * @param argFile
     *            file of <code>File</code> type
     * @return the request of <code>Request</code> type
     * @throws RemoteCommuterException
     *             when an error occur during getting the request from
     *             provided file.
     */
    public Request remoteCheckOut(final File argFile) throws RemoteCommuterException {
        FileReader fileReader = null;
        String decryptedString = null;
        try {
            fileReader = new FileReader(argFile);
            BufferedReader bufferReader = new BufferedReader(fileReader);
            String line = null;
            try {
                // Reading data from file.
                while ((line = bufferReader.readLine()) != null) {
                    // Decrypting data after reading it from file.
                    decryptedString = CommProtocolHelper.decrpytToString(line);
                }
            } catch (IOException e) {
                LOG.error("RemoteCommuterHandler.remoteCheckOut()", e.getMessage());
                throw new RemoteCommuterException(7074, MESSAGES
                        .getMessage("info.file.currupted.data.modified"));
            } finally {
                if (bufferReader != null) {
                    bufferReader.close();
                }
            }
        } catch (FileNotFoundException e) {
            LOG.error("RemoteCommuterHandler.remoteCheckOut()", e.getMessage());
            throw new RemoteCommuterException(7074, MESSAGES
                    .getMessage("info.file.currupted.data.modified"));
        } catch (Exception e) {
            LOG.error("RemoteCommuterHandler.remoteCheckOut()", e.getMessage());
            throw new RemoteCommuterException(7074, MESSAGES
                    .getMessage("info.file.currupted.data.modified"));
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException argException) {
                    // Ignored.
                }
            }
        }
        return getRequest(decryptedString);
    }

    /**
     * Obtains commuter request from the given string.
     * 
     * @param argDecryptedString
     *            data of <code>String</code> type
     * @return commuter request of <code>Request</code> type
     * @throws RemoteCommuterException
     */
    private Request getRequest(final String argDecryptedString) throws RemoteCommuterException {
        // Splitting the decrypted data; no data at all counts as a corrupted file.
        String[] decryptedDetails = argDecryptedString == null ? new String[0] : argDecryptedString.split("::");
        Request request = new RequestImpl();
		request.setAction(Request.Action.REMOTE_CO.toString());
        // The decrypted text must split on "::" into exactly the eight fields written by
        // getUniqueKey: description, user context, product, features, client, action, timestamp,
        // locale. Index 1 (context), 5 (action) and 6 (timestamp) are not read here; the action is
        // always forced to REMOTE_CO above. Any other count is reported as a corrupted file with
        // code 7074.
        if (decryptedDetails.length == 8) {
            String checkOutDescription = decryptedDetails[0];
            setProductDetails(decryptedDetails[2], request);
            List<List<FeatureData>> featureData = getFeatureDetails(decryptedDetails[3]);
            Properties clientDetails = getProperties(decryptedDetails[4]);
			Properties systemProperties = ConfigurationManager.getConfiguration(m_autopassGroup)
                    .getConfigurationManager().getClientProperties(null);
            request.setClientRequest(getClientRequest(featureData, checkOutDescription));
            request.setRequestProperties(new Properties[] { clientDetails });
            request.setLocaleLanguage(decryptedDetails[7]);
            // The client id comes from the file's client field, while the system properties come
            // from the machine running this code.
            request.setCustomProperties(new Properties[] { getClientId(decryptedDetails[4]), systemProperties });
        } else {
            throw new RemoteCommuterException(7074, MESSAGES
                    .getMessage("info.file.currupted.data.modified"));
        }
        return request;
    }

    /**
     * Sets product details specified in product details.
     * 
     * @param argProductDetails
     *            product details of <code>String</code> type
     * @param request
     *            reference of <code>Request</code> type
     */
    private void setProductDetails(final String argProductDetails, final Request request) {
        // Splitting product details in decrypted string.
        String[] pdfDetails = argProductDetails.split("%-%");

        // Setting product related data before sending request.
        request.setPdfID(Integer.parseInt(pdfDetails[0]));
        request.setPdfCurrentVersion(pdfDetails[1]);
        request.setProductCode(pdfDetails[2]);
        request.setProductVersion(pdfDetails[3]);
    }

    /**
     * Gets feature data from the given decrypted string.
     * 
     * @param argFeatureDetails
     *            details of <code>String</code> type
     * @return feature details of <code>List<List<FeatureData>></code> type
     * @throws RemoteCommuterException
     */
    private List<List<FeatureData>> getFeatureDetails(final String argFeatureDetails) throws RemoteCommuterException {
        List<List<FeatureData>> finalList = new ArrayList<List<FeatureData>>();
        try {
            // Splitting feature group.
            String[] featureGroups = argFeatureDetails.split("#-#");
            List<FeatureData> featureDetailsList = null;
            for (String featureGroup : featureGroups) {
                // Creating feature list and setting featureData into it.
                featureDetailsList = new ArrayList<FeatureData>();
                // Splitting feature.
                String[] featureStrings = featureGroup.split("#");
                for (String feature : featureStrings) {
                    // Splitting internal feature details.
                    String[] featureDetail = feature.split("%-%");
                    FeatureData featureData = new FeatureDataImpl();
                    featureData.setFeatureID(StringUtils.getIntegerValue(featureDetail[0]));
                    featureData.setFeatureVersion(featureDetail[1]);
                    featureData.setCapacity(StringUtils.getIntegerValue(featureDetail[4]));
                    featureData.setCommuterNoOfDays(StringUtils.getIntegerValue(featureDetail[5]));
                    featureDetailsList.add(featureData);
                }
                finalList.add(featureDetailsList);
            }
        } catch (Exception e) {
            throw new RemoteCommuterException(7074, MESSAGES
                    .getMessage("info.file.currupted.data.modified"));
        }
        return finalList;
    }

    /**
     * Prepares the client request from the given feature related data structure
     * and checkout description.
     * 
     * @param argFeatureDetails
     *            details of <code>List<List<FeatureData>></code> type
     * @param argCheckOutDescription
     *            description of <code>String</code> type
     * @return client request of <code>ClientRequest</code> type
     */
    private ClientRequest getClientRequest(final List<List<FeatureData>> argFeatureDetails, final String argCheckOutDescription) {
        ClientRequest clientRequest = new ClientRequestImpl();
        CheckOutRequest checkOutRequest = new CheckOutRequestImpl();
        checkOutRequest.setGroups(getGroups(argFeatureDetails));
        checkOutRequest.setCheckOutDescription(argCheckOutDescription);
        // The request time is set when the file is parsed, not taken from the timestamp embedded
        // in the key.
        checkOutRequest.setRequestTime(System.currentTimeMillis());
        clientRequest.setCheckOutRequest(checkOutRequest);
        return clientRequest;
    }

    /**
     * Creates list of feature group and returns it.
     * 
     * @param argFeatureDetails
     *            details of <code>List<List<FeatureData>></code> type
     * @return the groups <code>List<Groups></code> type
     */
    private List<Groups> getGroups(final List<List<FeatureData>> argFeatureDetails) {
        List<Groups> groupsList = new ArrayList<Groups>();
        Groups group = null;
        // Each inner list becomes one group, preserving the grouping and order of the file.
        for (List<FeatureData> featureData : argFeatureDetails) {
            group = new GroupsImpl();
            group.setFeatures(featureData);
            groupsList.add(group);
        }
        return groupsList;
    }

    /**
     * Generates client properties from the given delimited string.
     * 
     * @param argClientDetails
     *            client details of <code>String</code> type. Client details
     *            should be specified in formatted string.
     * @return properties of <code>Properties</code> type
     */
    public Properties getProperties(final String argClientDetails) {

        String[] clientDetails = argClientDetails.split("%-%");

        // Positions match getClientDetails: 0 user with domain, 1 host, 2 os, 3 ip, 4 mac, 6
        // device id. Position 5, the client id, is read separately by getClientId. Fewer than
        // seven fields throws ArrayIndexOutOfBoundsException.
        Properties.Property[] property = { getHostName(clientDetails[1]), getIPAddress(clientDetails[3]), getOS(clientDetails[2]),
                getUserName(clientDetails[0]), getMacAddress(clientDetails[4]), getDeviceId(clientDetails[6]) };

        return new PropertiesImpl(property);
    }

    private Property getHostName(final String argValue) {
        return new PropertyImpl("client.hostname", new String[] { argValue });
    }

    private Property getIPAddress(final String argValue) {
        return new PropertyImpl("client.ipaddress", new String[] { argValue });
    }

    private Property getOS(final String argValue) {
        return new PropertyImpl("client.os", new String[] { argValue });
    }

    private Property getMacAddress(final String argValue) {
        return new PropertyImpl("client.mac.address", new String[] { argValue });
    }

    private Property getUserName(final String argValue) {
        return new PropertyImpl("client.user.name.with.domain", new String[] { argValue });
    }
    
    private Property getDeviceId(final String argValue) {
        return new PropertyImpl("client.device.id", new String[] { argValue });
    }

    /**
     * Creates properties containing the unique id of the client and returns it.
     * 
     * @param argClientDetails
     *            client details of <code>String</code> type
     * @return the client id of <code>Properties</code> type
     */
    public Properties getClientId(final String argClientDetails) {
        String[] clientDetails = argClientDetails.split("%-%");
        // Position 5 is the client id that getClientDetails writes between the mac address and the
        // device id.
        final Property[] property = { new PropertyImpl("client.unique.id", new String[] { clientDetails[5] }) };
        return new PropertiesImpl(property);
    }

	public List<FloatingLicense> getFloatingLicensesFromFile() {
		return null;
    }

    /**
     * Gets the product definition from a delimited string.
     * 
     * @param argPdFileDetails
     *            product details as a string of <code>String</code> type
     * @return product definition of <code>ProductDefinition</code> type
     * @throws RemoteCommuterException
     */
    public ProductDefinition getProductDefinition(final String argPdFileDetails) throws RemoteCommuterException {
        ProductDefinition prodProductDefinitionBean = new ProductDefinition();
        try {
            // Splitting product details in delimited string.
            String[] pdfDetails = argPdFileDetails.split("%-%");

            prodProductDefinitionBean.setPdfId(StringUtils.getIntegerValue(pdfDetails[0]));
            // Both versions must parse as floats. Any parse or index error is reported as a
            // corrupted commuter file.
            prodProductDefinitionBean.setPdfCurrentVersion(Float.parseFloat(pdfDetails[1]));
            prodProductDefinitionBean.setProductCode(pdfDetails[2]);
            prodProductDefinitionBean.setProductCurrentVersion(Float.parseFloat(pdfDetails[3]));
        } catch (Exception e) {
            throw new RemoteCommuterException(7074, MESSAGES
                    .getMessage("info.remote.commuter.file.currupted"));
        }
        return prodProductDefinitionBean;
    }
}
