package com.hp.autopassj.core.vud;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.SignatureCalculator;
import com.hp.autopassj.exception.core.VUDStoreElementValueException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;

/**
 * Signed, delimited textual form of the VUD tracking data of one license.
 */
class VUDStoreElementValue {

    /**
     * Used to find the message bundle for this package.
     */
    private static final Package PACKAGE = VUDStoreElementValue.class.getPackage();
    private static final String CLASS = VUDStoreElementValue.class.getName();

    /**
     * Messages from the message bundle
     */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /**
     * Logger
     */
    private static final Logger LOG = Logger.getLogger(CLASS);


    /**
     * Signature of corresponding {@link com.hp.autopassj.core.license.License}.
     */
    private String licenseSignature;

    /**
     * Tracking info - remaining VUD Capacity, peak consumption, time of last consumption.
     */
    private VUDTrackingInfo vudInfo;

    /**
     * Delimiter byte between fields in the textual representation.
     */
    private final static char DELIMITER = '~';

    /**
     * Delimiter byte between fields in the textual representation.
     */
    private final static String DELIMITER_STR = "~";
    
    /**
     * String representation of the VUDStoreElementValue:
     * availableCapacity~peakConsumption~timeOfLastConsumption~signature
     * where signature is computed over the license's signature prepended to
     * the tracking data.
     */
    private String strRep;

    /**
     * Constructs the value from its string representation.
     *
     * @param licSignature Signature of the corresponding license.
     * @param valueStr String representation of the vud tracking data.
     *
     * @throws com.hp.autopassj.exception.core.VUDStoreElementValueException in the following circumstances:
     * <ul>
     * <li>if the signature does not match the value</li>
     * <li>if the data (value) is corrupted</li>
     * </ul>
     */
    public VUDStoreElementValue(String licSignature, String valueStr) throws VUDStoreElementValueException, NoSuchAlgorithmException {
        // Always true for a non-null string, so an empty value still reaches the signature check
        // and fails there. A null valueStr throws NullPointerException.
        if (valueStr.length() >= 0) {
            // The signature is checked before parsing, so a value whose signature does not match
            // is rejected with 8007 before any field is read.
            if (checkSignature(licSignature, valueStr)) {
                // The signature and the value match.
                this.licenseSignature = licSignature;   // Could be invalid.
                this.strRep = valueStr; // Could be corrupted.

                // Parse will check value consistency.
                parse();
            }
            else {
                // Error code 8007 marks a failed signature check, and 8008 marks corrupted data.
                String message = MESSAGES.getFormattedMessage("exception.vud.store.element.value.signature.check.failed", licSignature, valueStr);
                LOG.error("VUDStoreElementValue", message);
                throw new VUDStoreElementValueException(8007, message);
            }
        }
    }

    /**
     * The value is a delimited string with format <br>
     * [trackingInfo]~signature<br>
     * where '~' is the delimiter byte.
     * <br>
     * The signature of the value is calculated over the license
     * signature prepended to the tracking info.<br>
     *
     * @return true if the signature part matches the computed signature,
     * false otherwise or if no delimiter is present
     */
    private boolean checkSignature(String licSignature, String value) throws NoSuchAlgorithmException {
        // The last delimiter is used so the signature is the final field and the tracking info may
        // hold earlier delimiters.
        int preSignatureIndex = value.lastIndexOf(DELIMITER);

        if (preSignatureIndex == -1) {
            return false;
        }

        // For "5~2~100~SIG", trackingInfoStr is "5~2~100" and valueSignature is "SIG".
        String trackingInfoStr = value.substring(0, preSignatureIndex);
        String valueSignature = value.substring((preSignatureIndex + 1));

        // disassemble to obtain the signature
        String computedSignature = computeSignature(licSignature, trackingInfoStr);

        // Any change to the tracking text or to the license signature alters the computed value,
        // so the comparison fails.
        if (!computedSignature.equals(valueSignature)) {
            return false;
        }

        return true;
    }

    /**
     * Parse by splitting up at the DELIMITER byte, and converting to correctly
     * types.
     *
     * @throws com.hp.autopassj.exception.core.VUDStoreElementValueException
     */
    private void parse() throws VUDStoreElementValueException {
        // String.split drops trailing empty strings, so "5~2~100~" gives three elements and is
        // reported as corrupted.
        String[] elements = strRep.split(DELIMITER_STR);

        // Three tracking fields followed by the signature.
        if (elements.length != 4) {
            String message = MESSAGES.getFormattedMessage("exception.vud.store.element.value.corrupted", licenseSignature);
            LOG.error("VUDStoreElementValue.parse()", message);
            throw new VUDStoreElementValueException(8008, message);
        }

        // Capacity and peak are parsed as int even though they are stored as long, so text beyond
        // the int range fails with 8008.
        int availableCapacity = 0;
        int peakConsumption = 0;
        long timeOfLastConsumption = 0;
        try {
            availableCapacity = Integer.parseInt(elements[0]);
            peakConsumption = Integer.parseInt(elements[1]);
            timeOfLastConsumption = Long.parseLong(elements[2]);
        }
        catch (NumberFormatException ex) {
            String message = MESSAGES.getFormattedMessage("exception.vud.store.element.value.corrupted", licenseSignature);
            LOG.error("VUDStoreElementValue.parse()", message);
            throw new VUDStoreElementValueException(8008, message);
        }
        

        // Parsed values are not checked for being negative here, unlike in the other constructor.
        this.vudInfo = new VUDTrackingInfo(availableCapacity, peakConsumption, timeOfLastConsumption);
    }

    /**
     * Constructor for a new instance of a VUDStoreValue. This constructor will
     * set the values, build a string representation, and calculate the
     * signature of the object.
     *
     * @param licSignature Signature of licenseto which this info belongs.
     * @param availableCapacity Remaining capacity.
     * @param peakConsumption Peak consumption.
     * @param timeOfLastConsumption Last time the capacity was consumed.
     *
     * @throws com.hp.autopassj.exception.core.VUDStoreElementValueException
     */
    public VUDStoreElementValue(String licSignature, long availableCapacity, long peakConsumption, long timeOfLastConsumption) throws VUDStoreElementValueException, NoSuchAlgorithmException {
        // Negative inputs are rejected with codes 8009 to 8011 before any state is set.
        if (availableCapacity < 0) {
            String message = MESSAGES.getFormattedMessage("exception.vud.store.element.value.specified.available.capacity.negative", availableCapacity, licSignature);
            LOG.error("VUDStoreElementValue", message);
            throw new VUDStoreElementValueException(8009, message);
        }

        if (peakConsumption < 0) {
            String message = MESSAGES.getFormattedMessage("exception.vud.store.element.value.specified.peak.consumption.negative", peakConsumption, licSignature);
            LOG.error("VUDStoreElementValue", message);
            throw new VUDStoreElementValueException(8010, message);
        }

        if (timeOfLastConsumption < 0) {
            String message = MESSAGES.getFormattedMessage("exception.vud.store.element.value.specified.time.of.last.consumption.negative", timeOfLastConsumption, licSignature);
            LOG.error("VUDStoreElementValue", message);
            throw new VUDStoreElementValueException(8011, message);
        }

        this.licenseSignature = licSignature;
        this.vudInfo = new VUDTrackingInfo(availableCapacity, peakConsumption, timeOfLastConsumption);

        // Must run after vudInfo and licenseSignature are set, because the signature is computed
        // from both.
        buildStrRepresentation();
    }

     /**
     * Builds the signed string representation of the tracking info.
     */
    private void buildStrRepresentation() throws NoSuchAlgorithmException  {
 
        // The fields are written in the same order parse reads them: capacity, peak, time.
        String availableCapacityStr = String.valueOf(this.vudInfo.getAvailableCapacityLong());
        String peakConsumptionStr = String.valueOf(this.vudInfo.getPeakConsumptionLong());
        String timeOfLastConsumptionStr = String.valueOf(this.vudInfo.getTimeOfLastConsumption());

        StringBuilder sb = new StringBuilder(availableCapacityStr);
        sb.append(DELIMITER);
        sb.append(peakConsumptionStr);
        sb.append(DELIMITER);
        sb.append(timeOfLastConsumptionStr);



        // compute a signature for this VUDTrackingInfo
        String signature = computeSignature(licenseSignature, sb.toString());

        // add a delimiter
        sb.append(DELIMITER);

        // add the checksum
        sb.append(signature);

        strRep = sb.toString();
    }

    
    private String computeSignature(String licSignature, String trackingInfoStr) throws NoSuchAlgorithmException {
        // License signature first, then the tracking text, with no separator; both constructors
        // must use this same order.
        StringBuilder sb = new StringBuilder(licSignature);
        sb.append(trackingInfoStr);

        String signature = null;
         signature = SignatureCalculator.signature(sb.toString());

        return signature;
    }
    
    
    /**
     * Returns the held instance, so its setters change what this value's getters report but not
     * strRep.
     */
    public VUDTrackingInfo getVUDTrackingInfo() {
        return this.vudInfo;
    }

    
    public long getAvailableCapacityLong() {
        return vudInfo.getAvailableCapacityLong();
    }
    
    public long getPeakConsumptionLong() {
        return vudInfo.getPeakConsumptionLong();
    }
    
    public long getTimeOfLastConsumption() {
        return vudInfo.getTimeOfLastConsumption();
    }
    
    @Override
    public String toString() {
    	// This is the signed string that the string constructor accepts back.
    	return strRep;
    }
}
