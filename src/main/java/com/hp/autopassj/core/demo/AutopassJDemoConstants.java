/*
 * Holds the demo program's shared values and its console output helpers: integer reference numbers
 * for each AutopassJ call, command-line option strings, and static methods that print usage text,
 * errors and license details to standard out. getAPINamesTable maps typed call names to reference
 * numbers, and getAPIName reads that table in reverse through getKeyFromValue, falling back to a
 * text from the package message source when no name matches. The license printers test most fields
 * against an unset marker (-1 or null) before printing them, and pass timestamps through
 * convertLongDateToString (seconds) or convertLongVUDDateToString (milliseconds), which both rely
 * on getDayOfWeek and getMonthOfYear. Nothing is kept between calls apart from the static
 * constants and the message source.
 */
package com.hp.autopassj.core.demo;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.ConsumableLicense;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.TrackerLicense;
import com.hp.autopassj.core.license.VUDLicense;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.exception.ErrorDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * The <code>AutopassJDemoConstants</code> class represents the constants of the AutopassJ Demo program.
 */
public final class AutopassJDemoConstants {

    /**
     * Message source for this class (common to all instances).
     */
    private final static Package PACKAGE = AutopassJDemoConstants.class.getPackage();

    /**
     * Looked up once, when the class loads, from this class's own package. Only getAPIName reads
     * it, to word the reply for a reference number that has no name in getAPINamesTable, passing
     * that number as the format argument.
     */
    private final static MessageImpl MESSAGES = MessageFactory
            .getMessageSource(PACKAGE);
    /**
     * Reference numbers for the AutopassJ calls the demo can make; the usage text shows them being
     * passed after -r. Every constant in this run holds a value no other reference number uses,
     * which keeps the reverse lookup in getKeyFromValue to one name per number. printAPIUsage
     * prints these numbers as literal text, so changing a value here does not change the help, and
     * the help must be edited by hand to match.
     */
    public static final int INIT_PATH = 1;
    public static final int SET_PRODUCT_CONTEXT = 2;
    public static final int GET_LICENSE_STATUS = 3;
    public static final int GET_LICENSE_DETAIL = 4;
    public static final int GET_LICENSES_DETAIL_SET = 5;
    public static final int REPORT_LICENSE = 6;
    public static final int REPORT_LICENSE_SET = 7;
    public static final int REMOVE_LICENSE = 8;
    public static final int REMOVE_LICENSE_SET = 9;
    public static final int ADD_LICENSE = 10;
    /**
     * Reachable through the name ui in getAPINamesTable, although printAPIUsage has no line for
     * 11.
     */
    public static final int UI = 11;
    public static final int BACKUP_LICENSE = 12;
    public static final int GET_LICENSE_DETAIL_DATE = 13;
    public static final int GET_EXPLICIT_FEATURES_LIST = 14;
    public static final int PROD_FTR_CANRUN = 15;
    public static final int PROD_FTR_ISEXIST = 16;
    public static final int PROD_FTR_ISEXPIRED = 17;
    public static final int PROD_FTR_ISVALIDNODE = 18;
    public static final int PROD_FTR_ISBEFORESTARTDATE = 19;
    public static final int PROD_FTR_ISOVERIDDEN = 20;
    /**
     * Has a separate name, addLicenses, from ADD_LICENSE (addLicenseFromFile); the usage text
     * gives both the same file and validation-or-lock argument pattern.
     */
    public static final int ADD_LICENSES = 21;
    public static final int GET_ENABLED_EXPLICIT_LICENSES = 22;
    public static final int GET_ENABLED_EXPLICIT_LICENSES_ISVALIDNODE = 23;
    public static final int GET_ALL_EXPLICIT_LICENSE = 24;
    public static final int CLEAN_UP = 25;
    public static final int GET_ALL_CLOCK_TEMPERED_LICENSE_KEYS = 26;
    public static final int AUTO_DISCOVER = 27;
    public static final int LICENSE_SERVER_SUPPORTS_FEATURE = 28;
    public static final int COMMUTER_CHECK_OUT = 29;
    public static final int COMMUTER_CHECK_IN = 30;
    public static final int REMOTE_COMMUTER_CHECK_OUT = 31;
    public static final int ADD_COMMUTER_LICENSE = 32;
    public static final int ADD_COMMUTER_LICENSE_FROM_FILE = 33;
    public static final int REMOTE_COMMUTER_CHECK_IN = 34;
    /**
     * REPORT_LICENSE_PER_MODE through REPORT_COMMUTER_LICENSE_PER_UNIQUE_ID have no entry in
     * getAPINamesTable, so getAPIName answers for them with the message-source fallback rather
     * than a call name.
     */
    public static final int REPORT_LICENSE_PER_MODE = 35;
    public static final int REPORT_LICENSE_SET_PER_MODE = 36;
    public static final int REPORT_COMMUTER_LICENSE_PER_DESCRIPTION = 37;
    public static final int REPORT_COMMUTER_LICENSE_PER_UNIQUE_ID = 38;
    public static final int REMOTE_COMMUTER_CHECKOUT_FOR_OTHER_CLIENT = 39;
    public static final int GET_ERROR_CODE = 40;
    public static final int GET_ERROR_DETAILS_FOR_GIVEN_FLOW = 41;
    public static final int GET_ERROR_CODES = 42;
    public static final int RE_ISSUE_CONCURRENT_LICENSES = 43;
    public static final int GET_LICENSE_DETAIL_WITH_CO = 44;
    public static final int ADD_LICENSE_SERVERS = 45;
    /**
     * Takes 56 although it is declared among 45 to 47; callers match on the value, not the
     * declaration order, and printAPIUsage likewise lists 56 directly after 45.
     */
    public static final int SET_LICENSE_SERVERS = 56;
    public static final int GET_LICENSE_SERVERS = 46;
    public static final int VALIDATE_LICENSE_SERVERS = 47;
    public static final int REMOTE_COMMUTER_CHECKIN_FOR_OTHER_CLIENT = 48;
    public static final int REMOVE_LICENSE_SERVER = 49;
    public static final int REMOVE_ALL_LICENSE_SERVERS = 50;
    public static final int GET_ALL_CHECKED_OUT_DESCRIPTION = 51;
    public static final int GET_UNIQUE_ID_PER_DESCRIPTION = 52;
    public static final int GET_ALL_IMPLICIT_LICENSES_AS_ON_DATE = 53;
    public static final int GET_SEQUENCE = 54;
    public static final int SET_SEQUENCE = 55;
    public static final int REGISTER_LICENSE_NOTIFICATION = 57;
    public static final int UNREGISTER_LICENSE_NOTIFICATION = 58;
    public static final int UNREGISTER_ALL_LICENSE_NOTIFICATION = 59;
    public static final int REGISTER_LICENSE_SERVER_NOTIFICATION = 60;
    public static final int UNREGISTER_LICENSE_SERVER_NOTIFICATION = 61;
    public static final int UNREGISTER_ALL_LICENSE_SERVER_NOTIFICATION = 62;
    /**
     * No constant in this class takes 63; a lookup of 63 in getAPIName therefore ends in the
     * message-source fallback.
     */
    public static final int RELEASE_ALL = 64;
    public static final int SET_CLIENT_ID = 65;
    public static final int GET_CLIENT_ID = 66;
    public static final int GET_ALL_EXPLICIT_FEATURES = 67;
    public static final int ACTIVATE = 68;
    public static final int DE_ACTIVATE = 69;
    public static final int GET_UNREPORTED_LICENSES_DETAIL_SET = 70;
    /**
     * From here the numbers are widely spaced (100, 150, 151, 200, 300, 400 and on) instead of
     * continuing the run from 1 to 70. Each is still distinct from every other reference number
     * declared above and below.
     */
    public static final int FLOATING_LICENSE_CHECKOUT = 100;
    public static final int FLOATING_LICENSE_CHECKOUT_LOCK = 150;
    public static final int FLOATING_LICENSE_CHECKOUT_RELEASE = 151;
    public static final int FLOATING_LICENSE_CHECKIN = 200;
    public static final int FLOATING_LICENSE_RENEW = 300;
    public static final int COMMUTER_FEATURE_RENEW = 301;
    public static final int SET_AUTOPASS_MODE = 400;
    public static final int GET_AUTOPASS_MODE = 500;
    /**
     * Sits at 777, outside both the low run and the hundreds; getAPINamesTable knows it as
     * getExplicitImplicitMapping.
     */
    public static final int GET_EXPLICIT_IMPLICIT_MAPPING = 777;
    public static final int LICENSE_CHECKIN = 600;
    public static final int LICENSE_RENEW = 700;
    public static final int FLOATING_LICENSE_CHECKOUT_WITH_LOCK = 800;
    public static final int COMMUTER_CHECK_OUT_WITH_LOCK = 900;
    public static final int COMMUTER_LICENSE_RENEW = 701;
    /**
     * The instant-on pair 1103 and 1104 appear in getAPINamesTable as getAllInstantOnPasswords and
     * installInstantOn; only 1103 has a line in printAPIUsage.
     */
    public static final int GET_ALL_IO_LICENSE = 1103;
    public static final int INSTALL_IO = 1104;
    public static final int TIME_DIFFERENCE = 111;
    /**
     * Reachable by the name runAllAPI; printAPIUsage lists it with its number but no arguments.
     */
    public static final int RUN_ALL_API = 3663;
    public static final int REFRESH_CLOUD = 101;
    public static final int GET_META_DATA = 102;
    public static final int GET_ALL_CLOUD_ID_FOR_CURRENT_CONTEXT = 103;
    public static final int DISCOVER = 127;
    public static final int USED_FEATURE_DETAILS = 1300;
    /**
     * Zero is the number printAPIUsage gives for exitAutoPass. It shares the value 0 with SUCCESS
     * and API_FAILURE, but those are result flags, not reference numbers, and are not in the name
     * table, so getAPIName(0) still returns exitAutoPass.
     */
    public static final int EXIT_AUTOPASS = 0;
    /**
     * Unlike the codes above these four are not final, so any class can reassign them at run time.
     * SUCCESS and FAILURE use 0 and 1 in the opposite sense to API_SUCCESS and API_FAILURE, so a
     * caller must compare against the pair that matches the value it was given.
     */
    public static int SUCCESS = 0;
    public static int FAILURE = 1;
    public static int API_SUCCESS = 1;
    public static int API_FAILURE = 0;
    /**
     * Command-line switches described by printUsage: -c takes the configuration file, -cb a
     * callback data source class name, and -ls and -ss each a scheduler class name followed by a
     * delay. printUsage prints its own text and does not read these constants.
     */
    public static final String CONFIG_FILE_OPT = "-c";
    public static final String CALLBACK_FILE_OPT = "-cb";
    public static final String LICENSE_SCHEDULER_OPT = "-ls";
    public static final String SECRET_KEY_SCHEDULER_OPT = "-ss";
    /**
     * Text the user types to stop or to carry on; both are compared as plain strings.
     */
    public static final String QUIT = "quit";
    public static final String CONTINUE = "c";
    /**
     * Small text pieces used when building output; EMPTY_STRING is the starting value in
     * getDayOfWeek and getMonthOfYear, so an unknown day or month becomes an empty piece of the
     * date text.
     */
    public static final String SPACE = " ";
    public static final String EMPTY_STRING = "";
    public static final String COLON = ":";
    /**
     * Returned by both date converters in place of a date when the input equals LONG_DATE.
     */
    public static final String FOREVER = "Forever";
    public static final String NEW_LINE = "\n";
    public static final String QUOTE = "\"";
    public static final String HASH = "#";
    public static final String EXCL = "!";
    /**
     * Both converters test for it after the -1 check and before building a calendar, so this exact
     * value never prints as a real date, whether it is read as seconds or as milliseconds.
     */
    public static final long LONG_DATE = 900703;// Date value that stands for Forever
    /**
     * Further matched text for the demo's argument handling. REF is the same -r switch that
     * printAPIUsage describes, and NULL is the four-letter word null, not a null reference, for
     * arguments where the usage text lets the user write null.
     */
    public final static String API_OPTION = "apiOption";
    public final static String PD_FILE = "pdfile";
    public final static String GUI = "-gui";
    public final static String REF = "-r";
    public final static String OEM = "OEM";
    public final static String NULL = "null";
    public final static String PRINT = "print";

    /**
     * Print the exception onto standard out.
     *
     * @param argErrorDetails
     *            <code>ErrorDetails</code> containing custom msg, default msg
     *            and error code.
     */
    public static void printException(ErrorDetails argErrorDetails) {

        // The error block is framed by one blank line above and one below. argErrorDetails must
        // not be null, since each of the three fields is read from it directly with no check.
        System.out.println();

        System.out.println("Error code       : " + argErrorDetails.getErrorCode());
        System.out.println("Error message    : " + argErrorDetails.getErrorMessage());
        System.out.println("Custom message   : " + argErrorDetails.getCustomMessage());
        System.out.println();

    }

    /**
     * Turns a numeric password type into display text: 101 gives NORMAL CONCURRENT LICENSE, 201
     * COMMUTER CONCURRENT LICENSE, and 301 REMOTE COMMUTER CONCURRENT LICENSE. Any other value, -1
     * included, falls to SEAT_LICENSE. Only printLicenseObject uses it; the other printers show
     * the raw number instead.
     */
    private static String getLicenseType(int argLicenseType) {
        String licenseType = "SEAT_LICENSE";
        switch (argLicenseType) {
            case 101:
                licenseType = "NORMAL CONCURRENT LICENSE";
                break;
            case 201:
                licenseType = "COMMUTER CONCURRENT LICENSE";
                break;
            case 301:
                licenseType = "REMOTE COMMUTER CONCURRENT LICENSE";
                break;
            default:
                licenseType = "SEAT_LICENSE";
                break;

        }
        return licenseType;
    }

    /**
     * Displays AutopassJDemo usage.
     */
    public static void printUsage() {
        // Prints text only. -c is shown outside square brackets and the other switches inside
        // them; -h appears in the help but has no constant of its own in this class.
        System.out
                .println();
        System.out
                .println("java AutopassJDemo  < -c < config file > >  [-cb < call back data source class name> ][ -ls < licenses scheduler class name > < license scheduler delay > ][ -ss < secret key scheduler class name > < secret key scheduler delay > ]");
        System.out
                .println();
        System.out
                .println("	-c	The configuration file for AutopassJ.");
        System.out
                .println("	-cb	The callback data source class name .");
        System.out
                .println("	-ls	The license scheduler  class name and delay.");
        System.out
                .println("	-ss	The secret key scheduler  class name and delay.");
        System.out
                .println("	-h	Displays help message.");
        System.out
                .println();
    }

    /**
     * Displays AutopassJDemo API usage.
     */
    public static void printAPIUsage() {
        // Prints one line per reference number, tab-separated, in an order that is not numeric:
        // for example 56 follows 45, 1103 follows 53, and 55 comes before 54. The numbers are
        // literal text, so they must be kept in step with the constants by hand.
        System.out .println();
        System.out .println("Usage:  java AutopassJDemo [AutopassJ Call Name] [-r <AutopassJ Call Reference No.>] <Parameters>\n");
        System.out
                .println("	-h \tDisplays Usage for Demo application.");

        System.out
                .println("	-r \tUse Reference Number to invoke AutopassJ Call.");

        System.out .println("AutopassJ Call Reference Numbers.");
        System.out
                .println("	0	exitAutoPass  ");
        System.out
                .println("	2	setProductContext <Product context> [Product context mode - 1-Text,2-XML ]");
        // Optional lock arguments come as two ~-separated lists: the node types first, then the
        // lock parameter values. Both must be given together, since they share one pair of square
        // brackets in every entry.
        System.out
                .println("	3	getLicenseStatus [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>]");
        System.out
                .println("	4	getLicenseDetail <Feature ID> <Feature version> [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>]");
        System.out
                .println("	5	getLicensesDetailSet [<isExplicit> 0-false,1=true] [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>]");
        System.out
                .println("	6	reportLicense <Feature ID> <Feature version> [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>] [Include Expired Passwords]");
        System.out
                .println("	7	reportLicenseSet [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>] [Include Expired Passwords]");
        System.out
                .println("	8	removeLicense <Feature ID> <Feature version> [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>] ");
        System.out
                .println("	9	removeLicenseSet [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>]");
        System.out
                .println("	10	addLicenseFromFile <License file> ([Validation required - 0-false,1=true] OR [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>])");
        System.out
                .println("	12	backUpLicenseFile <Backup File> [overwrite - 0=false,1=true] ");
        System.out
                .println("	13	getLicenseDetailForDate <Feature ID> <Feature version> <Date - MM/DD/YYYY> [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>]");
        System.out
                .println("	14	getExplicitFeaturesList ");
        System.out
                .println("	15	productFeatureCanRun <Feature ID> <Feature version> <Date - MM/DD/YYYY hh:mm:ss> [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>] ");
        System.out
                .println("	16	productFeatureIsExist <Feature ID> <Feature version> <Date - MM/DD/YYYY> [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>]");
        System.out
                .println("	17	productFeatureIsExpired <Feature ID> <Feature version> <Date - MM/DD/YYYY> [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>]");
        System.out
                .println("	18	productFeatureIsValidNode <Feature ID> <Feature version> <Date - MM/DD/YYYY> [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>]");
        System.out
                .println("	19	productFeatureIsBeforeStartDate <Feature ID> <Feature version> <Date - MM/DD/YYYY> [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>]");
        System.out
                .println("	20	productFeatureIsOveridden <Feature ID> <Feature version> <Date - MM/DD/YYYY> [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>]");
        System.out
                .println("	21	addLicenses <License file> [Validation required - 0-false,1=true] OR [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>]");
        System.out
                .println("	22	getEnabledExplicitLicenses <Feature ID> <Feature version>");
        System.out
                .println("	23	getEnabledExplicitLicensesIsValidNode <Feature ID> <Feature version>  [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>]");
        System.out
                .println("	24	getAllExplicitLicense <Feature ID> <Feature version>");
        System.out
                .println("	25	performCleanup <License Key - without annotation string and within double quotes >");
        // A note printed between the entries for 25 and 26; it concerns performCleanup only.
        System.out
                .println("\n	Note:	This API should be used in isolation (i.e. other APIs / schedulers should not be running when this API invoked, otherwise the behavior is undefined). Also, AutoPass instance should be restarted once the cleanup is done.\n");
        System.out
                .println("	26	getAllClockTamperedLicenseKeys [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>]");
        System.out
                .println("	27	Auto Discover License Servers ");
        // Here the last argument is a license server string, and the literal word null stands for
        // no known server.
        System.out
                .println("	28	License server support feature  <isExplicit>[0=implicit , 1=explicit ] <FeatureID> <Feature Version> <license server string> [null if no license server known]");
        System.out
                .println("	29	Commuter checkout <Description> <isExplicit> <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <featureId> <FeatureVersion> <capacity> <Number Of Days> ");
        System.out
                .println("	30	Commuter checkin <isCheekInOnDescription> <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <description/UniqueId> ");
        System.out
                .println("	31	Remote commuter checkout <checkOutDescription> <isExplicit> <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <featureId> <FeatureVersion> ");
        System.out
                .println("	32	Add commuter license <ListofLicenseString> ");
        System.out
                .println("	33	Add commuter license from file <LicenseFile> ");
        System.out
                .println("	34	remote commuter checkin <isExplicit> <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <checkOutDescription> ");
        System.out
                .println("	35	Report license per mode <Mode> ");
        System.out
                .println("	36	Report license set per mode <Mode> ");
        System.out
                .println("	37	Report commuter license per description <includeExpiredLicenses> <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <discription> ");
        System.out
                .println("	39	Remote commuter check out for other client <Absolute file path for file which contains check out information> <Absolute file path output file> ");
        System.out
                .println("	40	Get error detail<ErrorCode>  ");
        System.out
                .println("	42	Get error details ");
        // The server is given as a single colon-separated string between vertical bars, as in the
        // example shown.
        System.out
                .println("	43	 Re-Issue Licenses <isReissueOnPassedLicenseserver> <lockType1~lockType2~..> <lock value1~lock value2~..> |<8.0:localhost:8080:1:ACTIVE>|");
        System.out
                .println("	44	Get license details with checkout <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <lockToLicense> <featureID> <featureVersion> <capacity> <noOfMinutes>");
        System.out
                .println("	45	Add License Servers <hostname~port~protocol~version~status~order~lastpoolTime~lastAccessTime>  where only host name is mandatory.Here license server will be added to the existing configured list of license servers ");
        System.out
                .println("	56	Set License Servers <hostname~port~protocol~version~status~order~lastpoolTime~lastAccessTime>  where only host name is mandatory.Here it replaces the existing configured licenses servers.  ");
        System.out
                .println("	46	Get configured License Servers  ");
        System.out
                .println("	47	To vaidate Configured/Passed License server |<8.0:203.0.113.10:8080:1:ACTIVE>| ");
        System.out
                .println("	48	Remote commuter check in for other client <Absloute file path of file which contains check in information>");
        System.out
                .println("	49	To remove License Servers from configuration <hostname~port~protocol~version~status~order~lastpoolTime~lastAccessTime>  where only host name is mandatory  ");
        System.out
                .println("	50	To remove all Licenses servers from configuration");
        System.out
                .println("	51	List all descriptions given during commuter check out");
        System.out
                .println("	52	List all Unique generated for a description during commuter check out <Description>");
        System.out
                .println("	53	getAllImplicitLicenses <Expiration Date - MM/DD/YYYY>  [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>");
        System.out
                .println("	1103	getAllInstantOnPasswords");
        // The argument is a single digit: 0 selects primary-then-secondary order and 1 tries every
        // primary before any secondary.
        System.out
                .println("	55	Sets sequence in which the check out should happen.<0/1> 0- try checkout from primary-secondary order . 1 - try check out from all primaries and then try secondaries");
        System.out
                .println("	54	 To get configured sequence ");
        System.out
                .println("	57	 Register license notification  ");
        System.out
                .println("	58	 Unregisters license notification ");
        System.out
                .println("	59	 Unregisters all license notifications  ");
        System.out
                .println("	60	 Register license server notification  ");
        System.out
                .println("	61	 Unregisters license server notification ");
        System.out
                .println("	62	 Unregisters all license server notifications  ");
        System.out
                .println("	64	 Release all floating licenses  ");
        System.out
                .println("	65	 Set client ID  ");
        System.out
                .println("	66	 Get client ID  ");
        System.out
                .println("	100	Floating License checkout <isExplicit> <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <featureId> <FeatureVersion> <Capacity> <Number of minutes> ");
        // Flags are given as 0 or 1: the first picks a commuter (0) or live (1) check-in, the
        // second implicit (0) or explicit (1).
        System.out
                .println("	200	Floating License CheckIn <is Normal(Live) license check in>[0=Commuter , 1=Live] <isExplicit> [0=implicit , 1=explicit ] <ForceCheckIn> <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <featureId> <FeatureVersion> ");
        System.out
                .println("	300	Floating License Renew <isExplicit> <lockType1~lockType2~..> <LockParamValueList1~LockParamValueList2~..> <featureList>  ");
        System.out
                .println("	400	Set autopass mode <licenseModel> ");
        System.out
                .println("	500	Get autopass mode ");
        System.out
                .println("	777	Get Explicit Implicit Mapping");
        System.out
                .println("	600	License checkin <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <licenseList> ");
        System.out
                .println("	700	License renew <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <licenseList>  ");
        // The trailing group of feature ID, version and day count can repeat, so several features
        // may be renewed in one call.
        System.out
                .println("	301	Commuter Feature Renew <isExplicit> <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <<featureId> <FeatureVersion> <Number Of Days to renew> ....>  ");
        System.out
                .println("	701	Commuter License Renew <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <<license> <Number Of Days to renew>....>  ");
        System.out
                .println("	3663	 Run All API ");
        System.out
                .println("	101	Refresh Cloud");
        System.out
                .println("	102	getMetaData [List of Cloud IDs] ");
        System.out
                .println("	103	getAllCloudIDForCurrentContext");
        System.out
                .println("	150	Floating License checkout with lock <Implicit FeatureID> <Implicit FeatureVersion> <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <CapacityToLock> <Explicit FeatureID> <Explicit FeatureVersion>");
        System.out
                .println("	151	Floating License CheckIn with Release <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <featureId> <FeatureVersion> <CapacityToRelease> ");
        System.out
                .println("	800	Floating License checkout with lock <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <featureId> <FeatureVersion> <Capacity> <Number Of Days> ");
        System.out
                .println("	900	Commuter License checkout with lock <Description> <intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..> <featureId> <FeatureVersion> <capacity> <Number Of Days> ");
        System.out
                .println("	67	Get all explicit features");
        System.out
                .println("	70	Report license which are unreported <UnReportedLicenseType> ");
        System.out
                .println("	111	Time difference between client and server in MilliSeconds");
        // The used capacity comes last, after the optional lock lists.
        System.out
                .println("	1300	Used Feature Details for Usage Tracking queue <Feature ID> <Feature version> [<intNodeType1~intNodeType2~..> <LockParamValueList1~LockParamValueList2~..>] <UsedCapacity>");
        System.out
                .println();
    }

    /**
     * Method to populate all the api reference numbers with their string
     * equivalent
     *
     * @return all the api with reference numbers
     */
    public static Hashtable<String, Integer> getAPINamesTable() {
        // Builds a fresh Hashtable on every call, so callers may change the returned table without
        // affecting later calls, and every lookup pays for a full rebuild. Keys are matched
        // exactly, so spaces and case count: Auto Discover, Commuter Check-Out and " Get all
        // explicit features" with its leading space must be given as written. None of the keys or
        // values here is null, which Hashtable would reject.
        Hashtable<String, Integer> apiNames = new Hashtable<String, Integer>();
        apiNames.put("setProductContext", Integer.valueOf(SET_PRODUCT_CONTEXT));
        apiNames.put("getLicenseStatus", Integer.valueOf(GET_LICENSE_STATUS));
        apiNames.put("getLicenseDetail", Integer.valueOf(GET_LICENSE_DETAIL));
        apiNames.put("getLicensesDetailSet",
                Integer.valueOf(GET_LICENSES_DETAIL_SET));
        apiNames.put("reportLicense", Integer.valueOf(REPORT_LICENSE));
        apiNames.put("reportLicenseSet", Integer.valueOf(REPORT_LICENSE_SET));
        apiNames.put("removeLicense", Integer.valueOf(REMOVE_LICENSE));
        apiNames.put("removeLicenseSet", Integer.valueOf(REMOVE_LICENSE_SET));
        apiNames.put("ui", Integer.valueOf(UI));
        apiNames.put("backupLicense", Integer.valueOf(BACKUP_LICENSE));
        apiNames.put("addLicenseFromFile", Integer.valueOf(ADD_LICENSE));
        apiNames.put("installInstantOn",
                Integer.valueOf(INSTALL_IO));
        apiNames.put("runAllAPI", Integer.valueOf(RUN_ALL_API));
        apiNames.put("getLicenseDetailForDate",
                Integer.valueOf(GET_LICENSE_DETAIL_DATE));
        apiNames.put("getExplicitFeaturesList",
                Integer.valueOf(GET_EXPLICIT_FEATURES_LIST));
        apiNames.put("productFeatureCanRun", Integer.valueOf(PROD_FTR_CANRUN));
        apiNames.put("productFeatureIsExist", Integer.valueOf(PROD_FTR_ISEXIST));
        apiNames.put("productFeatureIsExpired",
                Integer.valueOf(PROD_FTR_ISEXPIRED));
        apiNames.put("productFeatureIsValidNode",
                Integer.valueOf(PROD_FTR_ISVALIDNODE));
        apiNames.put("productFeatureIsBeforeStartDate",
                Integer.valueOf(PROD_FTR_ISBEFORESTARTDATE));
        apiNames.put("productFeatureIsOveridden",
                Integer.valueOf(PROD_FTR_ISOVERIDDEN));
        apiNames.put("addLicenses", Integer.valueOf(ADD_LICENSES));
        // Maps to 0, the same value as SUCCESS; only reference numbers are looked up here, so no
        // clash arises in getKeyFromValue.
        apiNames.put("exitAutoPass", Integer.valueOf(EXIT_AUTOPASS));
        apiNames.put("Auto Discover", Integer.valueOf(AUTO_DISCOVER));
        apiNames.put("getEnabledExplicitLicenses",
                Integer.valueOf(GET_ENABLED_EXPLICIT_LICENSES));
        // Key contains a space and a hyphen, while the check-in entry below is written
        // CommuterCheck-In with no space; each must be typed as its own key shows.
        apiNames.put("Commuter Check-Out", Integer.valueOf(COMMUTER_CHECK_OUT));

        apiNames.put("getEnabledExplicitLicensesIsValidNode",
                Integer.valueOf(GET_ENABLED_EXPLICIT_LICENSES_ISVALIDNODE));
        apiNames.put("CommuterCheck-In", Integer.valueOf(COMMUTER_CHECK_IN));
        apiNames.put("getAllExplicitLicense",
                Integer.valueOf(GET_ALL_EXPLICIT_LICENSE));

        apiNames.put("Remote Check-Out",
                Integer.valueOf(REMOTE_COMMUTER_CHECK_OUT));
        apiNames.put("performCleanup", Integer.valueOf(CLEAN_UP));
        // The short names checkOut, checkIn and renew resolve to the floating-license numbers 100,
        // 200 and 300, not to the commuter or plain LICENSE_CHECKIN and LICENSE_RENEW numbers.
        apiNames.put("checkOut", Integer.valueOf(FLOATING_LICENSE_CHECKOUT));
        apiNames.put("getAllClockTamperedLicenseKeys", Integer.valueOf(GET_ALL_CLOCK_TEMPERED_LICENSE_KEYS));
        apiNames.put("checkIn", Integer.valueOf(FLOATING_LICENSE_CHECKIN));
        apiNames.put("renew", Integer.valueOf(FLOATING_LICENSE_RENEW));
        apiNames.put("getAllImplicitLicenses",
                Integer.valueOf(GET_ALL_IMPLICIT_LICENSES_AS_ON_DATE));
        apiNames.put("getAllInstantOnPasswords",
                Integer.valueOf(GET_ALL_IO_LICENSE));
        apiNames.put("addLicensesServers", Integer.valueOf(ADD_LICENSE_SERVERS));
        apiNames.put("setLicensesServers", Integer.valueOf(SET_LICENSE_SERVERS));
        apiNames.put("getExplicitImplicitMapping",
                Integer.valueOf(GET_EXPLICIT_IMPLICIT_MAPPING));
        apiNames.put("refreshCloud", Integer.valueOf(REFRESH_CLOUD));
        apiNames.put("getMetaData", Integer.valueOf(GET_META_DATA));
        apiNames.put("getAllCloudIDForCurrentContext",
                Integer.valueOf(GET_ALL_CLOUD_ID_FOR_CURRENT_CONTEXT));
        apiNames.put("registerFloatingLicenseStatusListener",
                Integer.valueOf(REGISTER_LICENSE_NOTIFICATION));
        apiNames.put("unregisterFloatingLicenseStatusListener",
                Integer.valueOf(UNREGISTER_LICENSE_NOTIFICATION));
        // Its key is the constant's own upper-case name, unlike the method-style keys around it,
        // so getAPIName(59) returns UNREGISTER_ALL_LICENSE_NOTIFICATION.
        apiNames.put("UNREGISTER_ALL_LICENSE_NOTIFICATION",
                Integer.valueOf(UNREGISTER_ALL_LICENSE_NOTIFICATION));


        apiNames.put("registerLicenseServerStatusListener",
                Integer.valueOf(REGISTER_LICENSE_SERVER_NOTIFICATION));
        apiNames.put("unregisterLicenseServerStatusListener",
                Integer.valueOf(UNREGISTER_LICENSE_SERVER_NOTIFICATION));
        apiNames.put("unregisterAllLicenseServerStatusListener",
                Integer.valueOf(UNREGISTER_ALL_LICENSE_SERVER_NOTIFICATION));
        apiNames.put("releaseALL", Integer.valueOf(RELEASE_ALL));
        apiNames.put("setClientId", Integer.valueOf(SET_CLIENT_ID));
        apiNames.put("getClientId", Integer.valueOf(GET_CLIENT_ID));
        apiNames.put(" Get all explicit features",
                Integer.valueOf(GET_ALL_EXPLICIT_FEATURES));
        // Not every reference number is in the table (INIT_PATH, the report-per-mode calls and the
        // server-removal calls among others), so getAPIName answers for those with the
        // message-source fallback.
        return apiNames;
    }

    /**
     * Display <code>License</code> object.
     *
     * @param argLicense
     *            object
     */
    public static void printLicenseObject(License argLicense) {
        // println of "\n" writes two line breaks, so each license starts after two empty lines.
        System.out.println("\n");
        // A null license prints only the leading line breaks and the trailing blank line, with no
        // error raised.
        if (argLicense != null) {
            if (argLicense.getRawLicense() != null) {
                System.out.println("	License string        : "
                        + argLicense.getRawLicense());
            }
            // The only printer that translates the password type to words through getLicenseType;
            // -1 is skipped here, so SEAT_LICENSE is shown only for real types other than 101, 201
            // and 301.
            if (argLicense.getPasswordType() != -1) {
                System.out
                        .println("	Password type         : "
                                + getLicenseType(argLicense
                                .getPasswordType()));
            }
            if (argLicense.getFeatureID() != -1) {
                System.out.println("	Feature ID            : "
                        + argLicense.getFeatureID());
            }
            if (argLicense.getFeatureVersion() != null) {
                System.out.println("	Feature version       : "
                        + argLicense.getFeatureVersion());
            }
            if (argLicense.getFeatureDescription() != null) {
                System.out.println("	Feature description   : "
                        + argLicense.getFeatureDescription());
            }
            if (argLicense.getProductNumber() != null) {

                System.out.println("	Product number        : "
                        + argLicense.getProductNumber());
            }

            if (argLicense.getIPAddress() != null) {

                System.out.println("	IP address            : "
                        + argLicense.getIPAddress());
            }

            if (argLicense.getLTU() != -1) {
                System.out.println("	LTU                   : "
                        + argLicense.getLTU());
            }

            // Actual and locked capacity are printed only when greater than zero, while available
            // capacity is printed for any value but -1. A license with zero actual capacity thus
            // hides that line but still shows an available capacity of 0.
            if (argLicense.getActualCapacityLong() > 0) {
                System.out.println("	Actual Capacity       : "
                        + argLicense.getActualCapacityLong());
            }

            if (argLicense.getCapacityLong() != -1) {
                System.out.println("	Available Capacity    : "
                        + argLicense.getCapacityLong());
            }

            if (argLicense.getLockedCapacityLong() > 0) {
                System.out.println("	Locked Capacity       : "
                        + argLicense.getLockedCapacityLong());
            }

            // Each lock type gets its own line; both a null list and an empty list print nothing.
            if (argLicense.getLockedTypeList() != null
                    && !argLicense.getLockedTypeList().isEmpty()) {
                for (int lock : argLicense.getLockedTypeList()) {
                    System.out.println("	Node type(Locking)    : " + lock);
                }
            }

            // These dates are in seconds and go through convertLongDateToString; the -1 guard
            // means that method's empty-string branch is never reached from here.
            if (argLicense.getExtStartDate() != -1) {

                System.out.println("	Future date           : "
                        + convertLongDateToString(argLicense.getExtStartDate()));
            }

            if (argLicense.getExtExpiryDate() != -1) {

                System.out.println("	Expiration date       : "
                        + convertLongDateToString(argLicense.getExtExpiryDate()));
            }

            if (argLicense.getIODuration() != -1) {

                System.out.println("	Instant on duration   : "
                        + argLicense.getIODuration());
            }

            if (argLicense.getIODaysRemaining() != -1) {

                System.out.println("	IO days remaining     : "
                        + argLicense.getIODaysRemaining());
            }
            if (argLicense.getHostID() != null) {

                System.out.println("	Host ID               : "
                        + argLicense.getHostID());
            }

            if (argLicense.getDeviceID() != null) {
                System.out.println("	Disk ID               : "
                        + argLicense.getDeviceID());
            }

            if (argLicense.getMACAdd() != null) {
                System.out.println("	MAC address           : "
                        + argLicense.getMACAdd());
            }
            if (argLicense.getAnnotation() != null) {
                System.out.println("	Annotation            : "
                        + argLicense.getAnnotation());
            }

            // Created time is read as seconds too, in the same way as the start and expiry dates.
            if (argLicense.getCreatedTime() != -1) {
                System.out.println("	Created time          : "
                        + convertLongDateToString(argLicense.getCreatedTime()));
            }

            // The instant-on start date is the last field; nothing from the tracker, VUD or
            // consumable subtypes is printed by this method.
            if (argLicense.getIOStartDate() != -1) {
                System.out.println("	Instant on start date : "
                        + convertLongDateToString(argLicense.getIOStartDate()));
            }
        }
        System.out.println();
    }


    /**
     * Display <code>Feature</code> object.
     *
     * @param argFeature
     *            object
     */
    public static void printFeatureObject(Feature argFeature) {
        // Prints a blank line first, then only ID and version. argFeature must not be null, since
        // getFeatureID is called on it without a check.
        System.out.println("");
        if (argFeature.getFeatureID() != -1) {
            System.out.println("	 Feature Id        : "
                    + argFeature.getFeatureID());
        }
        if (argFeature.getFeatureVersion() != null) {
            System.out.println("	 Feature Version   : "
                    + argFeature.getFeatureVersion());
        }

        System.out.println();
    }

    /**
     * Display <code>Tracker</code> object.
     *
     * @param argLicense
     *            object
     */
    public static void printTrackerObject(License argLicense) {

        // Holds whatever object ends up being printed; every branch below assigns it before any
        // field is read.
        TrackerLicense trackerObj = null;
        // FloatingLicense can be stored in a TrackerLicense variable, so both cast branches hand
        // back the same object and print it as a tracker; any other License is passed to the
        // TrackerLicense constructor instead.
        if (argLicense instanceof FloatingLicense) {
            trackerObj = (FloatingLicense) argLicense;
        } else if (argLicense instanceof TrackerLicense) {
            trackerObj = (TrackerLicense) argLicense;
        } else {
            // What the constructor takes from the plain license decides which tracker-only fields,
            // such as last consumption, show up below.
            trackerObj = new TrackerLicense(argLicense);
        }
        if (trackerObj.getRawLicense() != null) {
            System.out.println("	License string        : "
                    + trackerObj.getRawLicense());
        }
        if (trackerObj.getPasswordType() != -1) {
            // Printed as the raw number, not through getLicenseType, unlike printLicenseObject.
            System.out.println("	Password type         : "
                    + trackerObj.getPasswordType());
        }
        if (trackerObj.getFeatureID() != -1) {
            System.out.println("	Feature ID            : "
                    + trackerObj.getFeatureID());
        }
        if (trackerObj.getFeatureVersion() != null) {
            System.out.println("	Feature version       : "
                    + trackerObj.getFeatureVersion());
        }


        if (trackerObj.getFeatureDescription() != null) {
            System.out.println("	Feature description   : "
                    + trackerObj.getFeatureDescription());
        }
        if (trackerObj.getProductNumber() != null) {

            System.out.println("	Product number        : "
                    + trackerObj.getProductNumber());
        }

        if (trackerObj.getIPAddress() != null) {

            System.out.println("	IP address            : "
                    + trackerObj.getIPAddress());
        }

        if (trackerObj.getLTU() != -1) {
            System.out.println("	LTU                   : "
                    + trackerObj.getLTU());
        }


        // Printed as one line through the list's own toString, so an empty list still prints a
        // line, unlike the one-line-per-type loop in the other printers.
        if (trackerObj.getLockedTypeList() != null) {
            System.out.println("	Node type(Locking)    : "
                    + trackerObj.getLockedTypeList());

        }

        if (trackerObj.getExtStartDate() != -1) {

            System.out.println("	Future date           : "
                    + convertLongDateToString(trackerObj
                    .getExtStartDate()));
        }

        if (trackerObj.getExtExpiryDate() != -1) {

            System.out.println("	Expiration date       : "
                    + convertLongDateToString(trackerObj
                    .getExtExpiryDate()));
        }

        if (trackerObj.getIODuration() != -1) {

            System.out.println("	Instant on duration   : "
                    + trackerObj.getIODuration());
        }

        if (trackerObj.getIODaysRemaining() != -1) {

            System.out.println("	IO days remaining      : "
                    + trackerObj.getIODaysRemaining());
        }


        if (trackerObj.getHostID() != null) {

            System.out.println("	Host ID               : "
                    + trackerObj.getHostID());
        }

        if (trackerObj.getDeviceID() != null) {
            System.out.println("	Disk ID               : "
                    + trackerObj.getDeviceID());
        }

        if (trackerObj.getMACAdd() != null) {
            System.out.println("	MAC address           : "
                    + trackerObj.getMACAdd());
        }
        if (trackerObj.getAnnotation() != null) {
            System.out.println("	Annotation            : "
                    + trackerObj.getAnnotation());
        }

        if (trackerObj.getCreatedTime() != -1) {
            System.out.println("	Created time          : "
                    + convertLongDateToString(trackerObj
                    .getCreatedTime()));
        }

        if (trackerObj.getIOStartDate() != -1) {
            System.out.println("	Instant on start date : "
                    + convertLongDateToString(trackerObj
                    .getIOStartDate()));
        }


        // Last consumption is converted as milliseconds through convertLongVUDDateToString, while
        // the dates above use the seconds-based converter.
        if (trackerObj.getTimeOfLastConsumption() != -1) {
            System.out.println("	Last Consumption      : "
                    + convertLongVUDDateToString(trackerObj
                    .getTimeOfLastConsumption()));
        }

        // Here both capacities print for any value but -1, so a zero actual capacity is shown,
        // unlike in printLicenseObject. No locked capacity line is printed by this method.
        if (trackerObj.getActualCapacityLong() != -1) {
            System.out.println("	Actual Capacity       : "
                    + trackerObj.getActualCapacityLong());
        }

        if (trackerObj.getCapacityLong() != -1) {
            System.out.println("	Available Capacity    : "
                    + trackerObj.getCapacityLong());
        }





        System.out.println();

    }

    /**
     * Display the <code>VUDLicense</code> object.
     *
     * @param argLicense
     *            object
     */
    public static void printVUDLicenseDetails(License argLicense) {
        // The cast throws ClassCastException for any license that is not a VUDLicense; a null
        // argument passes the cast and then fails on the first getter call.
        VUDLicense vudObj = (VUDLicense) argLicense;
        if (vudObj.getRawLicense() != null) {
            System.out.println("	License string        : "
                    + vudObj.getRawLicense());
        }
        if (vudObj.getPasswordType() != -1) {
            System.out.println("	Password type         : "
                    + vudObj.getPasswordType());
        }
        if (vudObj.getFeatureID() != -1) {
            System.out.println("	Feature ID            : "
                    + vudObj.getFeatureID());
        }
        if (vudObj.getFeatureVersion() != null) {
            System.out.println("	Feature version       : "
                    + vudObj.getFeatureVersion());
        }


        if (vudObj.getFeatureDescription() != null) {
            System.out.println("	Feature description   : "
                    + vudObj.getFeatureDescription());
        }
        if (vudObj.getProductNumber() != null) {

            System.out.println("	Product number        : "
                    + vudObj.getProductNumber());
        }

        if (vudObj.getIPAddress() != null) {

            System.out.println("	IP address            : "
                    + vudObj.getIPAddress());
        }

        if (vudObj.getLTU() != -1) {
            // The field set up to the consumption lines matches printTrackerObject, except that
            // lock types here are printed one per line.
            System.out.println("	LTU                   : " + vudObj.getLTU());
        }


        if (vudObj.getLockedTypeList() != null
                && !vudObj.getLockedTypeList().isEmpty()) {
            for (int lock : vudObj.getLockedTypeList()) {
                System.out.println("	Node type(Locking)    : " + lock);
            }
        }

        if (vudObj.getExtStartDate() != -1) {

            System.out.println("	Future date           : "
                    + convertLongDateToString(vudObj.getExtStartDate()));
        }

        if (vudObj.getExtExpiryDate() != -1) {

            System.out.println("	Expiration date       : "
                    + convertLongDateToString(vudObj.getExtExpiryDate()));
        }

        if (vudObj.getIODuration() != -1) {

            System.out.println("	Instant on duration   : "
                    + vudObj.getIODuration());
        }

        if (vudObj.getIODaysRemaining() != -1) {

            System.out.println("	IO days remaining      : "
                    + vudObj.getIODaysRemaining());
        }


        if (vudObj.getHostID() != null) {

            System.out.println("	Host ID               : " + vudObj.getHostID());
        }

        if (vudObj.getDeviceID() != null) {
            System.out
                    .println("	Disk ID               : " + vudObj.getDeviceID());
        }

        if (vudObj.getMACAdd() != null) {
            System.out.println("	MAC address           : " + vudObj.getMACAdd());
        }
        if (vudObj.getAnnotation() != null) {
            System.out
                    .println("	Annotation            : " + vudObj.getAnnotation());
        }

        if (vudObj.getCreatedTime() != -1) {
            System.out.println("	Created time          : "
                    + convertLongDateToString(vudObj.getCreatedTime()));
        }

        if (vudObj.getIOStartDate() != -1) {
            System.out.println("	Instant on start date : "
                    + convertLongDateToString(vudObj.getIOStartDate()));
        }


        // Last consumption is in milliseconds, like the tracker printer.
        if (vudObj.getTimeOfLastConsumption() != -1) {
            System.out.println("	Last Consumption      : "
                    + convertLongVUDDateToString(vudObj.getTimeOfLastConsumption()));
        }

        if (vudObj.getActualCapacityLong() != -1) {
            System.out.println("	Actual Capacity       : "
                    + vudObj.getActualCapacityLong());
        }

        if (vudObj.getCapacityLong() != -1) {
            System.out.println("	Available Capacity    : "
                    + vudObj.getCapacityLong());
        }



        // The last two fields are the ones only the VUD printer shows; each is printed for any
        // value but -1.
        if (vudObj.getPeakConsumption() != -1) {
            System.out.println("	Peak Consumption      : "
                    + vudObj.getPeakConsumption());
        }

        if (vudObj.getStartMinuteCapacityLong() != -1) {
            System.out.println("	Start Minute Capacity : "
                    + vudObj.getStartMinuteCapacityLong());
        }

        System.out.println();

    }


    /**
     * Display the <code>ConsumableLicense</code> object.
     *
     * @param argLicense
     *            object
     */
    public static void printConsumableLicensDetails(License argLicense) {
        // The cast throws ClassCastException for any license that is not a ConsumableLicense.
        // Unlike the VUD printer, this one starts with an empty line.
        ConsumableLicense conObj = (ConsumableLicense) argLicense;
        System.out.println("");
        if (conObj.getRawLicense() != null) {
            System.out.println("	License string        : "
                    + conObj.getRawLicense());
        }
        if (conObj.getPasswordType() != -1) {
            System.out.println("	Password type         : "
                    + conObj.getPasswordType());
        }
        if (conObj.getFeatureID() != -1) {
            System.out.println("	Feature ID            : "
                    + conObj.getFeatureID());
        }
        if (conObj.getFeatureVersion() != null) {
            System.out.println("	Feature version       : "
                    + conObj.getFeatureVersion());
        }


        if (conObj.getFeatureDescription() != null) {
            System.out.println("	Feature description   : "
                    + conObj.getFeatureDescription());
        }
        if (conObj.getProductNumber() != null) {

            System.out.println("	Product number        : "
                    + conObj.getProductNumber());
        }

        if (conObj.getIPAddress() != null) {

            System.out.println("	IP address            : "
                    + conObj.getIPAddress());
        }

        if (conObj.getLTU() != -1) {
            System.out.println("	LTU                   : " + conObj.getLTU());
        }


        if (conObj.getLockedTypeList() != null
                && !conObj.getLockedTypeList().isEmpty()) {
            for (int lock : conObj.getLockedTypeList()) {
                System.out.println("	Node type(Locking)    : " + lock);
            }
        }

        if (conObj.getExtStartDate() != -1) {

            System.out.println("	Future date           : "
                    + convertLongDateToString(conObj.getExtStartDate()));
        }

        if (conObj.getExtExpiryDate() != -1) {

            System.out.println("	Expiration date       : "
                    + convertLongDateToString(conObj.getExtExpiryDate()));
        }

        if (conObj.getIODuration() != -1) {

            System.out.println("	Instant on duration   : "
                    + conObj.getIODuration());
        }

        if (conObj.getIODaysRemaining() != -1) {

            System.out.println("	IO days remaining      : "
                    + conObj.getIODaysRemaining());
        }


        if (conObj.getHostID() != null) {

            System.out.println("	Host ID               : "
                    + conObj.getHostID());
        }

        if (conObj.getDeviceID() != null) {
            System.out.println("	Disk ID               : "
                    + conObj.getDeviceID());
        }

        if (conObj.getMACAdd() != null) {
            System.out.println("	MAC address           : "
                    + conObj.getMACAdd());
        }
        if (conObj.getAnnotation() != null) {
            System.out.println("	Annotation            : "
                    + conObj.getAnnotation());
        }

        if (conObj.getCreatedTime() != -1) {
            System.out.println("	Created time          : "
                    + convertLongDateToString(conObj.getCreatedTime()));
        }

        if (conObj.getIOStartDate() != -1) {
            System.out.println("	Instant on start date : "
                    + convertLongDateToString(conObj.getIOStartDate()));
        }


        // Last consumption is again read as milliseconds; the consumable output ends with the two
        // capacities and has no peak or start-minute lines.
        if (conObj.getTimeOfLastConsumption() != -1) {
            System.out.println("	Last Consumption      : "
                    + convertLongVUDDateToString(conObj.getTimeOfLastConsumption()));
        }

        if (conObj.getActualCapacityLong() != -1) {
            System.out.println("	Actual Capacity       : "
                    + conObj.getActualCapacityLong());
        }

        if (conObj.getCapacityLong() != -1) {
            System.out.println("	Available Capacity    : "
                    + conObj.getCapacityLong());
        }



        System.out.println();

    }

    /**
     * Convert long value to date in string format.
     *
     * @param argDate
     *            long value
     * @return string value of date
     */
    public static String convertLongDateToString(long argDate) {
        // Turns a time in seconds since 1970 into text of the form day month date
        // hour:minute:second year, or into one of two special texts.
        String stringDate = null;

        // -1 is the unset marker and becomes an empty string; the printers in this class already
        // skip -1, so only outside callers reach this branch.
        if (argDate == -1) {
            stringDate = "";
        } else if (argDate == LONG_DATE) {
            stringDate = FOREVER;
        } else {
            // The calendar uses the JVM's default time zone, so the same input prints different
            // hours on machines in different zones.
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            // Seconds become milliseconds here; for inputs above Long.MAX_VALUE / 1000 the product
            // wraps around in plain long arithmetic without an error.
            gregorianCalendar.setTime(new Date(argDate * 1000));
            // Fields are joined without zero padding, so 09:05:03 prints as 9:5:3. Example: an
            // input of 0 in the UTC zone gives Thu Jan 1 0:0:0 1970.
            stringDate = ""
                    + getDayOfWeek(gregorianCalendar.get(Calendar.DAY_OF_WEEK))
                    + " "
                    + getMonthOfYear(gregorianCalendar.get(Calendar.MONTH))
                    + " "
                    + gregorianCalendar.get(Calendar.DAY_OF_MONTH)
                    + " "
                    + gregorianCalendar.get(Calendar.HOUR_OF_DAY)
                    + ":"
                    + gregorianCalendar.get(Calendar.MINUTE)
                    + ":"
                    + gregorianCalendar.get(Calendar.SECOND)
                    + " "
                    + gregorianCalendar.get(Calendar.YEAR);
        }
        return stringDate;
    }

    /**
     * Convert long value to date in string format.
     *
     * @param argDate
     *            long value
     * @return string value of date
     */
    public static String convertLongVUDDateToString(long argDate) {
        // Same output format as convertLongDateToString, but the input is already in milliseconds,
        // so it is passed to Date unchanged.
        String stringDate = null;

        if (argDate == -1) {
            stringDate = "";
        } else if (argDate == LONG_DATE) {
            // The LONG_DATE test applies to milliseconds here as well, so that exact millisecond
            // value prints as Forever and not as a date.
            stringDate = FOREVER;
        } else {
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTime(new Date(argDate));
            // Example: an input of 86400000 in the UTC zone gives Fri Jan 2 0:0:0 1970, one day
            // after the zero point.
            stringDate = ""
                    + getDayOfWeek(gregorianCalendar.get(Calendar.DAY_OF_WEEK))
                    + " "
                    + getMonthOfYear(gregorianCalendar.get(Calendar.MONTH))
                    + " "
                    + gregorianCalendar.get(Calendar.DAY_OF_MONTH)
                    + " "
                    + gregorianCalendar.get(Calendar.HOUR_OF_DAY)
                    + ":"
                    + gregorianCalendar.get(Calendar.MINUTE)
                    + ":"
                    + gregorianCalendar.get(Calendar.SECOND)
                    + " "
                    + gregorianCalendar.get(Calendar.YEAR);
        }
        return stringDate;
    }

    /**
     * Get date of week.
     *
     * @param argDayOfWeek
     *            integer value
     * @return string value of date
     */
    private static String getDayOfWeek(int argDayOfWeek) {
        // Expects Calendar.DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday; any other
        // value returns EMPTY_STRING, leaving a gap at the start of the date text.
        String strDayOfWeek = EMPTY_STRING;
        switch (argDayOfWeek) {
            case 1:
                strDayOfWeek = "Sun";
                break;
            case 2:
                strDayOfWeek = "Mon";
                break;
            case 3:
                strDayOfWeek = "Tue";
                break;
            case 4:
                strDayOfWeek = "Wed";
                break;
            case 5:
                strDayOfWeek = "Thu";
                break;
            case 6:
                strDayOfWeek = "Fri";
                break;
            case 7:
                strDayOfWeek = "Sat";
                break;

            default:
                break;
        }
        return strDayOfWeek;
    }

    /**
     * Get month of year.
     *
     * @param argMonthOfYear
     *            month
     * @return string value
     */
    private static String getMonthOfYear(int argMonthOfYear) {
        // Expects Calendar.MONTH numbering, which starts at 0 for January and ends at 11 for
        // December; any other value returns EMPTY_STRING.
        String strMonthOfYear = EMPTY_STRING;
        switch (argMonthOfYear) {
            case 0:
                strMonthOfYear = "Jan";
                break;
            case 1:
                strMonthOfYear = "Feb";
                break;
            case 2:
                strMonthOfYear = "Mar";
                break;
            case 3:
                strMonthOfYear = "Apr";
                break;
            case 4:
                strMonthOfYear = "May";
                break;
            case 5:
                strMonthOfYear = "Jun";
                break;
            case 6:
                strMonthOfYear = "Jul";
                break;
            case 7:
                strMonthOfYear = "Aug";
                break;
            case 8:
                strMonthOfYear = "Sep";
                break;
            case 9:
                strMonthOfYear = "Oct";
                break;
            case 10:
                strMonthOfYear = "Nov";
                break;
            case 11:
                strMonthOfYear = "Dec";
                break;


            default:
                break;
        }
        return strMonthOfYear;
    }

    /**
     * Method to get name of the api from the reference numbers.
     *
     * @param argApiNumber
     *            reference number of the api
     * @return String representation of Api
     */
    public static String getAPIName(int argApiNumber) {
        // Builds a new name table and searches it by value, so each call costs a full rebuild plus
        // a linear scan.
        String apiName = getKeyFromValue(getAPINamesTable(),
                Integer.valueOf(argApiNumber));

        // When no name maps to the number, the message source formats its text with the number as
        // argument; this method does not return null in that case.
        if (apiName == null) {
            return MESSAGES.getFormattedMessage(
                    "info.api.not.exixts",
                    Integer.valueOf(argApiNumber));
        } else {
            return apiName;
        }
    }

    /**
     * <p>
     * Gets a key from its value in a hash map. If the value exists multiple
     * keys, only the first one found is returned. If the value does not exists
     * in the map, returns <code>null</code>.
     * </p>
     *
     * @param hashTable
     *            - the hash table to search.
     * @param argValue
     *            - the searched value.
     *
     * @return the key in the hash map that maps to the given value. If more
     *         than one key match that value, only the first one found is
     *         returned. If no key matches that value, <code>null</code> is
     *         returned.
     */

    public static String getKeyFromValue(Hashtable<String, Integer> hashTable,
                                         Integer argValue) {
        // Stays null when nothing matches, which is what getAPIName tests for.
        String key = null;

        // Scans every key in the order Hashtable's keySet returns them, which is not defined, so
        // with duplicate values the returned key is not predictable. The table from
        // getAPINamesTable has no duplicate values, so there at most one key can match. An empty
        // table returns null.
        for (String tempKey : hashTable.keySet()) {
            // Hashtable holds no null values, so get never returns null here; a null argValue
            // makes every equals test false and the method returns null.
            if (hashTable.get(tempKey).equals(argValue)) {
                key = tempKey;
                break;
            }
        }
        return key;
    }

    /**
     * Display LC <code>License</code> object.
     *
     * @param argLicense
     *            object
     */
    public static void printLCLicenseDetailsSet(License argLicense) {
        // The cast throws ClassCastException for any license that is not a TrackerLicense;
        // FloatingLicense objects pass, since they are TrackerLicense objects.
        TrackerLicense conObj = (TrackerLicense) argLicense;
        System.out.println("");
        if (conObj.getRawLicense() != null) {
            System.out.println("	License string        : "
                    + conObj.getRawLicense());
        }
        if (conObj.getPasswordType() != -1) {
            System.out.println("	Password type         : "
                    + conObj.getPasswordType());
        }
        if (conObj.getFeatureID() != -1) {
            System.out.println("	Feature ID            : "
                    + conObj.getFeatureID());
        }
        if (conObj.getFeatureVersion() != null) {
            System.out.println("	Feature version       : "
                    + conObj.getFeatureVersion());
        }


        if (conObj.getFeatureDescription() != null) {
            System.out.println("	Feature description   : "
                    + conObj.getFeatureDescription());
        }
        if (conObj.getProductNumber() != null) {

            System.out.println("	Product number        : "
                    + conObj.getProductNumber());
        }

        if (conObj.getIPAddress() != null) {

            System.out.println("	IP address            : "
                    + conObj.getIPAddress());
        }

        if (conObj.getLTU() != -1) {
            System.out.println("	LTU                   : " + conObj.getLTU());
        }

        // Unlike printTrackerObject, lock types are printed one per line and an empty list prints
        // nothing.
        if (conObj.getLockedTypeList() != null
                && !conObj.getLockedTypeList().isEmpty()) {
            for (int lock : conObj.getLockedTypeList()) {
                System.out.println("	Node type(Locking)    : " + lock);
            }
        }

        if (conObj.getExtStartDate() != -1) {

            System.out.println("	Future date           : "
                    + convertLongDateToString(conObj.getExtStartDate()));
        }

        if (conObj.getExtExpiryDate() != -1) {

            System.out.println("	Expiration date       : "
                    + convertLongDateToString(conObj.getExtExpiryDate()));
        }

        if (conObj.getIODuration() != -1) {

            System.out.println("	Instant on duration   : "
                    + conObj.getIODuration());
        }

        if (conObj.getIODaysRemaining() != -1) {

            System.out.println("	IO days remaining      : "
                    + conObj.getIODaysRemaining());
        }


        if (conObj.getHostID() != null) {

            System.out.println("	Host ID               : "
                    + conObj.getHostID());
        }

        if (conObj.getDeviceID() != null) {
            System.out.println("	Disk ID               : "
                    + conObj.getDeviceID());
        }

        if (conObj.getMACAdd() != null) {
            System.out.println("	MAC address           : "
                    + conObj.getMACAdd());
        }
        if (conObj.getAnnotation() != null) {
            System.out.println("	Annotation            : "
                    + conObj.getAnnotation());
        }

        if (conObj.getCreatedTime() != -1) {
            System.out.println("	Created time          : "
                    + convertLongDateToString(conObj.getCreatedTime()));
        }

        if (conObj.getIOStartDate() != -1) {
            System.out.println("	Instant on start date : "
                    + convertLongDateToString(conObj.getIOStartDate()));
        }



        if (conObj.getTimeOfLastConsumption() != -1) {
            System.out.println("	Last Consumption      : "
                    + convertLongVUDDateToString(conObj.getTimeOfLastConsumption()));
        }

        if (conObj.getActualCapacityLong() != -1) {
            System.out.println("	Actual Capacity       : "
                    + conObj.getActualCapacityLong());
        }

        if (conObj.getCapacityLong() != -1) {
            System.out.println("	Available Capacity    : "
                    + conObj.getCapacityLong());
        }
        // The test is at least -1, so the locked capacity line is printed for -1 and every larger
        // value, unlike the -1 checks on the two capacities above.
        if (conObj.getLockedCapacityLong() >= -1) {
            System.out.println("	Locked Capacity       : "
                    + conObj.getLockedCapacityLong());
        }


        System.out.println();
    }
}
