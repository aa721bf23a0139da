/*
 * Turns numbered demo commands into calls on the AutopassJ licensing library and prints each
 * outcome to standard output. The constructor builds one AutopassJ from a configuration properties
 * file, optionally wiring in a data source and two schedulers loaded by class name, and files it
 * in a map keyed by its product definition path, which also becomes the current context.
 * executeAPI looks up the current context on every call and dispatches on the command number to a
 * private handler. Each handler reads positional string arguments that start just after
 * m_apiArgReference, builds Lock, Feature or FeatureDetails objects, calls AutopassJ or its
 * concurrent instance, and prints through shared helpers. Command 2 can add another context and
 * switch to it, and command 3663 replays commands read from a file through executeAPI. The
 * constructor must complete before executeAPI is used, because the context map starts empty.
 */
package com.hp.autopassj.core.demo;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.cloud.Cloud;
import com.hp.autopassj.common.cloud.CloudFactory;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.AutopassJConcurrent;
import com.hp.autopassj.core.AutopassJProductActivation;
import com.hp.autopassj.core.AutopassJServer;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.LicenseDetails;
import com.hp.autopassj.core.Result;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseDataSource;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.license.ReleasedUnit;
import com.hp.autopassj.core.license.UnReportedLicenseType;
import com.hp.autopassj.core.license.concurrent.CheckOutBean;
import com.hp.autopassj.core.license.concurrent.RemoteCommuterCheckOutBean;
import com.hp.autopassj.core.license.server.ExplicitImplicitStore;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.notify.FloatingLicenseStatusListener;
import com.hp.autopassj.core.notify.LicenseServerStatusListener;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionConstants;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.ProductLock;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.ExceptionUtility;
import com.hp.autopassj.exception.config.PathConfigureFailedException;
import com.hp.autopassj.exception.crypto.CryptoException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class is used represent all API executable through the Demo UI.
 */
public class AutopassJAPI {

    /**
     * Position of the command number inside every argument list. Each handler reads its first own
     * argument at m_apiArgReference + 1, so with the value 1 the layout is a leading token at 0,
     * the command number at 1 and arguments from 2. runAllAPI likewise takes token 1 of each file
     * line as the command number. Several handlers, such as checkOut, renew, checkIn and
     * acquireCapacity, also use literal positions or sizes such as 5 or 7 that assume this value
     * is 1, so those positions do not move if it changes.
     */
    public int                      m_apiArgReference = 1;
    /**
     * Key of the context that executeAPI works on. init sets it to the product definition path of
     * the first AutopassJ, and initAutopassJ replaces it. Both writers make sure the map holds the
     * key by the time they return, so once the constructor has returned it always names a stored
     * entry.
     */
    private String                  m_productContext = null;
    /**
     * Every AutopassJ created by this object, keyed by product definition path. Entries are only
     * added, through setContext from init and initAutopassJ, and never removed. Switching back to
     * an earlier path with command 2 therefore reuses the instance created the first time rather
     * than building a new one.
     */
    private HashMap<String, AutopassJ> m_productContextsMap = new HashMap();
    /**
     * Package whose message bundle MESSAGES is loaded from.
     */
    private static final Package    PACKAGE = AutopassJAPI.class.getPackage();
    /**
     * Message source for this package. Every printed text and exception message here is looked up
     * by key, for example exception.args.not.enough. runAllAPI compares exception texts against
     * that same key's message to decide whether to print usage, so the key and its text must stay
     * in step.
     */
    public static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    /**
     * One listener instance shared by commands 57 and 58, so unregistering hands the concurrent
     * instance the very object that was registered. init calls its init with the AutopassJ group
     * of the first context only; contexts added later through command 2 do not re-initialise it.
     */
    private FloatingLicenseStatusListener licListener = new LicenseStatusNotificationImpl();
     /**
      * Same sharing rule for license server status notifications: commands 60 and 61 pass this one
      * object, while command 62 removes all such listeners without needing it.
      */
     private LicenseServerStatusListener licenseServerNotify = new LicenseServerStatusNotificationImpl();
     
    /**
     * Constructor.
     * Loads the configuration data from the given config file.
     * 
     * @param    argConfigFilePath
     *                                 <pre>
     *                                 &lt;ul class="miniFixFont"&gt;
     *                                 &lt;li&gt;&lt;i&gt;String Object&lt;/i&gt; - The configuration file.&lt;/li&gt;
     *                                 &lt;/ul&gt;
     *                                 </pre>
     *                          
     * @param    argCallbackDataSourceobject
     *                                 <pre>
     *                                 &lt;ul class="miniFixFont"&gt;
     *                                 &lt;li&gt;&lt;i&gt;String Object&lt;/i&gt; - Callback data source class object name.&lt;/li&gt;
     *                                 &lt;/ul&gt;
     *                                 </pre>
     *                 @param    SchedulerObject
     *                                 <pre>
     *                                 &lt;ul class="miniFixFont"&gt;
     *                                 &lt;li&gt;&lt;i&gt;String Object&lt;/i&gt; - LicenseDataSourceScheduler object name.&lt;/li&gt;
     *                                 &lt;/ul&gt;
     *                                 </pre>
     *      @param    argScheduler_delay
     *                                 <pre>
     *                                 &lt;ul class="miniFixFont"&gt;
     *                                 &lt;li&gt;&lt;i&gt;String Object&lt;/i&gt; - LicenseDataSourceScheduler delay value.&lt;/li&gt;
     *                                 &lt;/ul&gt;
     *                                 </pre>
     *      @param    SecretKeySchedulerObject
     *                                 <pre>
     *                                 &lt;ul class="miniFixFont"&gt;
     *                                 &lt;li&gt;&lt;i&gt;String Object&lt;/i&gt; - SecretKeyScheduler object name.&lt;/li&gt;
     *                                 &lt;/ul&gt;
     *                                 </pre>
     *      @param argSecretKeyScheduler_delay
     *                                 <pre>
     *                                 &lt;ul class="miniFixFont"&gt;
     *                                 &lt;li&gt;&lt;i&gt;String Object&lt;/i&gt; - SecretKeyScheduler delay value.&lt;/li&gt;
     *                                 &lt;/ul&gt;
     *                                 </pre>
     * @throws    AutopassJException
     *                                 <pre>
     *                                 &lt;ul class="miniFixFont"&gt;
     *                                 &lt;li&gt;&lt;i&gt;AutopassJErrorDetails&lt;/i&gt; - Contains the ErrorCode, ErrorMessage, CustomMessage,LogContext, etc.&lt;/li&gt;
     *                                 &lt;/ul&gt;                                 
     *                                 </pre>
     */
    public AutopassJAPI(String argConfigFilePath, String argCallbackDataSourceobject, String SchedulerObject, String argScheduler_delay, String SecretKeySchedulerObject, String argSecretKeyScheduler_delay) throws AutopassJException
    {
        // All set-up happens in init; if it throws, the constructor fails and no half-initialised
        // instance reaches the caller.
        init(argConfigFilePath, argCallbackDataSourceobject, SchedulerObject, argScheduler_delay, SecretKeySchedulerObject, argSecretKeyScheduler_delay);
    }

    /**
     * Runs set-up in a fixed order: read the properties file, create the optional data source and
     * the two optional schedulers by reflection, build the AutopassJ from all four, then record
     * its product definition path as the current context. The reflective objects must exist before
     * the AutopassJ constructor, which receives them. A null class name leaves the matching
     * collaborator null, and AutopassJ then gets null in that position.
     */
    private void init(String argConfigFilePath, String argCallbackDataSourceObject, String SchedulerOblect, String argScheduler_delay, String SecretKeySchedulerObject, String argSecretKeyScheduler_delay) throws AutopassJException
    {
        //  Get Properties from the configuration File
        Properties theProperties = Utilities.getProperties(argConfigFilePath);
        
        // A null result from Utilities.getProperties stops set-up with code 2011 before any class
        // is loaded or any instance is built.
        if (theProperties == null)
        {
            throw new PathConfigureFailedException(2011,MESSAGES.getFormattedMessage("exception.config.file.missing", argConfigFilePath));
        }
        
        // Both stay null when no data source class is named, and AutopassJ then receives a null
        // data source.
        Class CallBackDataSourceClass = null;
        LicenseDataSource CallBackDataSourceObj = null;
        // for custom data source feature
        if( argCallbackDataSourceObject != null )
        {
            //Create instance of call back data source
             try
            {
                    // Loads the class by fully qualified name through Class.forName, so it must be
                    // reachable from this class's loader; a missing class prints its name and
                    // fails with code 5801.
                    CallBackDataSourceClass = Class.forName(argCallbackDataSourceObject);
            }
                catch (ClassNotFoundException e)
            {
                    // The class name is printed here because the exception message built on the
                    // next line is a plain lookup that does not include it.
                    System.out.println( MESSAGES.getFormattedMessage("info.call.back.data.source.class.not.found", argCallbackDataSourceObject) );
                    throw new AutopassJException(5801,MESSAGES.getMessage("exception.Product.call.back.data.source.class.not.found") );
            }
             try
            {
                    // Class.newInstance needs an accessible no-argument constructor. The cast
                    // throws ClassCastException when the class does not implement
                    // LicenseDataSource; that, like any constructor failure, lands in the catch
                    // below and is reported as an instantiation failure with code 5801.
                    CallBackDataSourceObj = (LicenseDataSource) CallBackDataSourceClass.newInstance();
            }
                catch(Exception e) 
                {
                    System.out.println(MESSAGES.getMessage("info.call.back.data.source.class.instantiation.failed"));
                    throw new AutopassJException(5801,MESSAGES.getMessage("exception.Product.callback.data.source.class.instantiation.failed"));
            }        
        }
        
            // Scheduler for the data source; it stays null, and is passed on as null, when
            // SchedulerOblect is null.
            Class DataSourceExceptionHandlerClass = null;
            LicenseDataSourceScheduler DataSourceSchedulerObj = null;
        //  for Schduler 
        if(SchedulerOblect != null )
        {        
            //Create instance of Schedular           
            try
            {
                 // A class that cannot be found fails with code 5809; the delay argument is not
                 // looked at until the class has loaded.
                 DataSourceExceptionHandlerClass = Class.forName(SchedulerOblect);
            }
            catch (ClassNotFoundException e)
            {
                // The name is printed separately for the same reason as with the data source
                // class: the exception text does not carry it.
                System.out.println( MESSAGES.getFormattedMessage("info.license.data.source.scheduler.class.not.found", SchedulerOblect) );
                throw new AutopassJException(5809, MESSAGES.getMessage("exception.product.license.data.source.scheduler.class.not.found") );
            }
                
            try
            {
                // Everything in this block shares one catch, so a failed cast to
                // LicenseDataSourceScheduler, a constructor error or a failure while converting or
                // applying the delay all end as code 5809.
                DataSourceSchedulerObj = (LicenseDataSourceScheduler) DataSourceExceptionHandlerClass.newInstance();
                // Without a delay argument the scheduler gets 10; otherwise the delay string goes
                // through StringUtils.getLongValue and the result is handed straight to the
                // scheduler.
                if(argScheduler_delay != null )
                    DataSourceSchedulerObj.setLicenseSchedulerDelay(StringUtils.getLongValue(argScheduler_delay));
                else
                    DataSourceSchedulerObj.setLicenseSchedulerDelay(10L); // Default value         
            }
            catch(Exception e) 
            {
                System.out.println(MESSAGES.getMessage("info.Product.license.data.source.scheduler.class.instantiation.failed"));
                throw new AutopassJException(5809,MESSAGES.getMessage("info.Product.license.data.source.scheduler.class.instantiation.failed"));
            }      
        
        }
                
            
        // Secret key scheduler, handled exactly like the data source scheduler but with code 5810
        // and its own default delay.
        Class SecretKeyExceptionHandlerClass = null;
        SecretKeyScheduler SecretKeySchedulerObj = null;
        
        if(SecretKeySchedulerObject != null )
        {        
            //Create instance of SecretKey Scheduler           
            try
            {
                 // Loading follows the same Class.forName rules as the other two collaborators.
                 SecretKeyExceptionHandlerClass = Class.forName(SecretKeySchedulerObject);
            }
            catch (ClassNotFoundException e)
            {
                System.out.println( MESSAGES.getFormattedMessage("info.secretkey.scheduler.class.not.found", SecretKeySchedulerObject) );
                throw new AutopassJException(5810, MESSAGES.getMessage("exception.product.secretkey.scheduler.class.not.found") );
            }
                
            try
            {
                // The cast to SecretKeyScheduler, the constructor and the delay conversion share
                // one catch, so each of these failures surfaces as code 5810.
                SecretKeySchedulerObj = (SecretKeyScheduler) SecretKeyExceptionHandlerClass.newInstance();
                // A missing delay falls back to 21600 here, against 10 for the data source
                // scheduler.
                if(argSecretKeyScheduler_delay != null )
                    SecretKeySchedulerObj.setSecretKeySchedulerDelay(StringUtils.getLongValue(argSecretKeyScheduler_delay));
                else
                    SecretKeySchedulerObj.setSecretKeySchedulerDelay(21600L); // Default value
                
                     
            }
            catch(Exception e) 
            {
                System.out.println(MESSAGES.getMessage("info.secretkey.scheduler.class.instantiation.failed"));
                throw new AutopassJException(5810,MESSAGES.getMessage("exception.Products.secretkey.scheduler.class.instantiation.failed"));
            }     
                    
        }
        

        // Each of the three collaborators may be null. They reach AutopassJ only through this
        // constructor call, and nothing in this class replaces them later.
        AutopassJ autopassJ = new AutopassJ(theProperties,CallBackDataSourceObj,DataSourceSchedulerObj,SecretKeySchedulerObj);
        // The path reported by the new instance serves as the map key and as the base directory
        // for the log file rewriting below.
        m_productContext=autopassJ.getProductDefinitionPath();
        // Binds the shared floating-license listener to this instance's group before any command
        // can register it.
        licListener.init(autopassJ.getAutopassGroup());
        
        // Reads log4j.properties from the classpath root and rewrites bare log file names so they
        // point into a data\log folder beside the product definition file; the rewritten values
        // are merged into this local Properties object.
        Properties properties = new Properties();
        Map map = new HashMap();
        try
        {
            // getResourceAsStream returns null when the file is absent, and InputStreamReader then
            // throws NullPointerException. That, like any read error in this block, falls into the
            // empty catch, so a missing or broken logging file never stops set-up.
            BufferedReader in = new BufferedReader(new InputStreamReader(this.getClass().getClassLoader().getResourceAsStream("log4j.properties")));
            properties.load( in );
            Iterator itr = properties.entrySet().iterator();
            while (itr.hasNext())
            {
                Map.Entry entry = (Map.Entry) itr.next();
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                // Only entries whose key contains .File and whose value has neither a forward
                // slash nor a backslash are rewritten. Example: context C:\apps\pd\product.dat and
                // value demo.log give C:\apps\pd\data\log\demo.log. A context with no separator at
                // all leaves the value unchanged.
                if(key.contains(".File") && (!value.contains("/") && !value.contains("\\"))) 
                {
                    // Backslashes are checked first, so a path holding both kinds of separator is
                    // cut at its last backslash.
                    if (m_productContext.contains("\\"))
                    {
                        value = m_productContext.substring(0,m_productContext.lastIndexOf("\\")) + "\\data\\log\\" + value;
                    }
                    else if (m_productContext.contains("/"))
                    {
                        // The appended part always uses backslashes, so context
                        // /opt/pd/product.dat with value demo.log gives /opt/pd\data\log\demo.log.
                        value = m_productContext.substring(0,m_productContext.lastIndexOf("/")) + "\\data\\log\\" + value;
                    }
                }
                // Every entry goes into the map, rewritten or not, so the merge below covers the
                // full set.
                map.put(key, value);
            }
            // putAll overwrites each original entry with its possibly rewritten value.
            properties.putAll(map);
        }
        catch( Exception e)
        {

        }

        // Recording the instance under its product definition path makes it the one executeAPI
        // fetches for the current context.
        setContext(m_productContext,autopassJ);
    }

    /**
     * HashMap.put replaces any instance already stored under the same path.
     */
    private void setContext(String argProductContext, AutopassJ argAutopassJ)
    {
        m_productContextsMap.put(argProductContext, argAutopassJ);
    }

    /**
     * Returns null for a path that was never stored; executeAPI depends on m_productContext always
     * naming a stored entry.
     */
    private AutopassJ getContext(String argproductContext)
    {
        return m_productContextsMap.get(argproductContext);
    }

    /**
     * Executes the API specified by the argApiNumber.
     * Based on the argApiNumber value below API is executed.
     * 
     * <span class="attributes">
     * <ul>
     * <li>0 - exitAutoPass(), </li>
     * <li>2 - initAutopassJ(), </li>
     * <li>3 - getLicenseStatus(), </li>
     * <li>4 - getLicenseStatusDetail(), </li>
     * <li>5 - getLicenseStatusDetailSet(), </li>
     * <li>6 - reportLicense(), </li>
     * <li>7 - reportLicenseSet(), </li>
     * <li>8 - removeLicense(), </li>
     * <li>9 - removeLicenseSet(), </li>
     * <li>10 - installLicense(), </li>
     * <li>11 - launchUI(), </li>
     * <li>12 - backupLicense(), </li>
     * <li>13 - getLicenseDetailForDate(), </li>
     * <li>14 - getExplicitFeaturesList(), </li>
     * <li>15 - productFeatureCanRun(), </li>
     * <li>16 - productFeatureIsExist(), </li>
     * <li>17 - productFeatureIsExpired(), </li>
     * <li>18 - productFeatureIsValidNode(), </li>
     * <li>19 - productFeatureIsBeforeStartDate(), </li>
     * <li>20 - productFeatureIsOveridden(), </li>
     * <li>21 - addLicenses(), </li>
     * <li>22 - getEnabledExplicitLicenses(), </li>
     * <li>23 - getEnabledExplicitLicensesWithLock(), </li>
     * <li>24 - getAllExplicitLicense(), </li>
     * <li>25 - performCleanup(), </li>
     * <li>26 - getAllClockTamperedLicenseKeys(), </li>
     * <li>27 - discover(), </li>
     * <li>28 - isFeatureByLicenseServer(), </li>
     * </ul>
     * </span>
     *
     * @param    argApiNumber
     *                                 <pre>
     *                                 &lt;ul class="miniFixFont"&gt;
     *                                 &lt;li&gt;&lt;i&gt;int&lt;/i&gt; - API number.&lt;/li&gt;
     *                                 &lt;/ul&gt;
     *                                 </pre>
     * @param    argApiArgs
     *                                 <pre>
     *                                 &lt;ul class="miniFixFont"&gt;
     *                                 &lt;li&gt;&lt;i&gt;ArrayList of String objects&lt;/i&gt; - All the
     *                                 input required for the API execution.&lt;/li&gt;
     *                                 &lt;/ul&gt;
     *                                 </pre>
     * @throws    AutopassJException
     *                                 <pre>
     *                                 &lt;ul class="miniFixFont"&gt;
     *                                 &lt;li&gt;&lt;i&gt;AutopassJErrorDetails&lt;/i&gt; - Contains the ErrorCode, ErrorMessage, CustomMessage, LogContext, etc.&lt;/li&gt;
     *                                 &lt;/ul&gt;
     *                                 </pre>
     */
    public void executeAPI(int          argApiNumber,
                           ArrayList<String>    argApiArgs) throws AutopassJException, ParseException
    {
        // Looked up on every call, so after command 2 switches m_productContext the next command
        // runs against the new instance. Command 2 itself does not use this instance; it only
        // receives the arguments.
        AutopassJ        autopassJ = getContext(m_productContext);

        // Commands 0 and -1 skip the context banner; -1 has no case below and ends in the default
        // message.
        if ( (argApiNumber != -1) && (argApiNumber != 0) )
        {                
            System.out.println( MESSAGES.getFormattedMessage("info.product.context",
                                                             autopassJ.getProductDefinitionPath()) );
        }

        // Command numbers are not contiguous: 1, 63 and 69 have no case, while larger numbers such
        // as 1300 and 3663 do. Any number without a case only prints the not-found message and
        // returns normally.
        switch (argApiNumber)
        {
            // exitAutoPass shuts the library down and then ends the process with System.exit(0).
            case 0:
                //exit
                exitAutoPass(autopassJ);
				
                System.out.println( MESSAGES.getMessage(("info.exited.successfully")) );
                break;

            // Gets only the arguments because it may create or select a different context rather
            // than use the current one.
            case 2:
                // Init
                initAutopassJ(argApiArgs);
                break;

            case 3:
                // getLicenseStatus
                getLicenseStatus(autopassJ, argApiArgs);
                break;

            case 4:
                // getLicenseStatusDetail
                getLicenseStatusDetail(autopassJ, argApiArgs);
                break;

            case 5:
                // getLicenseStatusDetailSet
                getLicenseStatusDetailSet(autopassJ, argApiArgs);
                break;

            case 6:
                // reportLicense
                reportLicense(autopassJ, argApiArgs);
                break;

            case 7:
                // reportLicenseSet
                reportLicenseSet(autopassJ, argApiArgs);
                break;

            case 8:
                // removeLicense
                removeLicense(autopassJ, argApiArgs);
                break;

            case 9:
                // removeLicenseSet
                removeLicenseSet(autopassJ, argApiArgs);
                break;

            case 10:
                // installLicense
                installLicense(autopassJ, argApiArgs);
                break;

            case 11:
                // launchUI
                launchUI(autopassJ, argApiArgs);
                break;

            case 12:
                // backupLicense
                backupLicense(autopassJ, argApiArgs);
                break;

            case 13:
                // getLicenseDetailForDate
                getLicenseDetailForDate(autopassJ, argApiArgs);
                break;

            // Listing explicit features needs no arguments, so only the instance is passed.
            case 14:
                // getExplicitFeaturesList
                getExplicitFeaturesList(autopassJ);
                break;

            case 15:
                //productFeatureCanRun
                productFeatureCanRun(autopassJ, argApiArgs);
                break;
                
            case 16:
                //productFeatureIsExist
                productFeatureIsExist(autopassJ, argApiArgs);
                break;
                
            case 17:
                //productFeatureIsExpired
                productFeatureIsExpired(autopassJ, argApiArgs);
                break;
                
            case 18:
                //productFeatureIsValidNode
                productFeatureIsValidNode(autopassJ, argApiArgs);
                break;
                
            case 19:
                //productFeatureIsBeforeStartDate
                productFeatureIsBeforeStartDate(autopassJ, argApiArgs);
                break;
                
            case 20:
                //productFeatureIsOveridden
                productFeatureIsOveridden(autopassJ, argApiArgs);
                break; 
                
            case 21:
                // addLicenses
                addLicenses(autopassJ, argApiArgs);
                break;
            case 22:
                // getEnabledExplicitLicenses
                getEnabledExplicitLicenses(autopassJ, argApiArgs);
                break;
                
            case 23:
                // getEnabledExplicitLicensesWithLock
                getEnabledExplicitLicensesWithLock(autopassJ, argApiArgs);
                break;
                
            case 24:
                // getAllExplicitLicense
                getAllExplicitLicense(autopassJ, argApiArgs);
                break;
                
            case 25:
                // performCleanup
                
                performCleanup(autopassJ, argApiArgs);
                break;
               
                
            case 26:
                //getAllClockTamperedLicenseKeys
                
                getAllClockTamperedLicenseKeys(autopassJ, argApiArgs);
                break;
                
            case 27:
                //discover
                
                discover(autopassJ, argApiArgs);
                break;
                
            case 28:
                //isFeatureByLicenseServer
                
                isFeatureByLicenseServer(autopassJ, argApiArgs);
                break;
                
            case 29:
                //commuterCheckOut
                
                commuterCheckOut(autopassJ, argApiArgs);
                break;
                
            case 30:
                //commuterCheckIn
                commuterCheckIn(autopassJ, argApiArgs);
                break;

            case 31:
                //remoteCommuterCheckOut
                remoteCommuterCheckOut(autopassJ, argApiArgs);
                break;
                
            case 32:
                //addCommuterLicenses From String
                addCommuterLicensesFromString(autopassJ, argApiArgs);
                break;
                
            case 33:
                //addCommuterLicenses From File
                addCommuterLicensesFromFile(autopassJ, argApiArgs);
                break;
                            
            case 34:
                //remoteCommuterCheckIn
                remoteCommuterCheckIn(autopassJ, argApiArgs);
                break;
            case 35:
                //reportLicensePerMode
                reportLicensePerMode(autopassJ, argApiArgs);
                break;

            case 36:
                //reportLicenseSetPerMode
                reportLicenseSetPerMode(autopassJ, argApiArgs);
                break;

            case 37:
                //reportCommuterLicensePerDescription
                reportCommuterLicensePerDescription(autopassJ, argApiArgs);
                break;

            case 38:
                //reportCommuterLicensePerUniqueId
                reportCommuterLicensePerUniqueId(autopassJ, argApiArgs);
                break;

            case 39:
                //remoteCommuterCheckOutForOtherClient
                remoteCommuterCheckOutForOtherClient(autopassJ, argApiArgs);
                break;

            case 40:
                //get Error details.
                getErrorDetail(autopassJ, argApiArgs);
                break;

            case 41:
                //get Error details for given API
                getErrorDetailsForGivenAPI(autopassJ, argApiArgs);
                break;

            case 42:
                //get all Error details
                getErrorDetails(autopassJ, argApiArgs);
                break;

            case 43:
                //reIssueConcurrentLicenses
                reIssueConcurrentLicenses(autopassJ, argApiArgs);
                break;

            case 44:
                //CheckOutWithValidation
                checkOutWithValidation(autopassJ, argApiArgs);
                break;

            case 45:
                //addLicenseServers
                addLicenseServers(autopassJ, argApiArgs);
                break;

            // Listing the configured servers takes no arguments either.
            case 46:
                //getLicenseServers
                getLicenseServers(autopassJ);
                break;

            case 47:
                //validateLicenseServer
                validateLicenseServers(autopassJ, argApiArgs);
                break;

            case 48:
                //remoteCommuterCheckInForOthers
                remoteCommuterCheckInForOthers(autopassJ, argApiArgs);
                break;

            case 49:
                //removeLicenseServers
                removeLicenseServers(autopassJ, argApiArgs);
                break;

            case 50:
                //removeAllLicenseServers
                removeAllLicenseServers(autopassJ);
                break;

            case 51:
                //getAllCheckedOutDescriptions
                getAllCheckedOutDescriptions(autopassJ, argApiArgs);
                break;

            case 52:
                //getUinqueIdPerDescription
                getUinqueIdPerDescription(autopassJ, argApiArgs);
                break;

            case 53:
                //     getAllImplicitLicenses
                getAllImplicitLicenses(autopassJ, argApiArgs);
                break;
            // The sequence text is returned by getSequence and printed here rather than inside it.
            case 54:
                //get sequence
                 System.out.println(getSequence(autopassJ));
                    break;
            case 55://set sequence
                 setSequence(autopassJ,argApiArgs);
                     break;

            case 56:
                //setLicenseServers
                setLicenseServers(autopassJ, argApiArgs);
                break;

            // Commands 57 to 62 work on the two listener fields of this object, not on command
            // arguments.
            case 57:
                //registerLicenseListener
                registerFloatingLicenseStatusListener(autopassJ);
                break;

            case 58:
                //unregisterLicenseListener
                unregisterFloatingLicenseStatusListener(autopassJ);
                break;
                
            case 59:
                //unregisterAllLicenseListeners
                unregisterAllFloatingLicenseStatusListener(autopassJ);
                break;

            case 60:
                //registerLicenseServerNotifyListener
                registerLicenseServerStatusListener(autopassJ);
                break;

            case 61:
                //unregisterLicenseServerNotifyListener
                unregisterLicenseServerStatusListener(autopassJ);
                break;

            case 62:
                //unregisterAllLicenseServerNotifyListener
                unregisterAllLicenseServerStatusListener(autopassJ);
                break;
            
            // The argument list is passed on but releaseAll reads nothing from it.
            case 64:
                //releaseAllConcurrentLicenses
                releaseAll(autopassJ, argApiArgs);
                break;
            case 65:
                //setClientID
                setClientId(autopassJ, argApiArgs);
                break;
            case 66:
                //getClientID
                getClientId(autopassJ);
                break;
            case 67:
                getAllExplicitFeatures(autopassJ, argApiArgs);
                break;
            case 68:
                activate(autopassJ, argApiArgs);
                break;
            // Usage recording sits at 1300, not at a number next to its neighbours in this switch.
            case 1300:
                //get used feature details.
                usedFeatureDetails(autopassJ, argApiArgs);
                break;
                
            case 70:
                getUnsuportedLicenses(autopassJ, argApiArgs);
                break;
                
            case 100:
                // checkOut
                checkOut(autopassJ, argApiArgs);
                break;
                
            case 101:
                //Refresh cloud
                refreshCloud(autopassJ);
                break;
            
            case 102:
                //get Meta data
                getMetaData(autopassJ, argApiArgs);
                break;

            case 103:
                //get All cloud id
                getAllCloudID(autopassJ);
                break;
                

            // A new AutopassJServer wrapper is built inside the handler on each call.
            case 111:
                setTimeDifference(autopassJ, argApiArgs);
                break;

            case 127:
                getAllDiscoveredLS(autopassJ, argApiArgs);
                break;

            case 150:
                acquireCapacity(autopassJ, argApiArgs);
                break;

            case 151:
                releaseCapacity(autopassJ, argApiArgs);
                break;
            
            case 200:
                // checkIn
                checkIn(autopassJ, argApiArgs);
                break;
                
            case 300:
                // renew
                renew(autopassJ, argApiArgs);
                break;
            case 301:
                // renew commuter
                renewCommuter(autopassJ, argApiArgs);
                break;
            
            case 400:
                // set License Mode
                setLicenseMode(autopassJ, argApiArgs);
                break;
            case 500:
                getLicenseMode(autopassJ, argApiArgs);
                break;
            case 600 :
                checkInLicense(autopassJ, argApiArgs);
                break;
            case 700:
                renewLicense(autopassJ, argApiArgs);
                break;
            case 701:
                renewCommuterLicense(autopassJ, argApiArgs);
                break;
            // The explicit-to-implicit mapping is read from the configuration store, not through
            // an AutopassJ method.
            case 777:
                getExplicitImplicitMappings(autopassJ);
                break;
           // Commands 800 and 900 are the variants of 100 and 29 that take one lock and pass an
           // extra true flag to the library.
           case 800 :
            // check out with locks
                checkOutWithLock(autopassJ, argApiArgs);
                break;
            case 900:
                    commuterCheckOutWithLock(autopassJ, argApiArgs);
                    break;	
            // Commands 1103 and 1104 list and install instant-on passwords.
            case 1103 :
                getAllInstantOnPasswords(autopassJ);
                break;
            case 1104 :
                installInstantOn(autopassJ, argApiArgs);
                break;
               
            // runAllAPI calls back into executeAPI for each line of a file, so a file that lists
            // 3663 itself starts another file run inside this one.
            case 3663:
                // runAllAPI
                runAllAPI(autopassJ, argApiArgs);
                break;
                
            // Unknown numbers print a message and return; no exception reaches the caller.
            default:
                //invalid entry
                System.out.println("\n" +  MESSAGES.getMessage(("info.api.not.found")) );
                
        }
    }

    /**
     * Reads the string at position 2 and the integer at position 3. Integer.parseInt throws an
     * unchecked NumberFormatException for non-numeric text, which the catch for AutopassJException
     * does not cover, so it reaches executeAPI. The result is returned, but executeAPI does not
     * use it.
     */
    private com.hp.autopassj.core.pa.Result activate(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) {
        com.hp.autopassj.core.pa.Result r = null;
        AutopassJProductActivation pa = argAutopassJ.getProductActivationtInstance();
        int count = m_apiArgReference + 1;
        try
        {
        r = pa.activate(argApiArgs.get(count), Integer.parseInt(argApiArgs.get(count + 1)));
        // A refusal by the server comes back in the result, not as an exception.
        if (r != null && r.getErrorDetails() != null) {
            AutopassJDemoConstants.printException(r.getErrorDetails());
        }
        }
        catch(AutopassJException ex)
        {
            AutopassJDemoConstants.printException(ex.getAutopassJErrorDetails());
        }
        return r;
    }

    /**
     * Needs at least four entries, the feature ID at 2 and the version at 3. The ID goes through
     * Integer.parseInt, so non-numeric text throws NumberFormatException instead of
     * AutopassJException. Each inner list of the result is printed by printExplicitFeatures as one
     * group of features.
     */
    private void getAllExplicitFeatures(AutopassJ apj, ArrayList<String> apiArgs) throws AutopassJException {
        int argsSize = apiArgs.size();
        int count = m_apiArgReference + 1;//initial count  (1 is default)
        if (argsSize < 4) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        String featureID = apiArgs.get(count);
        count=count+1;
        String featureVersion = apiArgs.get(count);
        Feature feature = new Feature(Integer.parseInt(featureID), featureVersion);
        List<ArrayList<Feature>> allExpFeatures = apj.getAllExplicitFeature(feature);
        printExplicitFeatures(allExpFeatures);
    }

    private void setClientId(AutopassJ apj, ArrayList<String> apiArgs) throws AutopassJException {
        AutopassJConcurrent autopassJConcurrent = apj.getAutopassJConcurrentInstance();
        int argsSize = apiArgs.size();
        // The client ID is read from index 2, which requires 3 entries.
        if (argsSize < m_apiArgReference + 2) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        int count = m_apiArgReference + 1;//initial count  (1 is default)
        String clientID = apiArgs.get(count);
        // The ID stays in the concurrent instance and is what command 66 later reads back.
        autopassJConcurrent.setClientId(clientID);
    }

    /**
     * There is no argument check; the stored value is printed as is, and a null ID appears as the
     * word null through string concatenation.
     */
    private void getClientId(AutopassJ apj) throws AutopassJException {
        AutopassJConcurrent autopassJConcurrent = apj.getAutopassJConcurrentInstance();
        String clientID = autopassJConcurrent.getClientId();
        System.out.println("Client ID set is " + clientID);
    }

    /**
     * Reads nothing from the argument list. Every result from releaseAll goes through
     * printLicenses, which separates valid licenses from failures; an empty list prints the
     * no-licenses banner instead.
     */
    private void releaseAll(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
        List<Result> results = autopassJConcurrent.releaseAll();
        System.out.println();
        System.out.println();
        System.out.println(" /*********** RELEASED LICENSES ARE ************/");
        if (results.size() != 0) {
            printLicenses(results);
        } else {
            System.out.println();
            System.out.println();
            System.out.println(" /*********** NO LICENSES ARE RELEASED************/");
        }
    }
    /**
     * Passes the field instance, so command 58 can remove exactly the listener registered here.
     */
    private void registerFloatingLicenseStatusListener( AutopassJ argAutopassJ){
         AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
            autopassJConcurrent.registerFloatingLicenseListener(licListener);
    }
    /**
     * Removal works only because the same object held in licListener is passed again.
     */
    private void unregisterFloatingLicenseStatusListener( AutopassJ argAutopassJ){
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
           autopassJConcurrent.unregisterFloatingLicenseListener(licListener);
           
   }
    private void unregisterAllFloatingLicenseStatusListener( AutopassJ argAutopassJ){
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
            autopassJConcurrent.unregisterAllFloatingLicenseListener();
    }
    
      /**
       * Same pattern for the server status listener held in licenseServerNotify.
       */
      private void registerLicenseServerStatusListener( AutopassJ argAutopassJ){
         AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
            autopassJConcurrent.registerLicenseServerStatusListener(licenseServerNotify);
    }
    private void unregisterLicenseServerStatusListener( AutopassJ argAutopassJ){
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
           autopassJConcurrent.unregisterLicenseServerStatusListener(licenseServerNotify);
           
   }
    private void unregisterAllLicenseServerStatusListener( AutopassJ argAutopassJ){
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
            autopassJConcurrent.unregisterAllLicenseServerStatusListener();
    }
    
    /**
     * Reads the mapping straight from the group's configuration store and prints each explicit
     * feature key followed by the keys of the implicit features mapped to it. Print order follows
     * the iteration order of the returned map and sets, and an empty map prints a single notice.
     */
    private void getExplicitImplicitMappings(AutopassJ argAutopassJ){
        
        ExplicitImplicitStore explicitImplicitStore = ConfigurationManager.getConfiguration(argAutopassJ.getAutopassGroup()).getExplicitImplicitStore();
        Map<com.hp.autopassj.core.pdf.helper.Feature,Set<com.hp.autopassj.core.pdf.helper.Feature>> mapping  = explicitImplicitStore.getAllMapppings();
        if(mapping.isEmpty())
        {
            System.out.println("No Explicit to Implicit Mapping found in the Store...");
            
        }
        
        else
        {
                Set<Map.Entry<com.hp.autopassj.core.pdf.helper.Feature,Set<com.hp.autopassj.core.pdf.helper.Feature>>> entrySet = mapping.entrySet();
        
                    for(Map.Entry<com.hp.autopassj.core.pdf.helper.Feature,Set<com.hp.autopassj.core.pdf.helper.Feature>> entry : entrySet)
                    {
                        com.hp.autopassj.core.pdf.helper.Feature explicit = entry.getKey();
                        Set<com.hp.autopassj.core.pdf.helper.Feature> impFeatureSet = entry.getValue();                       
                        System.out.println("********************************* *********************************\n");
                        System.out.println("The Explicit Feature is : " + explicit.getKey());
                        System.out.println("");
                        
                        Iterator<com.hp.autopassj.core.pdf.helper.Feature> iterator2 = impFeatureSet.iterator();
                        while (iterator2.hasNext())
                        {
                          com.hp.autopassj.core.pdf.helper.Feature feature = iterator2.next();
                          System.out.println("The Implicit Feature is : " + feature.getKey());
  
                       }
                        System.out.println("\n********************************* *********************************");
 
                    }
         }
    }

    /**
     * Removes every configured server in one call; an AutopassJException propagates to executeAPI.
     */
    private void removeAllLicenseServers(AutopassJ argAutopassJ) throws AutopassJException {
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();//Get AutopassJ Concurrent instance
        autopassJConcurrent.removeAllLicenseServer();
        System.out.println("\n" + MESSAGES.getMessage("info.license.servers.removed.succfully"));
    }

    /**
     * Treats each argument from position 2 onward as one server string. Strings that
     * LicenseServer.getInstanceFromString rejects are reported with the reason and skipped, so the
     * remove call receives only the parsed ones, possibly an empty list. The success line prints
     * whenever that call does not throw.
     */
    private void removeLicenseServers(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) {
        List<LicenseServer> licenseServerList = new ArrayList<LicenseServer>();
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();//Get AutopassJ Concurrent instance
        LicenseServer licenseServer = null;
        String input = null;
        int argsSize = argApiArgs.size();
        int count = m_apiArgReference + 1;//initial count  (1 is default)
        // i only counts passes; count supplies the list index, and both advance once per pass.
        for (int i = count; i < argsSize; i++) {
            input = getValue(argApiArgs, count++);
            try {
                licenseServer = LicenseServer.getInstanceFromString(input);//create license server object by parsing license server string
            } catch (Exception argException) {
                System.out.println("Could not remove - " + input);           
                System.out.println("Reason  - "+ argException.getMessage());
                continue;
            }
            licenseServerList.add(licenseServer);//add license server to license server list
        }
        try {
            autopassJConcurrent.removeLicenseServer(licenseServerList);//remove license server from configuration
            System.out.println(" License Server(s) has been removed Successfully");
        } catch (AutopassJException argException) {
            AutopassJDemoConstants.printException(argException.getAutopassJErrorDetails());
        }
    }

    /**
     * Parses each argument from position 2 as a server string, skipping unparseable ones with a
     * message, then validates the collected list and prints each server the library returns.
     */
    private void validateLicenseServers(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) {
        List<LicenseServer> licenseServerList = new ArrayList<LicenseServer>();
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();//Get AutopassJ Concurrent instance
        LicenseServer licenseServer = null;
        String input = null;
        int argsSize = argApiArgs.size();
        int count = m_apiArgReference + 1;//initial count  (1 is default)
        for (int i = count; i < argsSize; i++) {
            input = getValue(argApiArgs, count++);
            try {
                licenseServer = LicenseServer.getInstanceFromString(input);//create license server object by parsing license server string
            } catch (Exception argException) {
                System.out.println("Could not Form License Server Object for - " + input);
                continue;
            }
            licenseServerList.add(licenseServer);//add license server to license server list
        }
        // The fallback only applies when no arguments were given.
        if (argsSize == m_apiArgReference + 1) {
            //Validate configured license servers
            licenseServerList.addAll(autopassJConcurrent.getLicenseServers());
        }
        // Nothing is printed when every given string failed to parse, because the configured
        // servers are only added when no strings were given at all.
        if (!licenseServerList.isEmpty()) {
            List<LicenseServer> servers = autopassJConcurrent.validateLicenseServers(licenseServerList);//validate license server
            for (LicenseServer ls : servers) {
                System.out.println("\t" + ls.display());
            }

        }
    }

    /**
     * Expects a by-server flag at 2, lock types at 3 and lock values at 4, plus a server string at
     * 5 when the flag is 1. With the flag set the size must be exactly 6; without it exactly 5.
     * Other combinations print a notice instead of throwing.
     */
    private void reIssueConcurrentLicenses(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();

        if (argApiArgs.size() < (5)) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        Lock lock = new Lock();
        // Only the value 1 selects the server-specific re-issue; any other number selects the
        // lock-only form.
        boolean queryByLicenseServer = (StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1)) == 1) ? true : false;//flag to decide based on License Server
        // Throws the not-enough-arguments exception when the number of lock types differs from the
        // number of value groups.
        lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 2, m_apiArgReference + 3);//get Lock Type and its values
        List<Result> results = new ArrayList<Result>();
        if (queryByLicenseServer) {
            if (argApiArgs.size() == 6) {
                String licenseServerString = getValue(argApiArgs, m_apiArgReference + 4);
                try {
                    LicenseServer licenseServer = LicenseServer.getInstanceFromString(licenseServerString);//Create License Server Object From String
                    results = autopassJConcurrent.reIssueLicenses(lock, licenseServer);//Re-Issue licenses based on lock and LS
                    printLicenses(results);
                } catch (AutopassJException argException) {
                    // Failures from the re-issue are printed and not rethrown, so a runAllAPI loop
                    // carries on as if the line had succeeded.
                    AutopassJDemoConstants.printException(argException.getAutopassJErrorDetails());
                }
            } else {
                System.out.println("\t Enter License Server String");
            }
        } else {
            if (argApiArgs.size() == 5) {
                try {
                    results = autopassJConcurrent.reIssueLicenses(lock);//Re-Issue licenses based on lock
                    printLicenses(results);
                } catch (AutopassJException argException) {
                    AutopassJDemoConstants.printException(argException.getAutopassJErrorDetails());
                }
            } else {
                System.out.println("\t Invalid Inputs");
            }
        }
    }

    /**
     * Prints each configured server and then its secondary list; a null or empty list prints a
     * single notice.
     */
    private void getLicenseServers(AutopassJ argAutopassJ) {
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();//Get AutopassJ Concurrent instance
        List<LicenseServer> licenseServerList = autopassJConcurrent.getLicenseServers();//Get Configured license servers
        if (licenseServerList != null && !licenseServerList.isEmpty()) {
            System.out.println("License Servers Configured :-\n");
            for (LicenseServer licenseServer : licenseServerList) {
                System.out.println("\t" + licenseServer.display());
                List<LicenseServer> redundantServers = licenseServer.getSecondaryList();
                if (redundantServers != null && !redundantServers.isEmpty()) {
                    System.out.print("\t Redundant Server(s) - ");
                    for (LicenseServer redundantServer : redundantServers) {

                        // Secondaries whose host name is null, empty or the literal text null are
                        // skipped, so placeholder entries never print.
                        if (redundantServer.getHostName() != null && !redundantServer.getHostName().equalsIgnoreCase("null") && !redundantServer.getHostName().isEmpty()) {
                            System.out.print("\t\t" + redundantServer.display() + "\n");
                        }
                    }
                }
            }
        } else {
            System.out.println("No License Servers Configured");
        }
    }

    /**
     * Expects one comma-separated list of server strings at position 2 and an optional validate
     * flag at 3. The flag is true only for the integer 1; text that Integer.parseInt rejects
     * counts as false.
     */
    private void addLicenseServers(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        List<LicenseServer> licenseServerList = new ArrayList<LicenseServer>();
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();//Get AutopassJ Concurrent instance
        LicenseServer licenseServer = null;
        String input = null;
        int argsSize = argApiArgs.size();
        if (argsSize < 3) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        int count = m_apiArgReference + 1;//initial count  (1 is default)
        // StringTokenizer drops empty tokens, so a list such as a,,b yields only two server
        // strings.
        StringTokenizer strTok = new StringTokenizer(argApiArgs.get(count), ",");
        while (strTok.hasMoreTokens()) {
            input = strTok.nextToken();
            try {
                licenseServer = LicenseServer.getInstanceFromString(input);//Create license Server from String
            } catch (Exception argException) {
                System.out.println("Could not add - " + input + argException.toString());
                continue;
            }
            licenseServerList.add(licenseServer);
        }
        // count now points at position 3, the optional validate flag.
        count++;
        boolean validate = false;
        if (argsSize > 3) {
            try {
                int val = Integer.parseInt(argApiArgs.get(count));
                validate = (val == 1) ? true : false;
            } catch (Exception e) {
                validate = false;
            }
        }
        try {
            // The library returns the servers it did not add; the added ones are derived as the
            // input list minus those, using List.contains and so LicenseServer.equals. Example:
            // three parsed servers with one refused print two under the success heading and one
            // under the other.
            List<LicenseServer> notAddedServers = autopassJConcurrent.addLicenseServers(licenseServerList, validate);//add license servers to configuration
            // When every server was refused the two sizes match and the success heading is skipped
            // entirely.
            if (notAddedServers.size() != licenseServerList.size()) {
                System.out.println("  ");
                System.out.println("Successfully Added servers : ");
                for (LicenseServer lic : licenseServerList) {
                    if (!notAddedServers.contains(lic)) {
                        System.out.println(lic.toString());
                    }
                }
            }
            if (notAddedServers.size() != 0) {
                System.out.println("  ");
                System.out.println("Not Added servers : ");
                for (LicenseServer lic : notAddedServers) {
                    System.out.println(lic.toString());
                }
            }
        } catch (AutopassJException argException) {
            AutopassJDemoConstants.printException(argException.getAutopassJErrorDetails());
        }
    }

    /**
     * Same argument layout, parsing and reporting as addLicenseServers, but the list replaces the
     * configured servers through setLicenseServers; the headings still say added.
     */
    private void setLicenseServers(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        List<LicenseServer> licenseServerList = new ArrayList<LicenseServer>();
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();//Get AutopassJ Concurrent instance
        LicenseServer licenseServer = null;
        String input = null;
        int argsSize = argApiArgs.size();
        if (argsSize < 3) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        int count = m_apiArgReference + 1;//initial count  (1 is default)
        StringTokenizer strTok = new StringTokenizer(argApiArgs.get(count), ",");
        while (strTok.hasMoreTokens()) {
            input = strTok.nextToken();
            try {
                licenseServer = LicenseServer.getInstanceFromString(input);//Create license Server from String
            } catch (Exception argException) {
                System.out.println("Could not add - " + input + argException.toString());
                continue;
            }
            licenseServerList.add(licenseServer);
        }
        count++;
        boolean validate = false;
        if (argsSize > 3) {
            try {
                int val = Integer.parseInt(argApiArgs.get(count));
                validate = (val == 1) ? true : false;
            } catch (Exception e) {
                validate = false;
            }
        }
        try {
            List<LicenseServer> notAddedServers = autopassJConcurrent.setLicenseServers(licenseServerList, validate);//set license servers in configuration
            if (notAddedServers.size() != licenseServerList.size()) {
                System.out.println("  ");
                System.out.println("Successfully Added servers : ");
                for (LicenseServer lic : licenseServerList) {
                    if (!notAddedServers.contains(lic)) {
                        System.out.println(lic.toString());
                    }
                }
            }
            if (notAddedServers.size() != 0) {
                System.out.println("  ");
                System.out.println("Not Added servers : ");
                for (LicenseServer lic : notAddedServers) {
                    System.out.println(lic.toString());
                }
            }
        } catch (AutopassJException argException) {
            AutopassJDemoConstants.printException(argException.getAutopassJErrorDetails());
        }
    }

    /**
     * This method is to report License per UniqueID
     *
     * @param argAutopassJ
     * @param argApiArgs
     *
     */
    private void reportCommuterLicensePerUniqueId(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Requires exactly six entries: expired flag at 2, one integer lock type at 3, one lock
        // value at 4 taken as a single string, and the unique ID at 5. Unlike most handlers the
        // lock is built with putValue directly, so the tilde and comma syntax of
        // getLockTypeValueMap does not apply.
        int argsSize = argApiArgs.size();
        if (argsSize != m_apiArgReference + 5) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        try {
            AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();//Get AutopassJ Concurrent instance            
            Lock lock = new Lock();
            // Only the value 1 includes expired licenses.
            boolean includeExpiredLicenses = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1)) == 1 ? true : false;//flag to consider expired licenses
            int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 2));//Lock Type
            String lockValue = getValue(argApiArgs, m_apiArgReference + 3);//Lock value for the above type
            lock.putValue(lockType, lockValue);//embed the lock type and its value to Lock object
            String argValue = getValue(argApiArgs, m_apiArgReference + 4);//argValue to get license based on uniqueID/Description

            List<License> licenseList = autopassJConcurrent.reportCommuterLicensesPerUniqueId(includeExpiredLicenses, lock, argValue);//report commuter licenses for the unique id
            printLicenseList(licenseList);

        } catch (Exception argException) {
            // Any exception from the block, including an AutopassJException, is rethrown as a new
            // AutopassJException carrying only the original's toString text.
            throw new AutopassJException(argException.toString());
        }
    }

    /**
     * This method is to report License per description
     *
     * @param argAutopassJ
     * @param argApiArgs
     *
     */
    private void reportCommuterLicensePerDescription(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Same six-entry layout as the unique-ID report, but the lock comes from
        // getLockTypeValueMap, so several lock types and comma-separated values are accepted, and
        // position 5 holds a description.
        int argsSize = argApiArgs.size();
        if (argsSize != m_apiArgReference + 5) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        try {
            AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();//Get AutopassJ Concurrent instance
            boolean includeExpiredLicenses = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1)) == 1 ? true : false;//flag to consider expired licenses
            Lock lock = new Lock();
            lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 2, m_apiArgReference + 3);//get Lock Type and its values
            String argValue = getValue(argApiArgs, m_apiArgReference + 4);//argValue to get license based on uniqueID/Description
            List<License> licenseList = autopassJConcurrent.reportCommuterLicensesPerDescription(includeExpiredLicenses, lock, argValue);//report commuter licenses for the description
            printLicenseList(licenseList);

        } catch (Exception argException) {
            throw new AutopassJException(argException.toString());
        }

    }

    /**
     * This method is to remote commuter check in
     *
     * @param argAutopassJ
     * @param argApiArgs
     *
     */
    private void remoteCommuterCheckIn(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {

        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();//Get AutopassJ Concurrent instance
        int argsSize = argApiArgs.size();
        // Indices 2 to 6 are read (file, lock types, lock values, description flag, value), which
        // needs 7 entries.
        if (argsSize < m_apiArgReference + 6) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        String fileName = getValue(argApiArgs, m_apiArgReference + 1);//Input File
        Lock lock = new Lock();
        lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 2, m_apiArgReference + 3);//get Lock Type and its values
        boolean isCheckInOnDescription = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 4)) == 1 ? true : false;//flag to consider description
        String argValue = getValue(argApiArgs, m_apiArgReference + 5);//argValue to get license based on uniqueID/Description
        try {
            if (isCheckInOnDescription) {
                // The library returns the written File; its absolute path replaces the input name
                // so the message below shows where the key was stored.
                fileName = autopassJConcurrent.remoteCheckInOnDescription(lock, argValue, fileName).getAbsolutePath();//remote Check in per description
            } else {
                fileName = autopassJConcurrent.remoteCheckInOnUniqueId(lock, argValue, fileName).getAbsolutePath();//remote check In per Unique Id
            }
        } catch (CryptoException argException) {
            // CryptoException is rethrown as AutopassJException with its toString text, so the
            // exceptions declared by executeAPI still cover it.
            throw new AutopassJException(argException.toString());
        }
        System.out.println("Key is generated and stored in - " + fileName);
    }

    /**
     * This method is to remote commuter check out for other client
     *
     * @param argAutopassJ
     * @param argApiArgs
     *
     */
    private void remoteCommuterCheckOutForOtherClient(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Requires exactly four entries: input file at 2 and output file at 3.
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();//Get AutopassJ Concurrent instance
        int argsSize = argApiArgs.size();
        if (argsSize != m_apiArgReference + 3) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        String fileName = getValue(argApiArgs, m_apiArgReference + 1);//Input File
        String outputFileName = getValue(argApiArgs, m_apiArgReference + 2);//output file
        try {
            RemoteCommuterCheckOutBean bean = autopassJConcurrent.remoteCommuterCheckOutForOtherClient(fileName, outputFileName);
            System.out.println("\n" + "Licenses are generated and stored in - " + bean.getCheckOutfile().getAbsolutePath());
            // Only the failed results are printed after the file path; successful checkouts appear
            // only in the written file.
            printResults((ArrayList) bean.getErrorResults());//print the failed results
        } catch (AutopassJException argException) {
            throw argException;
        }
    }

    /**
     * Requires exactly three entries, the input file at position 2; each result is printed through
     * printLicenses.
     */
    private void remoteCommuterCheckInForOthers(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
        int argsSize = argApiArgs.size();
        if (argsSize != m_apiArgReference + 2) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        String fileName = getValue(argApiArgs, m_apiArgReference + 1);//Input File
        System.out.println("File name = " + fileName);
        try {
           List<Result> resultsList = autopassJConcurrent.remoteCommuterCheckInForOtherClient(fileName);//remote commuter check in
            printLicenses(resultsList);
        } catch (AutopassJException argException) {
            // Rewrapped with the toString text only, as in the per-unique-ID report.
            throw new AutopassJException(argException.toString());
        }
    }

    /**
     * Shared by commands 32 and 33; requires exactly three entries, with the license text or file
     * path at position 2. isFromFile selects which install call receives it, and both calls pass
     * true as their second argument. The counts of added and refused licenses print first, then
     * the error details of each refusal.
     */
    private void addCommuterLicenses(AutopassJ argAutopassJ, ArrayList<String> argApiArgs, boolean isFromFile) throws AutopassJException {

        int argsSize = argApiArgs.size();

        if (argsSize == m_apiArgReference + 2) {
            String argSource = getValue(argApiArgs, m_apiArgReference + 1);

            AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();

            AddLicenseResult addLicenseResultObj = null;
            if (isFromFile) {
                addLicenseResultObj = autopassJConcurrent.installCommuterLicenseFromFile(argSource, true);
            } else {
                addLicenseResultObj = autopassJConcurrent.installCommuterLicense(argSource, true);//Add Commuter licenses
            }

            System.out.println(MESSAGES.getFormattedMessage("info.installed.license", addLicenseResultObj.getNoOfLicensesAdded()));
            System.out.println(MESSAGES.getFormattedMessage("info.license.could.not.installed", addLicenseResultObj.getNoOfLicensesNotAdded()));

            // Refused licenses come back keyed by license with their exception; only the exception
            // details are printed, not the key.
            for (Map.Entry<String, AutopassJException> entry : addLicenseResultObj.getNotAddedLicenseList().entrySet()) {
                AutopassJDemoConstants.printException(entry.getValue().getAutopassJErrorDetails());
            }
        } else {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

    }

    private void addCommuterLicensesFromString(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        addCommuterLicenses(argAutopassJ, argApiArgs, false);
    }

    /**
     * This method adds commuter licenses from file
     *
     * @param argAutopassJ
     * @param argApiArgs
     * @throws AutopassJException
     */
    private void addCommuterLicensesFromFile(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {

        addCommuterLicenses(argAutopassJ, argApiArgs, true);
    }

    /**
     * Checks out commuter licenses from floating pool
     *
     * @param autopassJ
     * @param argApiArgs
     * @throws AutopassJException
     */
    private void commuterCheckOut(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Argument layout: description at 2, explicit flag at 3, lock types at 4, lock values at
        // 5, then one group of four per feature (ID, version, capacity, commuter days) from 6.
        List<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();
        int argsSize = argApiArgs.size();
        int featureId = 0;
        String featureVersion = "X";
        int numberOfDays = 0;
        int capacity = 0;
        int count = m_apiArgReference + 1;//initial count  (1 is default)
        String checkOutDescription = getValue(argApiArgs, count);
        count = count + 1;
        int isExp = StringUtils.getIntegerValue(getValue(argApiArgs, count));
        count = count + 1;
        Lock lock = new Lock();

        // Java evaluates arguments left to right, so with count at 4 the call receives 4 and 5 and
        // leaves count at 5; the next line moves it to 6, the first feature position.
        lock = getLockTypeValueMap(argApiArgs, count++, count);
        count = count + 1;
        // Example: eleven entries leave five after position 6, which is not a multiple of four and
        // is rejected; ten entries leave four and describe one feature.
        if ((argsSize - count) % 4 != 0) {
            //Each explicit feature needs 4 arguments
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        // Because the check above guarantees whole groups, stopping at argsSize - 1 still reads
        // every group: with ten entries count goes from 6 to 10 in one pass and the loop ends.
        while (count < argsSize - 1) {
            //Create Explicit feature details
            //Explicit Feature Id
            featureId = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;

            //Explicit Feature Version
            featureVersion = getValue(argApiArgs, count);
            count = count + 1;

            //Capacity
            capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;

            numberOfDays = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;
            FeatureDetails featureDetails = new FeatureDetails();
            featureDetails.setFeatureID(featureId);
            featureDetails.setFeatureVersion(featureVersion);
            featureDetails.setCapacity(capacity);
            featureDetails.setNoOfCommuterDays(numberOfDays);
            //Add this explicit feature details to List
            featureDetailList.add(featureDetails);
        }

        AutopassJConcurrent floatingLic = autopassJ.getAutopassJConcurrentInstance();//Get AutopassJ Concurrent instance
        // Only the flag value 1 makes the features explicit.
        boolean isExplicit = isExp == 1 ? true : false;//flag to consider explicit features

        CheckOutBean commuterCheckOutBean = floatingLic.checkOutCommuter(checkOutDescription, lock, featureDetailList, isExplicit);//get commuter licenses 
        // The description and unique ID print only when the bean holds a non-null checkout ID; the
        // per-feature results print either way.
        if (commuterCheckOutBean.getCheckOutId() != null) {
            System.out.println("\n\n\tCommuter Check Out for Description  : " + commuterCheckOutBean.getCheckOutDescription());
            System.out.println("\n\tCheck Out Unique Id   : " + commuterCheckOutBean.getCheckOutId());
        }
        List<Result> licenseList = commuterCheckOutBean.getResults();
        printLicenses(licenseList);
    }

    /**
     *
     * Checks out commuter licenses from floating pool with the given lock
     *
     * @param autopassJ
     * @param argApiArgs
     * @throws AutopassJException
     */
    private void commuterCheckOutWithLock(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Uses the same four-value feature groups as commuterCheckOut, but position 3 holds one
        // integer lock type and position 4 one lock value string, so features start at 5. The
        // explicit flag is fixed at 0, so features always go to the library as non-explicit.
        List<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();
        int argsSize = argApiArgs.size();
        int featureId = 0;
        String featureVersion = "X";
        int numberOfDays = 0;
        int capacity = 0;
        int count = m_apiArgReference + 1;//initial count  (1 is default)
        String checkOutDescription = getValue(argApiArgs, count);
        count = count + 1;
        int isExp = 0;
        Lock lock = new Lock();

        int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, count));
        count = count + 1;
        String lockValue = getValue(argApiArgs, count);
        lock.putValue(lockType, lockValue);

        count = count + 1;
        // Example: nine entries leave four after position 5 and describe one feature; eight leave
        // three and are rejected.
        if ((argsSize - count) % 4 != 0) {
            //Each explicit feature needs 4 arguments
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        while (count < argsSize - 1) {
            //Create Explicit feature details
            //Explicit Feature Id
            featureId = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;

            //Explicit Feature Version
            featureVersion = getValue(argApiArgs, count);
            count = count + 1;

            //Capacity
            capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;

            numberOfDays = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;
            FeatureDetails featureDetails = new FeatureDetails();
            featureDetails.setFeatureID(featureId);
            featureDetails.setFeatureVersion(featureVersion);
            featureDetails.setCapacity(capacity);
            featureDetails.setNoOfCommuterDays(numberOfDays);
            //Add this explicit feature details to List
            featureDetailList.add(featureDetails);
        }

        AutopassJConcurrent floatingLic = autopassJ.getAutopassJConcurrentInstance();
        boolean isExplicit = isExp == 1 ? true : false;

        // Calls the longer checkOutCommuter overload with null and true as its last two arguments.
        CheckOutBean commuterCheckOutBean = floatingLic.checkOutCommuter(checkOutDescription, lock, featureDetailList, isExplicit, null, true);

        if (commuterCheckOutBean.getCheckOutId() != null) {
            System.out.println("\n\n\tCommuter Check Out for Description  : " + commuterCheckOutBean.getCheckOutDescription());
            System.out.println("\n\tCheck Out Unique Id   : " + commuterCheckOutBean.getCheckOutId());
        }

        List<Result> licenseList = commuterCheckOutBean.getResults();
        printLicenses(licenseList);
    }

    /**
     * Checks out commuter licenses remotely and stores them in a file
     *
     * @param autopassJ
     * @param argApiArgs
     * @throws AutopassJException
     */
    private void remoteCommuterCheckOut(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Layout: explicit flag at 2, description at 3, output file at 4, lock types at 5 and lock
        // values at 6, then groups of four (ID, version, capacity, commuter days) from 7.
        int argsSize = argApiArgs.size();
        int featureId = 0;
        String featureVersion = "X";
        int numberOfDays = 0;
        int capacity = 0;
        String checkOutDescription = null;
        //Checkout type
        int count = m_apiArgReference + 1;//initial count  (1 is default)
        int checkOutType = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
        boolean isExplicit = checkOutType == 1 ? true : false;
        checkOutDescription = getValue(argApiArgs, count++);//Get Checkout Description
        String fileName = getValue(argApiArgs, count++);//get File name
        Lock lock = new Lock();
        // The two count++ arguments evaluate left to right, passing 5 and 6 and leaving count at
        // 7, from where the check below measures the feature groups.
        lock = getLockTypeValueMap(argApiArgs, count++, count++);//get locks

        ArrayList<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();
        // Example: eleven entries leave four after position 7 and describe one feature; seven
        // entries leave none and pass with an empty feature list.
        if ((argsSize - count) % 4 != 0) {
            //Each explicit feature needs 4 arguments
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        while (count < argsSize - 1) {
            //Create Explicit feature details
            //Explicit Feature Id
            featureId = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
            //Explicit Feature Version
            featureVersion = getValue(argApiArgs, count++);

            //Capacity
            capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count++));

            numberOfDays = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
            FeatureDetails featureDetails = new FeatureDetails();
            featureDetails.setFeatureID(featureId);
            featureDetails.setFeatureVersion(featureVersion);
            featureDetails.setCapacity(capacity);
            featureDetails.setNoOfCommuterDays(numberOfDays);
            //Add this explicit feature details to List
            featureDetailList.add(featureDetails);
        }

        AutopassJConcurrent floatingLic = autopassJ.getAutopassJConcurrentInstance();
        // The library returns the written key file; its absolute path replaces the given name for
        // the message.
        fileName = floatingLic.checkOutRemoteCommuter(isExplicit, checkOutDescription, lock, featureDetailList, fileName).getAbsolutePath();
        System.out.println("Key is generated and stored in - " + fileName);
    }

    /**
     * Reads nothing from the argument list; prints one description per line or a notice when the
     * list is empty.
     */
    private void getAllCheckedOutDescriptions(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        List<String> descriptionList = null;
        descriptionList = autopassJ.getAutopassJConcurrentInstance().getAllCheckedOutDescriptions();
        if (descriptionList.isEmpty()) {
            System.out.println("No Descriptions available");
        } else {
            System.out.println("Checked Out Descriptions are:");
            for (String description : descriptionList) {
                System.out.println("\t" + description);
            }
        }
    }

    /**
     * Requires a description at position 2; despite the local name, the list holds the unique IDs
     * checked out under that description.
     */
    private void getUinqueIdPerDescription(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        List<String> descriptionList = null;
        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 2) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        String description = getValue(argApiArgs, m_apiArgReference + 1);
        descriptionList = autopassJ.getAutopassJConcurrentInstance().getAllCheckedOutDetails(description);
        if (descriptionList.isEmpty()) {
            System.out.println("No Unique ids found for - " + description);
        } else {
            System.out.println("Checked Out UniqueIDs are:");
            for (String uniqueId : descriptionList) {
                System.out.println("\t" + uniqueId);
            }
        }
    }

    /**
     * This method is to commuter check In.
     *
     * @param autopassJ
     * @param argApiArgs
     *
     */
    private void commuterCheckIn(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {

        // Requires exactly six entries: description flag at 2, lock types at 3, lock values at 4,
        // and at 5 the description or unique ID to check in, chosen by whether the flag is 1.
        AutopassJConcurrent autopassJConcurrent = autopassJ.getAutopassJConcurrentInstance();//get Autopass instance
        int argsSize = argApiArgs.size();
        if (argsSize != m_apiArgReference + 5) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        Lock lock = new Lock();
        int isDesc = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));//flag to consider description
        lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 2, m_apiArgReference + 3);//get Lock Type and its values
        String checkInValue = getValue(argApiArgs, m_apiArgReference + 4);//description or unique id to check in
        boolean isCheckInOnDescription = isDesc == 1 ? true : false;//flag to consider description
        List<Result> licenseList = new ArrayList<Result>();
        if (isCheckInOnDescription) {
            licenseList = autopassJConcurrent.checkInCommuterOnDescription(lock, checkInValue);//commuter Check in
        } else {
            licenseList = autopassJConcurrent.checkInCommuterOnUniqueId(lock, checkInValue);//commuter Check in

        }
        printLicenses(licenseList);

    }

    /**
     * Splits results so licenses and failures print in separate blocks. A result goes to the
     * license block only when it carries a license and reports valid; every other result,
     * including a valid one without a license, goes to printResults.
     */
    private void printLicenses(List<Result> argLicenseList) {
        ArrayList<License> licenses = new ArrayList<License>();
        ArrayList<Result> resultsList = new ArrayList<Result>();
        License license = null;
        for (Result result : argLicenseList) {
            license = result.getLicense();
            if (license != null && result.isValid()) {
                licenses.add(license);
            } else {
                resultsList.add(result);
            }
        }
        if (!licenses.isEmpty()) {
            printLicenseList(licenses);
        }
        if (!resultsList.isEmpty()) {
            printResults(resultsList);
        }

    }

    /**
     * Prints only results with a non-empty error message, so a result without one is dropped
     * silently; the checkout ID is shown under the Description label.
     */
    private void printResults(ArrayList<Result> argResultsList) {
        for (Result result : argResultsList) {
            ErrorDetails errorDetails = result.getErrorDetails();
            FeatureDetails featureDetails = result.getFeatureDetails();
            if (errorDetails != null && errorDetails.getErrorMessage() != null && errorDetails.getErrorMessage().length() > 0) {
                if (featureDetails != null) {
                    System.out.println("FeatureID        : " + featureDetails.getFeatureID());
                    System.out.println("FeatureVersion   : " + featureDetails.getFeatureVersion());
                }
                if (result.getCheckOutId() != null) {
                    System.out.println("Description      : " + result.getCheckOutId());
                }
                AutopassJDemoConstants.printException(errorDetails);
            }
        }
    }

    /**
     * This method is to check features by license server.
     *
     * @param autopassJ
     * @param argApiArgs
     *
     */
    private void isFeatureByLicenseServer(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Requires exactly six entries: explicit flag at 2, feature ID at 3, version at 4 and
        // server string at 5. The ID goes through Integer.parseInt before the try block, so
        // non-numeric text throws NumberFormatException to the caller.
        int argsSize = argApiArgs.size();
        int featureId = 0;
        String featureVersion = "X";
        String licenseServerString = null;                
            if (argsSize != m_apiArgReference + 5) {                   
                    throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
            }
            else{
                int isExp = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference+1));//flag to consider explicit features
                boolean isExplicit = isExp == 1 ? true : false;
                featureId = Integer.parseInt(getValue(argApiArgs, m_apiArgReference + 2));
                featureVersion = getValue(argApiArgs, m_apiArgReference + 3);                
                licenseServerString = getValue(argApiArgs, m_apiArgReference + 4);
                if(StringUtils.isNullOrWhitespace(licenseServerString))
                    System.out.println("\t Invalid Inputs");
		try 
                {
                    AutopassJConcurrent floatingLic = autopassJ.getAutopassJConcurrentInstance();//get Autopass instance
                    boolean status = false;			
                    try {                   
                            // "null": no licence server is known
                            LicenseServer licenseServer = "null".equals(licenseServerString) ? null : LicenseServer.getInstanceFromString(licenseServerString);//get license Server from String
                            // Any AutopassJException from parsing the server or from the support
                            // check is printed and counted as not supported, so the unsupported
                            // line is printed after it.
                            status = floatingLic.isFeaturedSupported(isExplicit, featureId, featureVersion, licenseServer);                    
                    } catch (AutopassJException e) {
                            System.out.println(e);
                            status = false;
                    }
                    if (status == true) {
                            System.out.println("***************Ls \t" + licenseServerString + "\t Support Feature id - " + featureId + " & Feature Version - " + featureVersion);

                    } else {
                            System.out.println("***************Ls \t" + licenseServerString + "\t Does not support Feature id - " + featureId + " & Feature Version - " + featureVersion);
                    }
                }catch (Exception e) {
                    System.out.println(e);
                }
            }            
    }

    /**
     * This method is to discover license servers.
     *
     * @param autopassJ
     * @param argApiArgs
     *
     */
    private void discover(AutopassJ autopassJ, ArrayList<String> argApiArgs) {
        // Starts an asynchronous discovery that reports to a listener, waits a fixed time, then
        // checks what the listener collected.
        List<LicenseServer> configuredLicenseServers = null;
        AutopassJConcurrent floatingLic = autopassJ.getAutopassJConcurrentInstance();//get Autopass instance
        System.out.println("--------------------Discovering Started--------------------" + "\n");
        try {
            DiscoverListenerDemoImpl messsageListener = new DiscoverListenerDemoImpl();
            floatingLic.discover(messsageListener);
            long defaultTimeOut = 5000;
            // The wait comes from the configuration key autopassj.license.server.discover.timeOut
            // and is passed to Thread.sleep, which takes milliseconds; zero or a negative value
            // falls back to 5000.
            long timeOut = StringUtils.getLongValue(ConfigurationManager.getConfiguration(autopassJ.getAutopassGroup()).getAutopassJConfigData().getValue("autopassj.license.server.discover.timeOut"));
            try {
                if(timeOut>0){
                    Thread.sleep(timeOut);
                }else{
                    Thread.sleep(defaultTimeOut);
                }
            } catch (InterruptedException argException) {
                // The interruption becomes an AutopassJException so the catch below handles it
                // like a discovery failure and lists the configured servers instead.
                throw new AutopassJException(argException.getMessage());
            }
            // Only the empty case is reported here.
            if (messsageListener.getDiscoveredLS().getLicenseServerList().isEmpty()) {
                System.out.println("\n" + "No License servers were discovered ");
            }
        } catch (AutopassJException e) {
            System.out.println(e);
            configuredLicenseServers = floatingLic.getLicenseServers();
            int i = 1;
            if (configuredLicenseServers != null) {
                System.out.println("\n" + "Number of Lincense Servers Configured = " + configuredLicenseServers.size());
                for (LicenseServer ls : configuredLicenseServers) {
                    System.out.println(i++ + " - " + ls.toString());
                }
            }
        }
         System.out.println("\n" + "--------------------Discovering Completed--------------------" );
    }

    /**
     * This method is to discover license servers.
     *
     * @param autopassJ
     * @param argApiArgs
     *
     */
    private void getAllDiscoveredLS(AutopassJ autopassJ, ArrayList<String> argApiArgs) {
        // Runs discovery synchronously and numbers each returned server from 1. On
        // AutopassJException the configured servers are listed instead, continuing from the same
        // counter.
        List<LicenseServer> configuredLicenseServers = null;
        AutopassJConcurrent floatingLic = autopassJ.getAutopassJConcurrentInstance();//get Autopass instance
        System.out.println("\n");
        int i = 1;
        try {
            configuredLicenseServers = floatingLic.discover();
            if (configuredLicenseServers.size() == 0) {
                System.out.println(" " + "No License Servers discoverd");
            }
            for (LicenseServer ls : configuredLicenseServers) {
                System.out.println(i++ + " - " + ls.toString());
            }
        } catch (AutopassJException e) {
            System.out.println(e);
            configuredLicenseServers = floatingLic.getLicenseServers();
            if (configuredLicenseServers != null) {
                System.out.println("Number of Lincense Servers Configured = " + configuredLicenseServers.size());
                for (LicenseServer ls : configuredLicenseServers) {
                    System.out.println(i++ + " - " + ls.toString());
                }
            }
        }
    }

    /**
     * Refreshes the cloud.
     *
     * @param autopassJ
     *
     */
    private void refreshCloud(AutopassJ autopassJ) throws AutopassJException {
        // Calls the static refresh on AutopassJ; the instance passed in is not used.
        System.out.println("\nRefreshing cloud");
        AutopassJ.refreshCloud();
        System.out.println("\nRefreshed cloud");

    }

    /**
     * Prints the meta data for all cloud ids of the product definition.
     *
     * @param autopassJ
     */
       
    private void getAllCloudID(AutopassJ autopassJ) throws AutopassJException, ParseException {
        // Collects the cloud ID sub-node types from the current product definition and prints the
        // metadata of each; an empty list leads getMetaData to query its default ID instead.
        ProductDefinition productDefinition = ProductDefinitionStore.getInstance().getProductDefinition(autopassJ.getProductDefinitionPath());//get product definition 
        List<String> subNodeTypes = productDefinition.getSubNodeType(ProductLock.LockType.CLOUD_ID);//get all cloud ids in product definition
        getMetaData(subNodeTypes);//get all meta data related to cloud id

    }

    /**
     * Get all the meta data for a cloud id.
     *
     * @param autopassJ
     * @param argApiArgs
     */
    private void getMetaData(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException {
        int argsSize = argApiArgs.size();
        // With exactly two entries the check passes and the sub-list below is empty, so the
        // default metadata ID is queried.
        if (argsSize < m_apiArgReference + 1) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        // subList is a view from position 2 to the end, holding every requested cloud ID.
        List<String> listArgs = argApiArgs.subList(m_apiArgReference + 1, argApiArgs.size());//Get cloud IDS
        getMetaData(listArgs);
    }

    /**
     * A null cloud from CloudFactory prints a notice and nothing else.
     */
    private void getMetaData(List<String> argCloudIDList) throws AutopassJException, ParseException {
        Cloud cloud = CloudFactory.getCloud();//Get cloud instance
        String defaultMetadataID = null;
        if (cloud != null) {
            if (argCloudIDList != null && !argCloudIDList.isEmpty()) {
                for (String metadataID : argCloudIDList) {
                    // For named IDs only the AMAZON cloud type is queried; any other type prints
                    // nothing for them.
                    if (cloud.getCloudType() == Cloud.CloudType.AMAZON) {
                        List<String> metadataIDList = cloud.getMetaData(metadataID);//Get Cloud MetaData for the cloud id    
                        if (metadataIDList != null && !metadataIDList.isEmpty()) {
                            System.out.println("\n" + "Meta data for the cloud id  : " + metadataID);
                            for (String metadata : metadataIDList) {
                                System.out.println(metadata);
                            }
                        } else {
                            System.out.println("\n" + "No Meta data found for cloud id : " + metadataID);
                        }
                    }
                }
            } else {
                // With no IDs given, the fixed ID product-codes is queried whatever the cloud
                // type.
                defaultMetadataID = "product-codes";

                List<String> metadataIDList = cloud.getMetaData(defaultMetadataID);//Get Cloud MetaData
                if (metadataIDList != null && !metadataIDList.isEmpty()) {
                    System.out.println("\n" + "Meta data for the cloud id  : " + defaultMetadataID);
                    for (String metadata : metadataIDList) {
                        System.out.println(metadata);
                    }
                } else {
                    System.out.println("\n" + "No Meta data found for cloud id : " + defaultMetadataID);
                }
            }
        } else {
            System.out.println("\n" + "Cloud Not initialized");
        }
    }

    /**
     * Requires the path of a command file at position 2. Each kept line is split into tokens and
     * the whole token list goes to executeAPI, so token 1 is the command number and its arguments
     * start at token 2, just as with direct calls. Example: a line whose tokens are x, 8, 100 and
     * 1.0 runs removeLicense for feature 100, version 1.0, without a lock.
     */
    private void runAllAPI(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException {
        int argsSize = argApiArgs.size();

        String apiFile = null;

        // Got runAllAPI command.
        if (argsSize >= m_apiArgReference + 2) {

            apiFile = getValue(argApiArgs, m_apiArgReference + 1);
            ArrayList<String> apiListFromFile = readPropertiesFile(apiFile);
            // A file with no usable lines, including one that could not be read at all, stops with
            // the no-API-found exception.
            if (apiListFromFile.isEmpty()) {
                throw new AutopassJException(MESSAGES.getFormattedMessage("exception.no.api.found", apiFile));
            }
            int size = apiListFromFile.size();
            String api = null;
            int apiNumber = -1;
            ArrayList<String> tokens;

            // Run each api present in the file.
            for (int i = 0; i < size; i++) {
                api = getValue(apiListFromFile, i);
                tokens = StringUtils.getTokens(api, " ");
                // A line with a single token makes tokens.get(1) throw IndexOutOfBoundsException,
                // which the catch below does not cover, so the run stops there.
                apiNumber = StringUtils.getIntegerValue(tokens.get(1));
                System.out.println(MESSAGES.getFormattedMessage("info.executing.api", AutopassJDemoConstants.getAPIName(apiNumber)));
                
                // Each line runs against whatever context is current at that moment, so a line
                // with command 2 changes the context for all later lines.
                try {
                    
                    // Call the corresponding method.
                    executeAPI(apiNumber, tokens);
                }
                catch (AutopassJException autopassJException) {
                    // A failing line is reported and the loop moves on. A custom message equal to
                    // the not-enough-arguments text prints the usage, compared with Objects.equals
                    // so a null custom message is handled; other AutopassJExceptions print their
                    // full details. A ParseException is not caught and ends the run.
                    ErrorDetails errorDetails = autopassJException.getAutopassJErrorDetails();
                    if (Objects.equals(errorDetails.getCustomMessage(), MESSAGES.getMessage("exception.args.not.enough"))) {
                        System.out.println(MESSAGES.getMessage("exception.param.missing"));
                        AutopassJDemoConstants.printAPIUsage();
                    }
                    else {
                        System.out.println(MESSAGES.getMessage("exception.in.call"));
                        AutopassJDemoConstants.printException(errorDetails);
                    }
                }
            }
        }
        else {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * This method stops AutopassJ.
     *
     * @param argAutopassJ
     */
    private void exitAutoPass(AutopassJ argAutopassJ) throws AutopassJException {
        
        // Shuts the library down through the static exitAutoPass, then ends the JVM with status 0,
        // so nothing after this call runs; the instance passed in is not used.
        AutopassJ.exitAutoPass();
		
        System.exit(0);
    }

    /**
     * InstallInstantOn password.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void installInstantOn(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {

        // Install features of the instant on password.
        if (argApiArgs.size() == 2) {
            // Install all features with the instant on password.
            argAutopassJ.installInstantOnLicense();
        }
        else if (argApiArgs.size() == 4) {
            // With four entries the feature ID at 2 and version at 3 install one feature; exactly
            // two entries install every feature, and any other size is rejected.
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);
            argAutopassJ.installInstantOnLicense( featureID, featureVersion );
        }
        else {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        // Printed after either install form returns.
        System.out.println( MESSAGES.getMessage(("info.installed.io")) );
    }
    
    private void getAllInstantOnPasswords(AutopassJ argAutopassJ) throws AutopassJException {
        // Get all the instant on passwords.
        List<License> Licenses = argAutopassJ.getAllInstantOnPassword();
        // Prints each license through printLicenseList, or the not-found notice for an empty list.
        printLicenseList(Licenses);
    }

    /**
     * This method backs up licenses into a file.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void backupLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Needs the backup file at position 2; an optional flag at 3 appends to the file only when
        // it is 1, otherwise the call is made with append false.
        int argsSize = argApiArgs.size();
        String backUpFile = null;

        // Got backupFile command.
        if (argsSize >= m_apiArgReference + 2) {
            backUpFile = getValue(argApiArgs, m_apiArgReference + 1);

            int append = 0;
            if (argsSize >= m_apiArgReference + 3) {
                append = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 2));
            }
            argAutopassJ.backUpLicenseFile(backUpFile, (append == 1));
            System.out.println(MESSAGES.getMessage( "info.backup.license" ));
        }
        else {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Install licence file.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void installLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // The size selects the install form: three entries install without validation, four read a
        // validation flag at 3 that counts only when it is 1, and five read lock types at 3 and
        // values at 4 and install against that lock.
        int argsSize = argApiArgs.size();
        String passwordFile = null;

        // Got installLicense command.
        if (argsSize >= m_apiArgReference + 2) {
            passwordFile = getValue(argApiArgs, m_apiArgReference + 1);
            int validation=0;
            int licenseCount=0;
            if(argsSize == m_apiArgReference + 2)
            {
                // validation is still 0 here, so the call passes false.
                licenseCount = argAutopassJ.addLicenseFromFile(passwordFile, (validation == 1));
            }
            if(argsSize == m_apiArgReference + 3)
            {
                validation = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 2));
                licenseCount = argAutopassJ.addLicenseFromFile(passwordFile, (validation == 1));
            }
            if(argsSize == m_apiArgReference + 4)
            {
                 Lock lock = new Lock();
                 lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 2, m_apiArgReference + 3);
                 licenseCount = argAutopassJ.addLicenseFromFile(passwordFile, lock);
                 
            }
             
            // With six or more entries none of the forms matches, no install call is made, and the
            // count printed stays 0.
            System.out.println(MESSAGES.getFormattedMessage("info.installed.license", licenseCount ));
        }
        else {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Install licence file.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void addLicenses(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Follows the same size rules as installLicense but gets per-license results; only refused
        // licenses are printed, each with its key, error message and custom message.
        int argsSize = argApiArgs.size();
        String passwordFile = null;

        // Got installLicense command.
        if (argsSize >= m_apiArgReference + 2) {
            passwordFile = getValue(argApiArgs, m_apiArgReference + 1);
            int validation = 0;
            // Starting from an empty result keeps the loop below valid when no size matches, in
            // which case nothing is printed.
            AddLicenseResult addLicenseResultObj = new AddLicenseResult();
            if (argsSize == m_apiArgReference + 2) {
                addLicenseResultObj = argAutopassJ.addLicenses(passwordFile, (validation == 1));
            }
            if (argsSize == m_apiArgReference + 3) {
                validation = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 2));
                addLicenseResultObj = argAutopassJ.addLicenses(passwordFile, (validation == 1));
            }
            if (argsSize == m_apiArgReference + 4) {
                Lock lock = new Lock();
                lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 2, m_apiArgReference + 3);
                addLicenseResultObj = argAutopassJ.addLicenses(passwordFile, lock);
                
            }

            for (Map.Entry<String, AutopassJException> entry : addLicenseResultObj.getNotAddedLicenseList().entrySet()) {
                System.out.println("\n" + entry.getKey());
                System.out.println(entry.getValue().getAutopassJErrorDetails().getErrorMessage());
                System.out.println(entry.getValue().getAutopassJErrorDetails().getCustomMessage());
            }
        } else {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Execute the AutopassJ UI.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    public void launchUI(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Only prints a pointer; no library call is made.
        System.out.println("\nUse AutpassJUIDemo to invoke GUI.\n");
    }

    /**
     * Get report of all licences matching the given feature ID and version.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void reportLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Accepted sizes: four entries report by feature ID at 2 and version at 3 without a lock,
        // six add lock types at 4 and values at 5, and seven also read the expired flag at 6. Five
        // is rejected because a lock type would have no values; eight or more keep the lock but
        // skip the flag.
        int argsSize = argApiArgs.size();
        
        // Check for required number of arguments.
        if ((argsSize >= m_apiArgReference + 3) && (argsSize != m_apiArgReference + 4)) {
            Lock lock = new Lock();

            boolean includeExpiredPasswords = false;
            //Create Feature Object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);

            //Check if the arguemnts are more than size of lock
            if (argsSize >= m_apiArgReference + 5){
                //Lock Type
                lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 3, m_apiArgReference + 4);
            }
            
            if(argsSize == m_apiArgReference + 6)
            {
                // Get whether expired passwords are to be included or not
                int temp = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 5));
                includeExpiredPasswords = (temp == 1);
            }
            
            // Get the licence report
            ArrayList<License> licenseList = argAutopassJ.reportLicense(lock, includeExpiredPasswords, featureID, featureVersion);

            // reportLicenseType sorts the report into groups keyed by license kind; each known key
            // goes to its own printer, and null, empty or unknown keys print nothing.
            HashMap<String, ArrayList<License>> mapLicenses = argAutopassJ.reportLicenseType(licenseList);

            for (Map.Entry<String, ArrayList<License>> entry : mapLicenses.entrySet()) {

                if (entry.getKey() == null || entry.getKey().equals("")) {

                    continue;

                } else if (entry.getKey().equals("VUD_LICENSE")) {

                    printVUDLicense(entry.getValue());

                } else if (entry.getKey().equals("CONSUMABLE_LICENSE")) {

                    printConsumableLicense(entry.getValue());

                } else if (entry.getKey().equals("LC_LICENSE")) {

                    printLCLicense(entry.getValue());
                } else if (entry.getKey().equals( "FLOATING_LICENSE" )) {

                    printTrackerLicense( entry.getValue() );
                } else if (entry.getKey().equals("OTHER_LICENSES")) {

                    printLicenseList(entry.getValue());
                }


            }           
           
        }
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Get report of all licences.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void reportLicenseSet(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Accepted sizes: two entries use an empty lock, four read lock types at 2 and values at
        // 3, and five also read the expired flag at 4; three is rejected, and six or more keep the
        // lock but skip the flag.
        int argsSize = argApiArgs.size();
        
        // Check for required number of arguments.
        if ((argsSize >= m_apiArgReference + 1) && (argsSize != m_apiArgReference + 2)) {
           
            Lock lock = new Lock();
            boolean includeExpiredPasswords = false;
            
             if (argsSize >= m_apiArgReference + 3){
                //Lock Type
                lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 1, m_apiArgReference + 2);
            }

            if(argsSize == m_apiArgReference + 4)
            {
                // Get whether expired passwords are to be included or not
                int temp = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 3));
                includeExpiredPasswords = (temp == 1);
            }

            // Get the licence report.
            ArrayList<License> licenseList = argAutopassJ.reportLicenseSet(lock, includeExpiredPasswords);

            // The groups are printed exactly as in reportLicense.
            HashMap<String, ArrayList<License>> mapLicenses = argAutopassJ.reportLicenseType(licenseList);

            for (Map.Entry<String, ArrayList<License>> entry : mapLicenses.entrySet()) {

                if (entry.getKey() == null || entry.getKey().equals("")) {

                    continue;

                } else if (entry.getKey().equals("VUD_LICENSE")) {

                    printVUDLicense(entry.getValue());

                } else if (entry.getKey().equals("CONSUMABLE_LICENSE")) {

                    printConsumableLicense(entry.getValue());

                } else if (entry.getKey().equals("LC_LICENSE")) {

                    printLCLicense(entry.getValue());
                } else if (entry.getKey().equals( "FLOATING_LICENSE" )) {

                    printTrackerLicense( entry.getValue() );
                } else if (entry.getKey().equals("OTHER_LICENSES")) {

                    printLicenseList(entry.getValue());
                }

            }

        }
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Layout: mode at 2, feature ID at 3, version at 4, then one integer lock type at 5, one lock
     * value string at 6 and an expired flag at 7. Six entries are rejected because a lock type
     * would have no value. The lock is built with putValue directly, so the tilde and comma syntax
     * does not apply here.
     */
    private void reportLicensePerMode(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        int argsSize = argApiArgs.size();
         AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();//Autopass Concurrent Instance 
         ArrayList<License> licenseList = null;
        // Check for required number of arguments.
        if ((argsSize >= m_apiArgReference + 4) && (argsSize != m_apiArgReference + 5)) {

            Lock lock = new Lock();

            boolean includeExpiredPasswords = false;

            //Argument index - Licence mode
            //1 - Seat License
            //2 - Live Concurrent license  
            //3 - Commuter Concurrent License 
            //4 - All Concurrent License 
            int argLicenseMode = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));

            // Only modes 1 to 4 pass. Mode 1 reports the seat licenses; modes 2, 3 and 4 each pick
            // a different concurrent report.
            if (argLicenseMode < 1 || argLicenseMode > 4) {
                // An out-of-range mode reuses the not-enough-arguments message, so runAllAPI
                // prints usage for it.
                throw new AutopassJException(MESSAGES.getMessage( "exception.args.not.enough"));
            }
            //Create Feature Object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 2));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 3);

            //Check if the arguemnts are more than size of lock
            if (argsSize >= m_apiArgReference + 6) {
                //Lock Type
                int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 4));
                //Lock Value
                String nodeValue = getValue(argApiArgs, m_apiArgReference + 5);
                //Add it to the Lock
                lock.putValue(nodeType, nodeValue);
            }

            // The expired flag is read only with exactly eight entries; with seven it stays false.
            if (argsSize == m_apiArgReference + 7) {
                
                // Get whether expired passwords are to be included or not
                int temp = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 6));
                includeExpiredPasswords = (temp == 1);
            }

            if (argLicenseMode == 1) {
                licenseList = argAutopassJ.reportLicense(lock, includeExpiredPasswords, featureID, featureVersion);
            } else if (argLicenseMode == 2) {

                // The concurrent reports return a List, so each is copied into a new ArrayList to
                // match the shared local type.
                licenseList = new  ArrayList<License>( );
                List<License> concurrentLic = autopassJConcurrent.reportLiveConcurrentLicense(lock, includeExpiredPasswords, featureID, featureVersion );
                licenseList.addAll( concurrentLic ); 
            } else if (argLicenseMode == 3) {
                licenseList = new  ArrayList<License>( );
               List<License> concurrentLic=  autopassJConcurrent.reportCommuterConcurrentLicense(lock, includeExpiredPasswords, featureID, featureVersion);
               licenseList.addAll( concurrentLic ); 
            } else if (argLicenseMode == 4) {
                licenseList = new  ArrayList<License>( );
                List<License> concurrentLic = autopassJConcurrent.reportAllConcurrentLicense(lock, includeExpiredPasswords, featureID, featureVersion);
               licenseList.addAll( concurrentLic );
            }
            
            printLicenseList(licenseList);
        } else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Layout: mode at 2, one integer lock type at 3, one lock value at 4 and an expired flag at 5;
     * four entries are rejected. Only modes 2 to 4 are accepted, so seat licenses have no set
     * report through this command.
     */
    private void reportLicenseSetPerMode(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
       int argsSize = argApiArgs.size();
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();//Autopass Concurrent Instance 
        ArrayList<License> licenseList = null;
        // Check for required number of arguments.
         if ((argsSize >= m_apiArgReference + 2) && (argsSize != m_apiArgReference + 3)) {

             //Argument index - Licence mode
            //2 - Live Concurrent license  
            //3 - Commuter Concurrent License 
            //4 - All Concurrent License 
            int licenseMode = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            // As in the per-feature form, an invalid mode is reported with the
            // not-enough-arguments message.
            if (licenseMode < 2 || licenseMode > 4) {
                throw new AutopassJException(MESSAGES.getMessage( "exception.args.not.enough"));
            }
            Lock lock = new Lock();
            boolean includeExpiredPasswords = false;
            
            if (argsSize >= m_apiArgReference + 4){
                //Lock Type
                int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 2));
                //Lock Value
                String nodeValue = getValue(argApiArgs, m_apiArgReference + 3);
                //Add it to the Lock
                lock.putValue(nodeType, nodeValue);
            }

            // The flag is read only with exactly six entries; larger sizes keep the lock and leave
            // the flag false.
            if(argsSize == m_apiArgReference + 5)
            {
                // Get whether expired passwords are to be included or not
                int temp = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 4));
                includeExpiredPasswords = (temp == 1);
            }
            
            if (licenseMode == 2) {
               licenseList = new  ArrayList<License>( );
               List<License> concurrentLic = autopassJConcurrent.reportLiveConcurrentLicenseSet(lock, includeExpiredPasswords);
               licenseList.addAll( concurrentLic );
                
            } else if (licenseMode == 3) {
               licenseList = new  ArrayList<License>( );
                List<License> concurrentLic = autopassJConcurrent.reportCommuterConcurrentLicenseSet(lock, includeExpiredPasswords);
               licenseList.addAll( concurrentLic );
                
            } else if (licenseMode == 4) {
                licenseList = new  ArrayList<License>( );
                 List<License> concurrentLic = autopassJConcurrent.reportAllConcurrentLicenseSet(lock, includeExpiredPasswords);
                  licenseList.addAll( concurrentLic );
            }
            
            printLicenseList(licenseList);           
            
        } else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
         }
    }

        /**
     * Remove licenses matching the given feature ID and version.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void removeLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Four entries remove by feature ID at 2 and version at 3; six also read lock types at 4
        // and values at 5. Five are rejected, and seven or more are accepted but ignore the lock
        // positions. The removed licenses are printed afterwards.
        int argsSize = argApiArgs.size();

        // Check for required number of arguments.
        if ((argsSize >= m_apiArgReference + 3) && (argsSize != m_apiArgReference + 4)) {
            
            Lock lock = new Lock();
            //Create Feature object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);

            //Check if the arguments are more than size of lock
            if (argsSize == m_apiArgReference + 5){
                //Lock Type
                lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 3, m_apiArgReference + 4);
            }

            //Remove licences.
            List<License> licenseList = argAutopassJ.removeLicense(lock, featureID, featureVersion);

            printLicenseList(licenseList);
        }
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Remove licenses for the given lock.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void removeLicenseSet(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Two entries use an empty lock and four read lock types at 2 and values at 3. Three are
        // rejected, and five or more are accepted but keep the empty lock.
        int argsSize = argApiArgs.size();

        // Check for argument size1
        if (argsSize == m_apiArgReference + 1 || argsSize >= m_apiArgReference + 3) {
            
            Lock lock = new Lock();
            if ( argsSize == m_apiArgReference + 3 ){
                //Lock Type
                lock = getLockTypeValueMap( argApiArgs, m_apiArgReference + 1, m_apiArgReference + 2 );
            }

            //Remove licences.
            List<License> licenseList = argAutopassJ.removeLicenseSet( lock );

            printLicenseList(licenseList);
        }
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     * Get details of all licenses for the given lock.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void getLicenseStatusDetailSet(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Two entries use the defaults, not explicit and an empty lock; three add the explicit
        // flag at 2; five also read lock types at 3 and values at 4. Four are rejected, and six or
        // more keep the flag but build no lock.
        int argsSize = argApiArgs.size();

        // Check for required number of arguments.
        if (argsSize < m_apiArgReference + 1) {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
        if (argsSize == m_apiArgReference + 3) {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }

        Lock lock = new Lock();

        boolean isExplicit = false;

        if(argsSize >= m_apiArgReference + 2)
        {
            int temp = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            isExplicit = (temp == 1);
        }

        if (argsSize == m_apiArgReference + 4) {
            //Lock Type
            lock = getLockTypeValueMap( argApiArgs, m_apiArgReference + 2, m_apiArgReference + 3 );
        }

        // Both branches make the same call with the flag value, which is true only when the
        // argument was 1.
        if(isExplicit)
        {
            ArrayList<License> licenseList = argAutopassJ.getLicenseDetailSet( lock, true );
            printLicenseList(licenseList);
        }
        else
        {
            ArrayList<License> licenseList = argAutopassJ.getLicenseDetailSet( lock, false );

            printLicenseList(licenseList);
        }
    }

    /**
     * Get details of all licenses matching the given feature ID and version.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void getLicenseStatusDetail(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Four entries query by feature ID at 2 and version at 3; six also read lock types at 4
        // and values at 5. Five are rejected, and seven or more ignore the lock positions.
        int argsSize = argApiArgs.size();

        // Check for required number of arguments.
        if ((argsSize >= m_apiArgReference + 3) && (argsSize != m_apiArgReference + 4)) {

            Lock lock = new Lock();

            //Create Feature object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);

            //Check if the arguements are more than size of lock
            if (argsSize == m_apiArgReference + 5){
                //Lock Type
                lock = getLockTypeValueMap( argApiArgs, m_apiArgReference + 3, m_apiArgReference + 4 );
            }
            
            //Get licence details.
            List<License> licenseList = argAutopassJ.getLicenseDetail(lock, featureID, featureVersion);

            printLicenseList(licenseList);
        }
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }
    /**
     * Records usage of a feature.
     * 
     * invoking by passing featureId, version, lock type, lock value and used capacity.
     * 
     * @param argAutopassJ
     * @param argApiArgs
     */
    
    private void usedFeatureDetails(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
          // Reached through command 1300. The lock, with types at 4 and values at 5, and the used
          // capacity at 6 are read only for exactly seven or eight entries; every other accepted
          // size records usage with an empty lock and capacity 0. Five entries are rejected.
          int argsSize = argApiArgs.size();

        // Check for required number of arguments.
        if ((argsSize >= m_apiArgReference + 3) && (argsSize != m_apiArgReference + 4)) {
          
            Lock lock = new Lock();
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);
           int argUsedCapacity = 0;
            Feature argFeature = new Feature(featureID, featureVersion);
                    if(argsSize == m_apiArgReference + 6)
            {
                lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 3, m_apiArgReference + 4);
                argUsedCapacity = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 5));
            }if(argsSize == m_apiArgReference + 7)
            {
                lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 3, m_apiArgReference + 4);
                argUsedCapacity = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 5));

            }
               String concateDateTime = "20/03/2013 08:30 IST";
               SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm");
               System.out.println("**********************" + concateDateTime);
               Date dt =new Date();
		
		try {
			dt = sdf.parse(concateDateTime);
		} catch (ParseException argException) {		
			argException.printStackTrace();
		} 
              // Usage is recorded through the instance's event accessor with the feature, capacity
              // and lock gathered above.
              argAutopassJ.getEventAccessor().useFeature(argFeature, argUsedCapacity,lock);

        }
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    
    }

    /**
         * This prints LicenseList.
         *
         * @param    argLicenseList
         *                                 <pre>
         *                                 &lt;ul class="miniFixFont"&gt;
         *                                 &lt;li&gt;&lt;i&gt;List of License Objects&lt;/i&gt; - Licenses List.&lt;/li&gt;
         *                                 &lt;/ul&gt;
         *                                 </pre>
         */
        private void printLicenseList(List<License> argLicenseList) {
        // An empty list prints the not-found notice and the loop then does nothing; each license
        // is printed by AutopassJDemoConstants.printLicenseObject.
        if (argLicenseList.size() == 0) {
            System.out.println(MESSAGES.getMessage(("info.no.license.found")));
        }
		
        for (License license : argLicenseList) {
            AutopassJDemoConstants.printLicenseObject(license);
        }
    }

        /**
         * Printer for the FLOATING_LICENSE group, using the tracker layout of
         * AutopassJDemoConstants.
         */
        private void printTrackerLicense( List<License> argLicenseList ) {
            if ( argLicenseList.size() == 0 ) {
                System.out.println( MESSAGES.getMessage( ("info.no.license.found") ) );
            }

            for ( License license : argLicenseList ) {
                AutopassJDemoConstants.printTrackerObject( license );
            }
        }

        /**
         * Prints a flat list of features, with the same not-found notice as the license printers
         * when it is empty.
         */
        private void printExplicitFeature(List<Feature> argLicenseList) {
        if (argLicenseList.size() == 0) {
            System.out.println(MESSAGES.getMessage(("info.no.license.found")));
        }

        for (Feature feature : argLicenseList) {
            AutopassJDemoConstants.printFeatureObject(feature);
        }
    }

    /**
     * Each inner list is one alternative: several features mean all of them are needed together,
     * while a one-element list prints the single-feature heading. An empty inner list prints
     * nothing.
     */
    private void printExplicitFeatures(List<ArrayList<Feature>> argFeatureList) {
        if (argFeatureList.size() == 0) {
            System.out.println(MESSAGES.getMessage(("info.no.license.found")));
        }

        for (Iterator iterator = argFeatureList.iterator(); iterator.hasNext();) {
            List<Feature> features = (ArrayList<Feature>) iterator.next();
            if (features.size() > 1) {
                System.out.println("Feature needs all following feature licenses");
                for (Feature feature : features) {
                    AutopassJDemoConstants.printFeatureObject(feature);
                }
            } else {
                for (Feature feature : features) {
                    System.out.println("Following single featire is required to enable this feature");
                    AutopassJDemoConstants.printFeatureObject(feature);
                }
            }
        }
    }

	/**
	 * Printer for the VUD_LICENSE group of a grouped report.
	 */
	private void printVUDLicense(List<License> argLicenseList) {
		if (argLicenseList.size() == 0) {
			System.out.println( MESSAGES.getMessage(("info.no.license.found")) );
		}
		
		for (License license : argLicenseList) {
			AutopassJDemoConstants.printVUDLicenseDetails(license);
		}
	}
	
	/**
	 * Printer for the CONSUMABLE_LICENSE group of a grouped report.
	 */
	private void printConsumableLicense(List<License> argLicenseList) {
		if (argLicenseList.size() == 0) {
			System.out.println( MESSAGES.getMessage(("info.no.license.found")) );
		}
		
		for (License license : argLicenseList) {
			AutopassJDemoConstants.printConsumableLicensDetails(license);
		}
	}

	/**
	 * Printer for the LC_LICENSE group of a grouped report.
	 */
	private void printLCLicense(List<License> argLicenseList) {
		if (argLicenseList.size() == 0) {
			System.out.println( MESSAGES.getMessage(("info.no.license.found")) );
		}
		
		for (License license : argLicenseList) {
			AutopassJDemoConstants.printLCLicenseDetailsSet(license);
		}
	}
	
    /**
     * Get license status for the given lock.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void getLicenseStatus(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Only two or four entries pass: two query with an empty lock, four read lock types at 2
        // and values at 3. The library returns one License, which is printed directly.
        int argsSize = argApiArgs.size();

        // Check for required number of arguments.
                if ((argsSize == m_apiArgReference + 1) || ((argsSize >= m_apiArgReference + 3) && (argsSize <= m_apiArgReference + 3))){

            Lock lock = new Lock();
            if(argsSize == m_apiArgReference + 3 )
            {
                //Lock Type
                lock = getLockTypeValueMap( argApiArgs, m_apiArgReference + 1, m_apiArgReference + 2 );
            }
            License license = argAutopassJ.getLicenseStatus( lock);

            AutopassJDemoConstants.printLicenseObject( license );

        }
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

    /**
     *This method gets the lock type and the lock value as input, puts them in a map and return the map
     *
     * @param argApiArgs
     * @param argLockTypeArgIndex
     * @param argLockValueArgIndex
     *
     * @return
     *
     */
    private Lock getLockTypeValueMap(ArrayList<String> argApiArgs, int argLockTypeArgIndex, int argLockValueArgIndex) throws AutopassJException{

        //Input comes like lockType~lockType~lockType - 0~4~18
        //Lock Value comes like
        //value,value,value~value,value~value - 0~1~2,0~1,2
        //Lock Value Index
        Lock lock = new Lock();

        // Lock types are separated by a tilde and so are the value groups, so the n-th type pairs
        // with the n-th group. Example: types 2~5 with values x,y~0 give type 2 the values x and y
        // and type 5 an empty value list.
        String lockTypes = getValue(argApiArgs, argLockTypeArgIndex);
        String[] lockTypesList = lockTypes.split("~");

        String nodeValue = getValue(argApiArgs, argLockValueArgIndex);
        // String.split drops trailing empty strings, so values x~ split into one group; against
        // types 2~5 the counts then differ and the check below throws.
        String[] lockTypevalueList = nodeValue.split("~");

        if ((lockTypesList != null) && (lockTypevalueList != null)){
            // Mismatched counts reuse the not-enough-arguments message, which runAllAPI treats as
            // a usage error.
            if (lockTypesList.length != lockTypevalueList.length) {
                throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
            }
            List<String> argListValueList = null;
            int nodeType = 0;
            for (int i = 0; i < lockTypevalueList.length; i++){
                argListValueList = new ArrayList<String>();
                // Values within a group are separated by commas; an entry equal to 0 is skipped,
                // which lets a group of just 0 stand for a type with no values.
                String[] lockvalueList = lockTypevalueList[i].split(",");
                for (int j = 0; j < lockvalueList.length; j++){
                    //Skip null and "0" values
                    if ((lockvalueList[j] != null) && !(lockvalueList[j].equalsIgnoreCase("0"))){
                        argListValueList.add(lockvalueList[j]);
                    }
                }
               // Type text goes through StringUtils.getIntegerValue, and each type is stored with
               // its own fresh value list.
               nodeType = StringUtils.getIntegerValue(lockTypesList[i]);
               lock.putValue(nodeType, argListValueList);
            }
        }
        return lock;
    }

    /**
     * Returns all the Explicit features in which keys are product priorities and values are Feature Name and Feature Version.
     *
     * @param argAutopassJ
     * @throws AutopassJException
     *
     */
    private void getExplicitFeaturesList(AutopassJ argAutopassJ) throws AutopassJException {

        // The result maps an integer key to a list of strings and is printed one entry per line in
        // HashMap order.
        HashMap<Integer, ArrayList<String>> tempHashMap = new HashMap<Integer, ArrayList<String>>();


        tempHashMap = argAutopassJ.getExplicitFeaturesList();

		// An empty map prints the not-found notice and then still prints the heading.
		if ((tempHashMap.size()) == 0) {
			System.out.println( MESSAGES.getMessage(("info.no.features.found")) );
		}
		
		System.out.println( MESSAGES.getMessage(("info.features.found.are")) );

        for (Iterator<Integer> It = tempHashMap.keySet().iterator(); It.hasNext();) {
            int key = It.next();
            System.out.print("\n" + key + ": " + tempHashMap.get(key));

        }
    }

        /**
     * Get licences matching the given feature ID and version for a date.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void getLicenseDetailForDate(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException {
        // Five entries give feature ID at 2, version at 3 and a date at 4; seven also read lock
        // types at 5 and values at 6; six are rejected.
        int argsSize = argApiArgs.size();

        // Check for required number of arguments.
        if ((argsSize >= (m_apiArgReference + 4)) && (argsSize != (m_apiArgReference + 5))){

            Lock lock = new Lock();
            //Create Feature object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);
            //Date
            String strDate = getValue(argApiArgs, m_apiArgReference + 3);
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            // MM/dd/yyyy is parsed with SimpleDateFormat's default lenient mode, so an
            // out-of-range month rolls into the following year; text that cannot be parsed throws
            // ParseException to the caller.
            Date argDate = df.parse(strDate);

            if (argsSize == m_apiArgReference + 6) {
                //Lock Type
                lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 4, m_apiArgReference + 5);
            }

            List<License> licenseList = argAutopassJ.getLicenseDetail(lock, featureID, featureVersion, argDate);

            printLicenseList(licenseList);
        }
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

        /**
     *
     * To get the status of a product feature object, whether a feature object can run or not.
     *
     * @param argAutopassJ
     * @param argApiArgs
     *
     */
    private void productFeatureCanRun(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException {

        // Date at 4 and time at 5 are joined with a space before parsing; six entries query
        // without a lock, eight read lock types at 6 and values at 7, and seven are rejected.
        int argsSize = argApiArgs.size();

        // Check for required number of arguments.
        if ((argsSize >= m_apiArgReference + 5) && (argsSize != m_apiArgReference + 6)) {

            Lock lock = new Lock();
            //Create Feature object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);
            String strDate = getValue(argApiArgs, m_apiArgReference + 3);
            String strTime = getValue(argApiArgs, m_apiArgReference + 4);
            String strDateTime = strDate + " " + strTime;

            // hh is the 1-to-12 hour field and the pattern has no AM/PM marker, so times are read
            // in the morning half unless lenient parsing carries a larger hour over.
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
            Date argDate = df.parse(strDateTime);

            if (argsSize == m_apiArgReference + 7) {
                //Lock Type
                lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 5, m_apiArgReference + 6);
            }

            // The ProductFeature returned for that lock, feature and moment answers each of the
            // five product-feature commands; this one asks canRun.
            ProductFeature prodFtr = argAutopassJ.getProductFeature(lock, featureID, featureVersion, argDate);

            boolean canRun = prodFtr.canRun();
			
            // Both branches print the same message with the boolean, so true and false differ only
            // in the value shown.
            if(canRun) {
                System.out.println( MESSAGES.getFormattedMessage("info.result", canRun) );
            }
            else {
            	System.out.println( MESSAGES.getFormattedMessage("info.result", canRun) );
            }
        }
        else {
                throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

            /**
     *
     * To get the status of a product feature object, whether a product feature object exists in the feature list of
     * AutopassJ or not.
     *
     * @param argAutopassJ
     * @param argApiArgs
     *
     */
    private void productFeatureIsExist(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException {

        // Same layout as the other date-only product-feature commands: feature ID at 2, version at
        // 3, MM/dd/yyyy date at 4, and lock types at 5 and values at 6 with exactly seven entries;
        // six are rejected.
        int argsSize = argApiArgs.size();

        // Check for required number of arguments.
        if ((argsSize >= (m_apiArgReference + 4)) && (argsSize != (m_apiArgReference + 5))) {

            Lock lock = new Lock();
            //Create Feature Object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);
            //Date
            String strDate = getValue(argApiArgs, m_apiArgReference + 3);
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            Date argDate = df.parse(strDate);


            if (argsSize == m_apiArgReference + 6){
                //Lock Type
                lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 4, m_apiArgReference + 5);
            }

            ProductFeature prodFtr = argAutopassJ.getProductFeature(lock, featureID, featureVersion, argDate);

            // The answer comes from isExist on the returned ProductFeature and is printed the same
            // way whichever value it has.
            boolean isExist = prodFtr.isExist();
			
            if(isExist) {
                System.out.println( MESSAGES.getFormattedMessage("info.result", isExist) );
            }
            else {
            	System.out.println( MESSAGES.getFormattedMessage("info.result", isExist) );
            }
            
        }
        else {
                throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

      /**
     *
     * To get the status of a product feature object, whether a product feature is expired or not.
     *
     * @param argAutopassJ
     * @param argApiArgs
     *
     */
    private void productFeatureIsExpired(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException {

        // Builds the same ProductFeature query as productFeatureIsExist and prints isExpired; a
        // date in another format throws ParseException before the library is called.
        int argsSize = argApiArgs.size();

        // Check for required number of arguments.
        if ((argsSize >= (m_apiArgReference + 4)) && (argsSize != (m_apiArgReference + 5))) {

            Lock lock = new Lock();
            //Create Feature object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);
            //Date
            String strDate = getValue(argApiArgs, m_apiArgReference + 3);
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            Date argDate = df.parse(strDate);

            if (argsSize == m_apiArgReference + 6){

                //Lock Type
                lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 4, m_apiArgReference + 5);
            }

            ProductFeature prodFtr = argAutopassJ.getProductFeature(lock, featureID, featureVersion, argDate);

            // The expiry answer refers to the parsed date, not to the current time.
            boolean isExpired = prodFtr.isExpired();
			
            if(isExpired) {
                System.out.println( MESSAGES.getFormattedMessage("info.result", isExpired) );
            }
            else {
            	System.out.println( MESSAGES.getFormattedMessage("info.result", isExpired) );
            }
        }
        else {
                throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

      /**
     *
     * To get the status of a product feature object, whether a product feature object is within the valid node limit.
     *
     * @param argAutopassJ
     * @param argApiArgs
     *
     */
    private void productFeatureIsValidNode(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException {
        
        // Same query as the other product-feature commands, printing isValidNode for the feature
        // at the given date and optional lock.
        int argsSize = argApiArgs.size();

        // Check for required number of arguments.
        if ((argsSize >= (m_apiArgReference + 4)) && (argsSize != m_apiArgReference + 5)){

            Lock lock = new Lock();
            //Create Feature object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);

            //Date
            String strDate = getValue(argApiArgs, m_apiArgReference + 3);
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            Date argDate = df.parse(strDate);

            if (argsSize == m_apiArgReference + 6){
                //Lock Type
                lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 4, m_apiArgReference + 5);
            }

            ProductFeature prodFtr = argAutopassJ.getProductFeature(lock, featureID, featureVersion, argDate);
            boolean isValidNode = prodFtr.isValidNode();
			
            if(isValidNode) {
                System.out.println( MESSAGES.getFormattedMessage("info.result", isValidNode) );
            }
            else {
            	System.out.println( MESSAGES.getFormattedMessage("info.result", isValidNode) );
            }
            
        }
        else{
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

      /**
     *
     * To get the status of a product feature object, whether a product feature object is before start data or not.
     *
     * @param argAutopassJ
     * @param argApiArgs
     *
     */
    private void productFeatureIsBeforeStartDate(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException {

        // Same query again, printing isBeforeStartDate, so the date argument is compared against
        // the feature's start by the library.
        int argsSize = argApiArgs.size();

        // Check for required number of arguments.
        if ((argsSize >= (m_apiArgReference + 4)) && (argsSize != m_apiArgReference + 5)){

            Lock lock = new Lock();
            //Input - Create Feature object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);
            //Date
            String strDate = getValue(argApiArgs, m_apiArgReference + 3);
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            Date argDate = df.parse(strDate);

            if (argsSize == m_apiArgReference + 6){
                //Lock Type
                lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 4, m_apiArgReference + 5);
            }

            ProductFeature prodFtr = argAutopassJ.getProductFeature(lock, featureID, featureVersion, argDate);

            boolean isBeforeStDt = prodFtr.isBeforeStartDate();
			
            if(isBeforeStDt) {
                System.out.println( MESSAGES.getFormattedMessage("info.result", isBeforeStDt) );
            }
            else {
            	System.out.println( MESSAGES.getFormattedMessage("info.result", isBeforeStDt) );
            }
            
        }
        else {
                throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }

      /**
     *
     * To get the status of a product feature object, whether a product feature object is overridden or not.
     *
     * @param argAutopassJ
     * @param argApiArgs
     *
     */
    private void productFeatureIsOveridden(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException {

        // Last of the five product-feature queries, printing isOveridden for the same feature,
        // date and optional lock.
        int argsSize = argApiArgs.size();

        // Check for required number of arguments.
        if ((argsSize >= (m_apiArgReference + 4)) && (argsSize != (m_apiArgReference + 5))){

            Lock lock = new Lock();
            //Create Feature object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);
            //Date
            String strDate = getValue(argApiArgs, m_apiArgReference + 3);
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            Date argDate = df.parse(strDate);

            if (argsSize == m_apiArgReference + 6){
               lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 4, m_apiArgReference + 5);
            }

            ProductFeature prodFtr = argAutopassJ.getProductFeature(lock, featureID, featureVersion, argDate);

            boolean isOverridden = prodFtr.isOveridden();
			
            if(isOverridden) {
                System.out.println( MESSAGES.getFormattedMessage("info.result", isOverridden) );
            }
            else {
            	System.out.println( MESSAGES.getFormattedMessage("info.result", isOverridden) );
            }
            
        }
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
         }
    }

    /**
     * Load a new product definition file.
     * Pass the path of the product definition and optionally its mode to this method.
     *
     * @param argApiArgs
     */
    private void initAutopassJ(ArrayList<String> argApiArgs) throws AutopassJException {
        // Needs the product definition path at 2; an optional mode at 3 defaults to 1, and
        // getProductDefinitionMode turns it into a mode name. Example: path /pd/product.xml with
        // mode 2 stores a new instance whose datasource type property is XML.
        int argsSize = argApiArgs.size();
        String productContext = null;
        String productDefinitionMode = "1";
        
        if (argsSize <= m_apiArgReference + 1) {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
        if (argsSize >= m_apiArgReference + 3) {
            productDefinitionMode = getValue(argApiArgs, m_apiArgReference + 2);
        }
        
        productContext = getValue(argApiArgs, m_apiArgReference + 1);
        productDefinitionMode = getProductDefinitionMode(productDefinitionMode);

        // A path already in the map is reused as it is, so giving a different mode for a known
        // path has no effect.
        if (!m_productContextsMap.containsKey(productContext)) {

            Properties properties = new Properties();
            properties.setProperty("autopassj.pd.datasource.type", productDefinitionMode);
            properties.setProperty("autopassj.pd.file.path", productContext);

            // Contexts created here receive no data source and no schedulers, unlike the one built
            // by the constructor.
            setContext(productContext, new AutopassJ(properties, null,null,null));
        }

        // Set only after the map holds the path, so if the AutopassJ constructor throws, the
        // current context stays unchanged.
        m_productContext = productContext;
        System.out.println(MESSAGES.getFormattedMessage("info.product.context.set", m_productContext));
        
    }

    /**
     * Acquires capacity fromfloating pool
     *
     * @param autopassJ
     * @param argApiArgs
     * @throws AutopassJException
     */
    private void acquireCapacity(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Layout: implicit feature ID at 2 and version at 3, lock types at 4 and values at 5,
        // capacity at 6, then explicit ID and version pairs from 7. Example: nine entries pass
        // both checks and supply one explicit pair; eight leave one stray entry and are rejected.
        AutopassJConcurrent autopassJConcurrent = autopassJ.getAutopassJConcurrentInstance();//Autopass Concurrent Instance 
        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 6) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        // The literal 7 is where the pairs start when m_apiArgReference is 1.
        if ((argsSize - 7) % 2 != 0) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        Lock lock = new Lock();
        List<Feature> featureDetailList = new ArrayList<Feature>();

        int count = m_apiArgReference + 1;//initial count  (1 is default)
        //Implicit feature id and version
        int impFeatureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
        count = count + 1;
        String impFeatureVersion = getValue(argApiArgs, count);
        count = count + 1;
        FeatureDetails impFeatureDetails = new FeatureDetails();
        impFeatureDetails.setFeatureID(impFeatureID);
        impFeatureDetails.setFeatureVersion(impFeatureVersion);

        //Lock type and lock value follow the implicit feature
        lock = getLockTypeValueMap(argApiArgs, count++, count++);

        // Left-to-right evaluation passed 4 and 5 to the lock parser and left count at 6, the
        // capacity position.
        int capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count));
        count = count + 1;
        // The even-count check above guarantees each pair has its version entry.
        while (count < argsSize) {

            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;

            //Explicit Feature Version
            String featureVersion = getValue(argApiArgs, count);
            count = count + 1;

            Feature featureDetails = new Feature(featureID, featureVersion);
            featureDetailList.add(featureDetails);
        }

          // The implicit feature, the explicit alternatives, the lock and the capacity travel
          // together in one LockUnit.
          LockUnit argLockUnit = new LockUnit(impFeatureID,impFeatureVersion,featureDetailList, lock,capacity);      
        autopassJConcurrent.acquireCapacity(argLockUnit);
        
           // After acquiring, the non-explicit license details for the same lock are grouped and
           // printed like a license report.
           ArrayList<License> licenseList = autopassJ.getLicenseDetailSet(lock, false);
           HashMap<String, ArrayList<License>> mapLicenses = autopassJ.reportLicenseType(licenseList);

          for (Map.Entry<String, ArrayList<License>> entry : mapLicenses.entrySet()) {

            if (entry.getKey() == null || entry.getKey().equals("")) {

                continue;

            } else if (entry.getKey().equals("VUD_LICENSE")) {

                printVUDLicense(entry.getValue());

            } else if (entry.getKey().equals("CONSUMABLE_LICENSE")) {

                printConsumableLicense(entry.getValue());

            } 
            else if (entry.getKey().equals("LC_LICENSE")) {

                printLCLicense(entry.getValue());
            } else if (entry.getKey().equals( "FLOATING_LICENSE" )) {

                printTrackerLicense( entry.getValue() );
            }
                else if (entry.getKey().equals("OTHER_LICENSES")) {

                printLicenseList(entry.getValue());
            }

        }           

		
    }

    /**
     * Releases capacity from floating pool
     *
     * @param autopassJ
     * @param argApiArgs
     * @throws AutopassJException
     */
    private void releaseCapacity(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Lock types at 2 and values at 3, then triples of explicit ID, version and capacity from
        // 4. Together the two size checks need at least seven entries: five or six pass the first
        // check but leave a partial triple.
        AutopassJConcurrent autopassJConcurrent = autopassJ.getAutopassJConcurrentInstance();//Autopass Concurrent Instance 
        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 4) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        if ((argsSize - 4) % 3 != 0) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        Lock lock = new Lock();
        List<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();

        int count = m_apiArgReference + 1;//initial count  (1 is default)
        //incrementing count for locks
        lock = getLockTypeValueMap(argApiArgs, count++, count++);

        int capacity = 0;
        while (count < argsSize) {
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;
            String featureVersion = getValue(argApiArgs, count);
            count = count + 1;
            capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;
            FeatureDetails featureDetails = new FeatureDetails();
            featureDetails.setFeatureID(featureID);
            featureDetails.setFeatureVersion(featureVersion);
            featureDetails.setCapacity(capacity);
            featureDetailList.add(featureDetails);
        }
        // Each ReleasedUnit names an implicit feature and maps explicit features to the amount
        // released; a unit with an empty map prints its own no-capacity line and is skipped.
        List<ReleasedUnit> releasedCapacityList = autopassJConcurrent.releaseCapacity(lock, featureDetailList);
        if (releasedCapacityList.isEmpty()) {
            System.out.println("No Capacity to release");
        } else {
            for (ReleasedUnit releasedUnit : releasedCapacityList) {
                System.out.println("Release Details for Feature " + releasedUnit.getImplicitFeature().getFeatureID() + ":" + releasedUnit.getImplicitFeature().getFeatureVersion() + ".");
                if (releasedUnit.getReleaseMap().isEmpty()) {
                    System.out.println("No Capacity to release.");
                    continue;
                }
                System.out.println("FeatureId:Feature Version\t\t\t\t" + "Capacity Released.");
                for (Map.Entry<Feature, Long> entry : releasedUnit.getReleaseMap().entrySet()) {
                    System.out.println(entry.getKey().getFeatureID() + "\t\t:" + entry.getKey().getFeatureVersion() + "\t\t\t\t" + entry.getValue());
                }
            }
        }
    }

    /**
     * Checks out floating licenses from floating pool
     *
     * @param autopassJ
     * @param argApiArgs
     * @throws AutopassJException
     */
    private void checkOut(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Layout: explicit flag at 2, lock types at 3 and values at 4, then groups of four (ID,
        // version, capacity, minutes) from position 5. Three or four entries pass the first check
        // but fail the remainder check, since Java's remainder keeps the sign (-2 and -1); five
        // entries pass with an empty feature list.
        AutopassJConcurrent autopassJConcurrent = autopassJ.getAutopassJConcurrentInstance();//Autopass Concurrent Instance 
        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 2) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        if ((argsSize - 5) % 4 != 0) {
            //Each explicit feature needs 4 arguments
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        Lock lock = new Lock();
        List<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();

        int isExp = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));

        //Create Lock with the remaining arguments
        lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 2, m_apiArgReference + 3);
        //Feature arguments start after the lock
        int count = 5;
        // Example: nine entries form one group at positions 5 to 8, and count ends at 9.
        while (count < argsSize) {
            //Create Explicit feature details
            //Explicit Feature Id
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;

            //Explicit Feature Version
            String featureVersion = getValue(argApiArgs, count);
            count = count + 1;

            //Capacity
            long capacity = StringUtils.getLongValue(getValue(argApiArgs, count));
            count = count + 1;

            int noOfMinutes = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;
            FeatureDetails featureDetails = new FeatureDetails();
            featureDetails.setFeatureID(featureID);
            featureDetails.setFeatureVersion(featureVersion);
            featureDetails.setCapacity(capacity);
            // Floating checkouts carry zero commuter days; the minutes value sets the expiry
            // instead.
            featureDetails.setNoOfCommuterDays(0);
            featureDetails.setExpiryInMinutes(noOfMinutes);
            //Add this explicit feature details to List
            featureDetailList.add(featureDetails);
        }

        boolean isExplicit = isExp == 1 ? true : false;
        //Check out
        List<Result> licenseList = autopassJConcurrent.checkOut(isExplicit, lock, featureDetailList);

        printLicenses(licenseList);

    }

    /**
     * Checks out floating licenses from floating pool with the given lock
     *
     * @param autopassJ
     * @param argApiArgs
     * @throws AutopassJException
     */
    private void checkOutWithLock(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Lock types at 2 and values at 3, then four-value groups from 4; four entries pass with
        // no features. The explicit flag is fixed at 0, and true is passed as the extra argument
        // of the checkOut overload.
        AutopassJConcurrent autopassJConcurrent = autopassJ.getAutopassJConcurrentInstance();//Autopass Concurrent Instance 
        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 2) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        if ((argsSize - 4) % 4 != 0) {
            //Each explicit feature needs 4 arguments
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        Lock lock = new Lock();
        List<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();

        int isExp = 0;

        //isExplicit argument is always 0
        //Create Lock with the remaining arguments
        lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 1, m_apiArgReference + 2);

        //Incrementing with 1 to start with the count
        int count = (m_apiArgReference + 2) + 1;
        while (count < argsSize) {
            //Create Explicit feature details
            //Explicit Feature Id
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;

            //Explicit Feature Version
            String featureVersion = getValue(argApiArgs, count);
            count = count + 1;

            //Capacity
            int capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;

            int noOfMinutes = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;
            FeatureDetails featureDetails = new FeatureDetails();
            featureDetails.setFeatureID(featureID);
            featureDetails.setFeatureVersion(featureVersion);
            featureDetails.setCapacity(capacity);
            featureDetails.setNoOfCommuterDays(0);
            featureDetails.setExpiryInMinutes(noOfMinutes);
            //Add this explicit feature details to List
            featureDetailList.add(featureDetails);
        }
        boolean isExplicit = isExp == 1 ? true : false;
        //Check out
        List<Result> licenseList = autopassJConcurrent.checkOut(isExplicit, lock, featureDetailList, true);

        printLicenses(licenseList);

    }

    /**
     * This method checks out floating licenses from floating pool with client
     * side validation
     *
     * @param autopassJ
     * @param argApiArgs
     * @throws AutopassJException
     */
    private void checkOutWithValidation(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Lock types at 2, values at 3 and a lock-to-license flag at 4, true only for 1, then
        // four-value groups from 5; five entries pass with no features.
        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 3) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        if ((argsSize - 5) % 4 != 0) {
            //Each explicit feature needs 4 arguments
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        Lock lock = new Lock();
        List<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();

        //Create Lock with the remaining arguments
        //incrementing count for locks - lock type and lock value
        lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 1, m_apiArgReference + 2);

        //lock required for check out flag
        int lockToCheckOut = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 3));

        boolean lockToLicenseFlag = lockToCheckOut == 1 ? true : false;

        //Incrementing with 1 to start with the count
        int count = (m_apiArgReference + 3) + 1;
        while (count < argsSize) {
            //Create Explicit feature details
            //Explicit Feature Id
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;

            //Explicit Feature Version
            String featureVersion = getValue(argApiArgs, count);
            count = count + 1;

            //Capacity
            int capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;

            int noOfMinutes = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;
            FeatureDetails featureDetails = new FeatureDetails();
            featureDetails.setFeatureID(featureID);
            featureDetails.setFeatureVersion(featureVersion);
            featureDetails.setCapacity(capacity);
            featureDetails.setNoOfCommuterDays(0);
            featureDetails.setExpiryInMinutes(noOfMinutes);
            //Add this explicit feature details to List
            featureDetailList.add(featureDetails);
        }

        //Get license details with validation
        List<Result> licenseList = autopassJ.getLicenseDetail(lock, featureDetailList, lockToLicenseFlag);

        // Unlike the other checkouts, the request goes through AutopassJ.getLicenseDetail rather
        // than the concurrent instance, and its results are printed the same way.
        printLicenses(licenseList);

    }

    /**
     * This method checks in floating licenses to floating pool
     *
     * @param autopassJ
     * @param argApiArgs
     * @throws AutopassJException
     */
    private void checkIn(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
       
        AutopassJConcurrent autopassJConcurrent = autopassJ.getAutopassJConcurrentInstance();//Autopass Concurrent Instance 

        int argsSize = argApiArgs.size();
        // With a minimum of seven entries the three flags and the lock must all be present even
        // when no feature pairs follow.
        if (argsSize < m_apiArgReference + 6) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        // Layout: simple, explicit and force flags at 2 to 4, lock at 5 and 6, then ID and version
        // pairs from 7.
        if ((argsSize - 7) % 2 != 0) {
            //Each explicit feature needs 2 arguments
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        Lock lock = new Lock();
        List<Feature> featureList = new ArrayList<Feature>();
        int isSimple = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
        int isExp = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 2));

        int isForce = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 3));

        lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 4, m_apiArgReference + 5);


        //Incrementing with 1 to start with the count
        int count = (m_apiArgReference + 5) + 1;
        while (count < argsSize) {
            //Create Explicit feature details
            //Explicit Feature Id
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;

            //Explicit Feature Version
            String featureVersion = getValue(argApiArgs, count);
            count = count + 1;

            Feature feature = new Feature(featureID, featureVersion);
            //Add this explicit feature details to List
            featureList.add(feature);
        }
        boolean isExplicit = isExp == 1 ? true : false;
        //Checkin
        boolean isForceCheckIn = isForce == 1 ? true : false;
        boolean isSimpleCheckIn = isSimple == 1 ? true : false;
        List<Result> licenseList = new ArrayList<Result>();
        // A simple flag of 1 checks in floating licenses and honours the force flag; any other
        // value checks in commuter licenses, and the force flag is then not used.
        if (isSimpleCheckIn) {
            licenseList = autopassJConcurrent.checkIn(isExplicit, isForceCheckIn, lock, featureList);
        } else {
            licenseList = autopassJConcurrent.checkInCommuter(isExplicit, lock, featureList);

        }
        printLicenses(licenseList);

    }

    /**
     * This method to the checkIn License
     *
     * @param autopassJ
     * @param argApiArgs
     */
    private void checkInLicense(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        
        // Lock types at 2 and values at 3, then one license string per entry from 4, each wrapped
        // in a FloatingLicense; at least one license string is required by the size check.
        AutopassJConcurrent autopassJConcurrent = autopassJ.getAutopassJConcurrentInstance();//Autopass Concurrent Instance 

        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 4) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        Lock lock = new Lock();
        List<FloatingLicense> licenseList = new ArrayList<FloatingLicense>();

        //Create Lock with the remaining arguments
        lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 1, m_apiArgReference + 2);
        //Incrementing with 1 to start with the count
        int count = (m_apiArgReference + 2) + 1;
        while (count < argsSize) {
            //License string
            String license = getValue(argApiArgs, count);
            FloatingLicense floatingLicense = new FloatingLicense(license);
            count = count + 1;
            licenseList.add(floatingLicense);
        }
        //Checkin
        List<Result> resultList = autopassJConcurrent.checkIn(lock, licenseList);
        printLicenses(resultList);
    }

    /**
     * Same layout as checkInLicense, with the wrapped license strings passed to renew instead of
     * checkIn.
     */
    private void renewLicense(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        
        AutopassJConcurrent autopassJConcurrent = autopassJ.getAutopassJConcurrentInstance();//Autopass Concurrent Instance 
        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 4) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        Lock lock = new Lock();
        List<FloatingLicense> licenseList = new ArrayList<FloatingLicense>();
        //Create Lock with the remaining arguments
        lock = getLockTypeValueMap(argApiArgs,m_apiArgReference+1, m_apiArgReference+2);

        //Incrementing with 1 to start with the count
        int count = (m_apiArgReference + 2) + 1;

        while (count < argsSize) {

            String license = getValue(argApiArgs, count);
            FloatingLicense floatingLicense = new FloatingLicense(license);
            count = count + 1;
            licenseList.add(floatingLicense);
        }
        //Renew
        List<Result> resultList = autopassJConcurrent.renew(lock, licenseList); 
        printLicenses(resultList);
    }
    
    /**
     * This method is for getting the details of unsupported licenses
     * @param argAutopassJ
     * @param argApiArgs
     * @throws AutopassJException 
     */
    private void getUnsuportedLicenses(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // The number at 2 picks the category despite its local name: 0 gives DEPENDS_ON, 1 gives
        // OVERRIDDEN and any other value gives ALL.
        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 2) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        // Fetching command line arguments
        int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
        
        //Depicts the Unsupported license type(0 - Depends On Licenses,1 - Overridden Licenses,All.)
        UnReportedLicenseType unReportedLicenseType = featureID == 0 ? UnReportedLicenseType.DEPENDS_ON : featureID == 1 ? UnReportedLicenseType.OVERRIDDEN : UnReportedLicenseType.ALL; 
        // Get the unreported licenses of the selected type
        Map<UnReportedLicenseType, List<License>> licenseList = argAutopassJ.getUnReportedLicenses(unReportedLicenseType);
        
        // Only the three listed keys are printed, each only when present in the returned map; any
        // other key is not printed.
        if (licenseList.containsKey(UnReportedLicenseType.DEPENDS_ON)) {
            // prints the Depends On Licenses
            printLicenseList(licenseList.get(UnReportedLicenseType.DEPENDS_ON));
        }

        if (licenseList.containsKey(UnReportedLicenseType.OVERRIDDEN)) {
            // prints the Overriden licenses
            printLicenseList(licenseList.get(UnReportedLicenseType.OVERRIDDEN));
        }
        if (licenseList.containsKey(UnReportedLicenseType.INVALID_LICENSE)) {
            // prints the invalid licenses
            printLicenseList(licenseList.get(UnReportedLicenseType.INVALID_LICENSE));
        }
    }


    /**
     * Lock types at 2 and values at 3, then pairs of license string and commuter days from 4. The
     * size must be even and at least six, so six entries renew one license and an odd size is
     * rejected.
     */
    private void renewCommuterLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();//Autopass Concurrent Instance 
        //Check for required number of arguments.
        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 5) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }

        if (argsSize % 2 != 0) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        Lock lock = new Lock();
        List<FloatingLicense> licenseList = new ArrayList<FloatingLicense>();
        //Create Lock with the remaining arguments                 
        
        lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 1, m_apiArgReference + 2);
        
        //Incrementing with 1 to start with the count
        int count = (m_apiArgReference + 2) + 1;

        List<LicenseDetails> licenseDetails = new ArrayList<LicenseDetails>();
        while (count < argsSize) {
            //Get license Data
            String license = getValue(argApiArgs, count);
            FloatingLicense floatingLicense = new FloatingLicense(license);
            count = count + 1;
            licenseList.add(floatingLicense);

            //Get commuter days
            int commuterDays = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;
            LicenseDetails ld = new LicenseDetails();
            ld.setFloatingLicense(floatingLicense);
            ld.setCommuterNoOfDays(commuterDays);
            
            licenseDetails.add(ld);
        }
            List<Result> resultList = autopassJConcurrent.renewCommuter(lock, licenseDetails);
            printLicenses(resultList);
        
    }
    

    /**
     * This method gets the commuter days and renews the licenses for specified
     * number of commuter days
     *
     * @param autopassJ
     * @param argApiArgs
     * @throws AutopassJException
     */
    private void renewCommuter(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Explicit flag at 2, lock types at 3 and values at 4, then triples of feature ID, version
        // and commuter days from 5. Four entries fail the remainder check (-1), five pass with no
        // features, and eight renew one feature.
        AutopassJConcurrent autopassJConcurrent = autopassJ.getAutopassJConcurrentInstance();//Autopass Concurrent Instance 
        
        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 3) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        if ((argsSize - 5) % 3 != 0) {
            //Each explicit feature needs 3 arguments
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        Lock lock = new Lock();
        List<FeatureDetails> featureList = new ArrayList<FeatureDetails>();
        int isExp = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));

        //Create Lock with the remaining arguments 

        lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 2, m_apiArgReference + 3);

        int count = 5;
        while (count < argsSize) {
            //Create Explicit feature details
            //Explicit Feature Id
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;
            String featureVersion = getValue(argApiArgs, count);
            count = count + 1;
            //Commuter days
            int noOfCommuterDays = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;

            FeatureDetails feature = new FeatureDetails();
            feature.setNoOfCommuterDays(noOfCommuterDays);
            feature.setFeatureID(featureID);
            feature.setFeatureVersion(featureVersion);
            featureList.add(feature);
        }
        boolean isExplicit = isExp == 1 ? true : false;

        List<Result> licenseList = autopassJConcurrent.renewCommuter(isExplicit, lock, featureList);

        printLicenses(licenseList);

    }

   /**
     * Renews the licenses
     * @param autopassJ
     * @param argApiArgs
     * @throws AutopassJException
     */
   private void renew(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
       // Explicit flag at 2, lock types at 3 and values at 4, then ID and version pairs from 5;
       // four entries fail the remainder check, five pass with no features and seven renew one
       // feature.
       AutopassJConcurrent autopassJConcurrent = autopassJ.getAutopassJConcurrentInstance();//Autopass Concurrent Instance 
	
        //Arguments check
        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 3) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        if ((argsSize - 5) % 2 != 0) {
            //Each explicit feature needs 2 arguments
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
	//Explicit flag
        Lock lock = new Lock();
        List<Feature> featureList = new ArrayList<Feature>();
        
        int isExp = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));

        //Create Lock with the remaining arguments 
    
		lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 2, m_apiArgReference + 3);

        
        int count = 5;
        while (count < argsSize) {
            //Create Explicit feature details
            //Explicit Feature Id
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
            count = count + 1;
            //Explicit Feature Version
            String featureVersion = getValue(argApiArgs, count);
            count = count + 1;

            Feature feature = new Feature(featureID, featureVersion);
            featureList.add(feature);
        }
        boolean isExplicit = isExp == 1 ? true : false;

               
        List<Result> licenseList= autopassJConcurrent.renew(isExplicit, lock, featureList );
        
        
        printLicenses(licenseList);

    }
    
    /**
     * Prints the error details for the given error code.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void getErrorDetail(AutopassJ argAutopassJ, ArrayList<String> argApiArgs)  throws AutopassJException   {
        // Looks up the single error code given at 2 and prints its code and message; the instance
        // passed in is not used.
        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 2) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        int errorCode = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference+1));
        ErrorDetails errordetails = ExceptionUtility.getErrorDetail(errorCode);//get error details
        System.out.println("Error Code : "+ errordetails.getErrorCode());
        System.out.println("Error Message : "+ errordetails.getErrorMessage());
    }

     /**
     * Prints all error details.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void getErrorDetails(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        
        // Prints every error code and message known to ExceptionUtility, ignoring the arguments.
        List<ErrorDetails> errordetails = ExceptionUtility.getErrorDetails();//get all error details 
        for(ErrorDetails error : errordetails){
                System.out.println("Error Code : "+ error.getErrorCode());
                System.out.println("Error Message : "+ error.getErrorMessage());
                
                }
    }

    /**
     * Reads a number at 2 and hands it to ExceptionUtility.getApiErrorDetails; this method prints
     * nothing itself.
     */
    private void getErrorDetailsForGivenAPI(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        int argsSize = argApiArgs.size();
        if (argsSize < m_apiArgReference + 2) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        }
        int errorCode = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference+1));
        ExceptionUtility.getApiErrorDetails(errorCode);//get error details for given API

    }
    
    /**
     * Maps 1, 2 and 3 to the Text, XML and DB mode names; any other number keeps the default from
     * DefaultValues.
     */
    private String getProductDefinitionMode(String argMode) {
        String productDefinitionMode =DefaultValues.getDefaultProductDefinitionMode();
        
        int mode = StringUtils.getIntegerValue(argMode);
        
        if (mode == 1) {
            
            productDefinitionMode = ProductDefinitionConstants.ProductDefinitionMode.Text.name();
        }
        else if (mode == 2) {
            
            productDefinitionMode = ProductDefinitionConstants.ProductDefinitionMode.XML.name();
        }
        else if (mode == 3) {
            
            productDefinitionMode = ProductDefinitionConstants.ProductDefinitionMode.DB.name();
        }
        
        return productDefinitionMode;
    }

    /**
     * Every positional read goes through here, so surrounding spaces never reach the library; an
     * index past the end throws IndexOutOfBoundsException, which executeAPI does not catch.
     */
    public String getValue(ArrayList<String> argApiArgs, int argIndex) {
        return argApiArgs.get(argIndex).trim();
    }

    /**
     * Read the selected properties file.
     *
     * @param    argPropertiesFile
     *                                 <pre>
     *                                 &lt;ul class="miniFixFont"&gt;
     *                                 &lt;li&gt;&lt;i&gt;String&lt;/i&gt; - Properties file.&lt;/li&gt;
     *                                 &lt;/ul&gt;
     *                                 </pre>
     * @return    ArrayList
     *                                 <pre>
     *                                 &lt;ul class="miniFixFont"&gt;
     *                                 &lt;li&gt;&lt;i&gt;ArrayList&lt;/i&gt; - List of lines in the file.&lt;/li&gt;
     *                                 &lt;/ul&gt;
     *                                 </pre>
     */
    private ArrayList<String> readPropertiesFile(String argPropertiesFile) {
        // Keeps every line except those starting with # or ! and those that are empty, so a line
        // of spaces only is kept. Any failure prints a message and returns the lines gathered so
        // far, possibly none, which runAllAPI then rejects.
        ArrayList<String> list = new ArrayList<String>();

        try {
            FileInputStream fileInputStream = new FileInputStream(argPropertiesFile);
            
            DataInputStream dataInputStream = new DataInputStream( fileInputStream );
            BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( dataInputStream ) );
            String apiLine = null;
            while ( ( apiLine = bufferedReader.readLine() ) != null ) {
                if (!(apiLine.startsWith( "#" ) || apiLine.startsWith("!") || apiLine.equals(""))) {
                    list.add( apiLine );
                }
            }

            fileInputStream.close();
            dataInputStream.close();
            bufferedReader.close();
        }
        catch ( Exception e ) {
            System.out.println( MESSAGES.getFormattedMessage("exception.error.reading.file", argPropertiesFile) );
        }
        return list;
    }
    /**
     * Get enabled licences matching the given feature ID and version.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void getEnabledExplicitLicenses(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Uses only the feature ID at 2 and version at 3; larger sizes are accepted but the extra
        // entries are ignored, and five entries are rejected.
        int argsSize = argApiArgs.size();
        
        // Check for required number of arguments.
        if ((argsSize >= m_apiArgReference + 3) && (argsSize != m_apiArgReference + 4)) {

            Lock lock = new Lock();

            boolean includeExpiredPasswords = false;
            //Create Feature Object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);

            
            // Get the licence report
            List<Feature> licenseList = argAutopassJ.getEnabledExplicitLicenses(featureID, featureVersion);

                 printExplicitFeature(licenseList);
        }
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }
    /**
     * Get enabled licences with Locks matching the given feature ID and version.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void getEnabledExplicitLicensesWithLock(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Adds lock types at 4 and values at 5 when six or more entries are given; four entries
        // use an empty lock and five are rejected.
        int argsSize = argApiArgs.size();
        // Check for required number of arguments.
        if ((argsSize >= m_apiArgReference + 3) && (argsSize != m_apiArgReference + 4)) {

            Lock lock = new Lock();

            boolean includeExpiredPasswords = false;
            //Create Feature Object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);

            //Check if the arguemnts are more than size of lock
            if (argsSize >= m_apiArgReference + 5){
                //Lock Type
                lock = getLockTypeValueMap(argApiArgs, m_apiArgReference + 3, m_apiArgReference + 4);
            }
            
            // Get the licence report
            List<Feature> licenseList = argAutopassJ.getEnabledExplicitLicensesWithLock(featureID, featureVersion, lock);

                printExplicitFeature(licenseList);           
           
        }
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }
    
    /**
     * Get all explicit licences matching the given implicit feature ID and version.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    private void getAllExplicitLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        // Lists the explicit features for the implicit feature ID at 2 and version at 3; no lock
        // is used.
        int argsSize = argApiArgs.size();
        
        // Check for required number of arguments.
        if ((argsSize >= m_apiArgReference + 3) && (argsSize != m_apiArgReference + 4)) {

            Lock lock = new Lock();

            //Create Feature Object
            int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            String featureVersion = getValue(argApiArgs, m_apiArgReference + 2);

            // Get the licence report
            List<Feature> licenseList = argAutopassJ.getAllExplicitFeature(featureID, featureVersion);

                printExplicitFeature(licenseList);    

            
           
        }
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }
    
    /**
     *Perform the cleanup for some of the clock tampered licenses.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    public void performCleanup(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
         // Sends the license key at 2 and prints the message the library returns; three entries or
         // five and more pass, four are rejected.
         int argsSize = argApiArgs.size();
        
        // Check for required number of arguments.
        if ((argsSize >= (m_apiArgReference + 2)) && (argsSize != (m_apiArgReference + 3))) {

            String argLicenseKey = getValue(argApiArgs,m_apiArgReference + 1);
              
           String message = argAutopassJ.performCleanup(argLicenseKey);
           
           System.out.println(message);
        }
        
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
    }
    
         /**
     *This method gets all clock tampered licenses.
     *
     * @param argAutopassJ
     * @param argApiArgs
     */
    public void getAllClockTamperedLicenseKeys(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        
         // Two entries use an empty lock and four read lock types at 2 and values at 3; any other
         // size is rejected.
         int argsSize = argApiArgs.size();
         Lock lock = new Lock();
        
        // Check for required number of arguments.
         if (argsSize != m_apiArgReference+1 && argsSize != m_apiArgReference+3) {
             throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
         }
         if ( argsSize == m_apiArgReference + 3 ) 
         {//LockType and Lock Values exist
              lock = getLockTypeValueMap( argApiArgs, m_apiArgReference + 1, m_apiArgReference + 2 );
         }
        
         List<License>  licenselist = argAutopassJ.getAllClockTamperedLicenseKeys(lock);
         printLicenseList(licenselist);
      
    }
    
        /**
         * Date at 2 in MM/dd/yyyy, with lock types at 3 and values at 4 when five or more entries
         * are given; four are rejected. Results are grouped and printed like a license report.
         */
        public void getAllImplicitLicenses( AutopassJ argAutopassJ, ArrayList<String> argApiArgs ) throws AutopassJException, ParseException {
        int argsSize = argApiArgs.size();
        Lock lock = new Lock();

        if((argsSize>=(m_apiArgReference+2))&&(argsSize !=(m_apiArgReference+3))){
        String strDate= getValue(argApiArgs, m_apiArgReference+1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date argDate = dateFormat.parse(strDate); 
        
        if ( argsSize >= m_apiArgReference + 4 ) {
            lock = getLockTypeValueMap( argApiArgs, m_apiArgReference + 2, m_apiArgReference + 3 );
        }

        ArrayList<License> licenseList = argAutopassJ.getAllImplicitLicenses(argDate,lock);
        
             HashMap<String, ArrayList<License>> mapLicenses = argAutopassJ.reportLicenseType( licenseList );

            for (Map.Entry<String, ArrayList<License>> entry : mapLicenses.entrySet()) {

                if (entry.getKey() == null || entry.getKey().equals("")) {

                    continue;

                } else if (entry.getKey().equals("VUD_LICENSE")) {

                    printVUDLicense(entry.getValue());

                } else if (entry.getKey().equals("CONSUMABLE_LICENSE")) {

                    printConsumableLicense(entry.getValue());

                } else if (entry.getKey().equals("LC_LICENSE")) {

                    printLCLicense(entry.getValue());
                } else if (entry.getKey().equals( "FLOATING_LICENSE" )) {

                    printTrackerLicense( entry.getValue() );
                } else if (entry.getKey().equals("OTHER_LICENSES")) {

                    printLicenseList(entry.getValue());
                }

            }
        }
        else
        {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
        
    }
    /**Function which get the set sequence
     * 
     * @param argAutopassJ 
     */
    private String getSequence(AutopassJ argAutopassJ)
    {
        
        // Returns the concurrent instance's sequence as text; executeAPI prints it.
        return (argAutopassJ.getAutopassJConcurrentInstance()).getSequence().toString();
        
    }
    /**
     * Functionality which set the sequence.
     * @param argAutopassJ
     * @param argApiArgs
     * @throws AutopassJException 
     */
    private void setSequence(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
    {
        // Needs exactly three entries; 1 selects PRIMARY and every other number SECONDARY.
        // Exceptions from parsing or the setter become an AutopassJException prefixed with the
        // illegal-argument message.
        int argsSize = argApiArgs.size();
        AutopassJConcurrent concurrent = argAutopassJ.getAutopassJConcurrentInstance();
        if(argsSize != m_apiArgReference + 2) 
        {
                throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }
       
        else
        {
              
                 try
                 {
                     int sequenceType = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
                    if(sequenceType == 1)
                    {
                        concurrent.setSequence(LicenseServer.Sequence.PRIMARY);
                    }
                    else
                    {
                        concurrent.setSequence(LicenseServer.Sequence.SECONDARY);
                    }
              }
                 catch(Exception argException)
                 {
                  throw new AutopassJException(MESSAGES.getMessage("exception.illegal.argument") + argException.toString());
                 }
                  
         
        }
    }
    /**
     * Function sets the License Model
     * 
     * @param argAutopassJ
     * @param argApiArgs
     * @throws AutopassJException 
     */
    private void setLicenseMode(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        
        int argsSize = argApiArgs.size();
        
        // Check for required number of arguments.
        if (argsSize != m_apiArgReference + 2) {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        } 
        else
        {     
            // Needs exactly three entries, the model number at 2.
            int licenseModel = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));
            // The license models are 1 to 7 (SEAT_ALL_CONCURRENT_LICENSE_MODEL)
            if(licenseModel < 1 || licenseModel > 7)
            {
                throw new AutopassJException(9505, MESSAGES.getMessage("exception.invalid.mode"));
            }
            else
            {
                // The model is stored on the AutopassJ instance and then echoed by name through
                // displayModel.
                argAutopassJ.setLicenseModel(licenseModel);
                displayModel(licenseModel);      
            }
        }        
    }
    
    /**
     * Sets the client server time difference in days.
     * 
     * @param argAutopassJ
     * @param argApiArgs
     * @throws AutopassJException 
     */
    private void setTimeDifference(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException {
        
        // The day count at 2 is converted to milliseconds; because days is a long, the product
        // stays in long arithmetic, so 2 days give 172,800,000.
        int argsSize = argApiArgs.size();
        
        // Check for required number of arguments.
        if (argsSize != m_apiArgReference + 2) {
            throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
        } 
        else
        {     
            long days = StringUtils.getIntegerValue(getValue(argApiArgs, m_apiArgReference + 1));

			// A fresh AutopassJServer wraps the instance on each call, and the value printed below
			// is read back from that same object.
			AutopassJServer autopassJServer = new AutopassJServer(argAutopassJ);	
			
			autopassJServer.setClientServerTimeDifference(days * 24 * 60 * 60 * 1000L );
			
            System.out.println("\n Time difference in days is : " + days + " days");
            System.out.println("\n Time difference in Milli Seconds is : " + autopassJServer.getClientServerTimeDifference());
        }        
    }
    
    /**
     * Function  to get the license mode.
     * 
     * @param argAutopassJ
     * @param argApiArgs
     * @throws AutopassJException 
     */
    private void getLicenseMode(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
    {
        // Accepts only the command itself, two entries, and prints the current model's name.
        int argsSize = argApiArgs.size();
        
        // Check for required number of arguments.
        if (argsSize == (m_apiArgReference + 1)) {
            
            int model = argAutopassJ.getLicenseModel();
            displayModel(model);
        }
        else {
            throw new AutopassJException( MESSAGES.getMessage("exception.args.not.enough"));
        }       
    }
    
    /**
     * Display the LicenseModel
     */
    private String displayModel(int model){
    
        String modelName = null;
        // Prints the name for models 1 to 7, the same numbering that setLicenseMode accepts, and
        // an invalid notice for any other number.
        switch (model)
        {
            case 1:
                System.out.println("\n License Model is set to - SEAT_LICENSE_MODEL");
                break;
            case 2:
                System.out.println("\n License Model is set to - LIVE_CONCURRENT_LICENSE_MODEL");
                break;
            case 3:
                System.out.println("\n License Model is set to - COMMUTER_CONCURRENT_LICENSE_MODEL");
                break;
            case 4:
                System.out.println("\n License Model is set to - ALL_CONCURRENT_LICENSE_MODEL");
                break;
            case 5:
                System.out.println("\n License Model is set to - SEAT_LIVE_CONCURRENT_LICENSE_MODEL");
                break;
            case 6:
                System.out.println("\n License Model is set to - SEAT_COMMUTER_CONCURRENT_LICENSE_MODEL");
                break;
            case 7:
                System.out.println("\n License Model is set to - SEAT_ALL_CONCURRENT_LICENSE_MODEL");
                break;
            default:
                System.out.println("\n License Model is INVALID Please Enter valid model");
        }
        
        return modelName;
    }
    
}
