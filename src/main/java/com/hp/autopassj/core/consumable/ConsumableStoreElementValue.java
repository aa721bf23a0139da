package com.hp.autopassj.core.consumable;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.SignatureCalculator;
import com.hp.autopassj.exception.core.ConsumableStoreElementValueException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;

/**
 * 
 * <i>
 *
 * This class represents a value string for a Map element in the ConsumableStore class.
 * 
 */

public class ConsumableStoreElementValue {
	
	private static final Package PACKAGE = ConsumableStoreElementValue.class.getPackage();
	private static final String CLASS = ConsumableStoreElementValue.class.getName();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);
	private static final char DELIMITER = '~';
	private static final String DELIMITER_STR = "~";
	
	private String strRep;
	private String licenseSignature;
	private long availableCapacity;
	private long timeOfLastConsumption;
	
	/**
	 * 
	 * Constructor - to be used only for string rep of an already existing element.
	 * 
	 * @param licSignature
	 * @param valueStr
	 * @throws ConsumableStoreElementValueException
	 * @throws NoSuchAlgorithmException 
	 */
	
	public ConsumableStoreElementValue(String licSignature, String valueStr) throws ConsumableStoreElementValueException, NoSuchAlgorithmException
	{
		// The value string must end in a signature computed from licSignature and everything
		// before the last '~'; parsing runs only after that check passes.
		if (valueStr.length() < 0 || !checkSignature(licSignature, valueStr))
		{
	    	String message = MESSAGES.getFormattedMessage("exception.consumable.store.element.value.signature.check.failed", licSignature, valueStr);
	        LOG.error ("ConsumableStoreElementValue", message);
			throw new ConsumableStoreElementValueException(8080, message);		
		}
		
		// licenseSignature is assigned before parse so that parse error messages can name the
		// license.
		this.licenseSignature = licSignature;
		strRep = valueStr;
		parse();
	}
	
	/**
	 * 
	 * Constructor used to create a brand new element.
	 * 
	 * @param licSignature
	 * @param availableCapacity
	 * @param timeOfLastConsumption
	 * @throws ConsumableStoreElementValueException
	 * @throws NoSuchAlgorithmException 
	 */
	
	public ConsumableStoreElementValue(String licSignature, long availableCapacity, long timeOfLastConsumption) throws ConsumableStoreElementValueException, NoSuchAlgorithmException
	{
		// Negative capacity or time is rejected before any string is built, so every value created
		// here serializes to non-negative numbers.
		if (availableCapacity < 0)
		{
	    	String message = MESSAGES.getFormattedMessage(
	    			"exception.consumable.store.element.value.specified.available.capacity.negative",
	    			availableCapacity, licSignature);
	        LOG.error ("ConsumableStoreElementValue", message);
			throw new ConsumableStoreElementValueException(8079, message);
		}

		if (timeOfLastConsumption < 0)
		{
	    	String message = MESSAGES.getFormattedMessage(
	    			"exception.consumable.store.element.value.specified.time.of.last.consumption.negative",
	    			timeOfLastConsumption, licSignature);
	        LOG.error ("ConsumableStoreElementValue", message);
			throw new ConsumableStoreElementValueException(8081, message);
		}
		
		// Fields must be set before buildStrRepresentation, which reads them to build and sign
		// strRep.
		this.licenseSignature = licSignature;
		this.availableCapacity = availableCapacity;
		this.timeOfLastConsumption = timeOfLastConsumption;
		buildStrRepresentation();
	}
	
	/**
	 * 
	 * checkSignature() - checks the signature against the value string and returns status.
	 * 
	 * @param licSignature
	 * @param value
	 * @return boolean status
	 * @throws NoSuchAlgorithmException 
	 */
	
	private boolean checkSignature(String licSignature, String value) throws NoSuchAlgorithmException
	{
		// The signature is taken after the last '~', so the tracking part may itself contain '~'
		// without affecting this check. For example, "10~5~SIG" yields the tracking part "10~5"
		// and the signature "SIG".
		int preSignatureIndex = value.lastIndexOf(DELIMITER);	
		if (preSignatureIndex == -1) return false;
		
		String trackingInfoStr = value.substring(0,preSignatureIndex);
		String valueSignature = value.substring(preSignatureIndex+1);		
		String computedSignature = computeSignature(licSignature, trackingInfoStr);
		
		if (!computedSignature.equals(valueSignature)) return false;
		return true;
	}
	
	/**
	 * 
	 * Builds the value string rep based on the member data.
	 * 
	 * @throws NoSuchAlgorithmException 
	 */
	
	private void buildStrRepresentation() throws NoSuchAlgorithmException
	{
		String availableCapacityStr = String.valueOf(availableCapacity);
		String timeOfLastConsumptionStr = String.valueOf(timeOfLastConsumption);
		
		StringBuilder sb = new StringBuilder(availableCapacityStr);
		sb.append(DELIMITER);
		sb.append(timeOfLastConsumptionStr);
		
		// The signature covers "capacity~time" and, through licSignature, binds the value to one
		// license. Changing either number or using another license makes checkSignature fail on
		// reload. For example, capacity 10 and time 5 give "10~5~" followed by the signature.
		String signature = computeSignature (licenseSignature,sb.toString());
		
		sb.append(DELIMITER);
		sb.append(signature);

		strRep = sb.toString();
	}
	
	/**
	 * 
	 * computes the signature using the licSignature and the TrackingInfo part and returns it as a string
	 * 
	 * @param licSignature
	 * @param trackingInfoStr
	 * @return String signature
	 * @throws NoSuchAlgorithmException 
	 */
	
	private String computeSignature(String licSignature, String trackingInfoStr) throws NoSuchAlgorithmException
	{
		// The license signature is prefixed to the tracking text before hashing, so the same
		// capacity and time produce different signatures under different licenses.
		return SignatureCalculator.signature(licSignature + trackingInfoStr);
	}
	
	/**
	 * 
	 * Method that parses the value string and extracts member data like availableCapacity and timeOfLastConsumption.
	 * 
	 * @throws ConsumableStoreElementValueException
	 */
	
	private void parse() throws ConsumableStoreElementValueException
	{
		// The format is capacity~time~signature, so exactly three fields are required. If the
		// signature contained '~', the split would yield more fields and parse would reject the
		// value as corrupted.
		String[] elements = strRep.split(DELIMITER_STR);
		
		if (elements.length != 3) {
	    	String message = MESSAGES.getFormattedMessage(
	    			"exception.consumable.store.element.value.corrupted", licenseSignature);
	        LOG.error ("ConsumableStoreElementValue.parse()", message);
			throw new ConsumableStoreElementValueException(8082, message);
		}

		// A mismatched signature has already been rejected, so a non-numeric field here means a
		// signed value with bad contents. It is reported as corrupted under a separate error code.
		try {
			availableCapacity = Long.parseLong(elements[0]);
			timeOfLastConsumption = Long.parseLong(elements[1]);
		} catch (NumberFormatException nfe) {
	    	String message = MESSAGES.getFormattedMessage(
	    			"exception.consumable.store.element.value.corrupted", licenseSignature);
	        LOG.error ("ConsumableStoreElementValue.parse()", message);
			throw new ConsumableStoreElementValueException(8008, message);			
		}

	}
	
	/**
	 * 
	 * returns the value string representation of this element.
	 * 
	 * @return String value string
	 */
	
	@Override
	public String toString()
	{
		// This is the signed "capacity~time~signature" string. It is the form accepted by the
		// String constructor.
		return strRep;
	}
	
	/**
	 * 
	 * long value at the time when ConsumableStoreElementValueObj is created.
	 * 
	 * @return long available capacity
	 */
	
	public long getAvailableCapacityLong() {
		// Read from the parsed or supplied value when this object was built. Later consumption
		// does not update it.
		return availableCapacity;
	}

	public long getTimeOfLastConsumption() {
		return timeOfLastConsumption;
	}
}
