package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.Constants;

import java.util.ArrayList;

/**
 * File names and field identifiers used to build secret key storage. The list order fixes the
 * field index used across the accessor.
 */
public class SecretKeyConstants {


	/** specifies the secret key file name1*/
	public static final String SECRET_KEY1 = ".bmmYo8CaoYoXiFVtoyYJ";

	/** specifies the secret key file name2 */
	public static final String SECRET_KEY2 = ".FonMBttp";

	/** specifies the secret key file name3 */
	public static final String SECRET_KEY3 = "log"+Constants.FILE_SEPERATOR+".7UAVRxxoxNaS6kts";

	/** specifies field identifier 1  */
	public static final String SEC_KEY_FIELD_IDENTIFIERS1 = "laTx2wAFGTYqqUL4Oo";

	/** specifies field identifier 2  */
	public static final String SEC_KEY_FIELD_IDENTIFIERS2 = "JYiYw7ftkjmXGE";

	/** specifies field identifier 3  */
	public static final String SEC_KEY_FIELD_IDENTIFIERS3 = "dYix63xAji8n4";

	/** specifies field identifier 4  */
	public static final String SEC_KEY_FIELD_IDENTIFIERS4 = "ujxyF8MSKnhsL";

	/** specifies field identifier 5  */
	public static final String SEC_KEY_FIELD_IDENTIFIERS5 = "Y4MxIqUHGEy";

	/** Arraylist to hold the key file names while reading */
	public static final ArrayList<String> m_KeyFileNames=new ArrayList<String>();

	/** Arraylist to hold the field identifiers */
	public static final ArrayList<String> m_FieldIdentifiers=new ArrayList<String>();

	/** specifies the delimiter used to delimit checksum in a key */
	public static final String CHKSUM_DELIM = ":*:";

	/** specifies the delimiter used to delimit 'key,value' in a key */
	public static final String KEY_VAL_DELIM = ",";

	/** Identifies installation date field in a key */
	public static final int SEC_KEY_INST_FIELD = 0;

	/** Identifies first use date field in a key */
	public static final int SEC_KEY_FIRSTUSE_FIELD = 1;

	/** Identifies last use date field in a key */
	public static final int SEC_KEY_LASTUSE_FIELD = 2;

	/** Identifies used day count field in a key */
	public static final int SEC_KEY_USEDDAYCOUNT_FIELD = 3;

	/** Identifies time elapsed field in a key */
	public static final int SEC_KEY_TIMEELAPSED_FIELD = 4;
	
	
	static {
		m_KeyFileNames.add(SECRET_KEY1);
		m_KeyFileNames.add(SECRET_KEY2);
		m_KeyFileNames.add(SECRET_KEY3);
		
		// Order must match SEC_KEY_INST_FIELD through SEC_KEY_TIMEELAPSED_FIELD (0 to 4), because
		// the index is used as the field id. Because product keys are split at the first
		// identifier found in a key, no identifier should occur inside a product key.
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS1);
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS2);
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS3);
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS4);
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS5);
	}
}
