package com.hp.autopassj.core.license.server;

import static org.junit.Assert.assertEquals;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.impl.ClientResponseImpl;
import com.hp.autopassj.common.impl.ResponseImpl;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.LicenseRequestData;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.demo.DemoSession;
import com.hp.autopassj.core.demo.StoredLicences;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.notify.FloatingLicenseStatusListener;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.notify.LicenseStatusEvent;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Renew of floating licences held from one licence server for two features (1100 and 1400, two licences each,
 * built directly), through the handler's renew request and renew response steps (APIs 300 and 700 take them).
 */
public class FloatingRenewTest {

    /**
     * The request carries each feature once with all its licences, and the expiry of 15 minutes in milliseconds.
     */
    @Test
    public void renewRequestCarriesEachFeatureOnceWithExpiryInMilliseconds() throws Exception {
        try (DemoSession s = new DemoSession()) {
            // All four licences name the same host, port and protocol, so the map holds a single
            // request, and that request carries one data block per feature.
            Map<?, ?> requests = (Map<?, ?>) call(s, "getRenewRequestN", renewData(s), Request.Action.RENEW.toString());
            assertEquals(1, requests.size());
            List<LicenseRequestData> blocks = ((Request) requests.values().iterator().next()).getClientRequest()
                    .getRenewRequest().getLicenseRequestData();
            assertEquals(2, blocks.size());
            // The second block belongs to feature 1400, whose licences are B1 and B2.
            assertEquals(Arrays.asList("B1", "B2"), blocks.get(1).getServerLicenses());
            // 15 minutes is 15 * 60 * 1000 = 900000 ms.
            assertEquals(15 * 60 * 1000, blocks.get(1).getFeatureData().getExpiryInMillis());
        }
    }

    /**
     * When the server answers both features, the renew listener is given the old licences of both.
     */
    @Test
    public void renewListenerGetsOldLicencesOfEveryFeatureAnswered() throws Exception {
        List<License> old = new ArrayList<License>();
        // Only notifyRenew does anything; it collects the old licences it is given, so the
        // assertion can see them.
        FloatingLicenseStatusListener listener = new FloatingLicenseStatusListener() {
            public void init(String argAutopassGroup) {
            }

            public void notifyRemoveLicense(LicenseStatusEvent argEvent) {
            }

            public void notifyAddLicense(LicenseStatusEvent argEvent) {
            }

            public void notifyAutoRenew(List<License> argOldList, List<License> argNewList) {
            }

            public void notifyRenew(List<License> argOldList, List<License> argNewList) {
                old.addAll(argOldList);
            }
        };
        // The listener is registered statically, outside the session, and removed in finally so
        // that it stops receiving events after this test.
        FloatingLicenseStatusManager.registerFloatingLicenseListener(listener);
        try (DemoSession s = new DemoSession()) {
            List<RenewData> renewData = renewData(s);
            ResponseImpl response = new ResponseImpl();
            // Both features are answered with code 200 and one new licence each.
            response.setClientResponse(Arrays.<ClientResponse>asList(answer(1100, "A1-renewed"), answer(1400, "B1-renewed")));
            call(s, "processRenewResponse", response, renewData, true);
            // Old licences of both features are expected in feature order A1, A2, B1, B2, even
            // though each feature received only one new licence.
            assertEquals(Arrays.asList("A1", "A2", "B1", "B2"), Arrays.asList(old.stream().map(License::getRawLicense).toArray()));
        } finally {
            FloatingLicenseStatusManager.unregisterFloatingLicenseListener(listener);
        }
    }

    private static List<RenewData> renewData(DemoSession argSession) throws Exception {
        return Arrays.asList(renewData(argSession, 1100, "A1", "A2"), renewData(argSession, 1400, "B1", "B2"));
    }

    private static RenewData renewData(DemoSession argSession, int argFeatureID, String... argIDs) throws Exception {
        FeatureDetails details = new FeatureDetails();
        details.setFeatureID(argFeatureID);
        details.setFeatureVersion("1.0");
        details.setCapacity(1);
        details.setExpiryInMinutes(15);
        List<License> licenses = new ArrayList<License>();
        for (String id : argIDs) {
            licenses.add(StoredLicences.floating(id, argFeatureID, 7));
        }
        RenewData renewData = new RenewData();
        renewData.setExplicitFeature(ProductDefinitionUtility.getFeature(productDefinition(argSession), argFeatureID, "1.0"));
        renewData.setFeatureDetails(details);
        renewData.setLicenseList(licenses);
        return renewData;
    }

    private static ClientResponse answer(int argFeatureID, String argLicense) {
        ClientResponseImpl answer = new ClientResponseImpl();
        answer.setClientResponseCode(200);
        answer.setFeatureID(argFeatureID);
        answer.setFeatureVersion("1.0");
        answer.setLicenses(Arrays.asList(argLicense));
        return answer;
    }

    private static ProductDefinition productDefinition(DemoSession argSession) {
        return ConfigurationManager.getProductDefinitionStore().getProductDefinition(argSession.dir.resolve("demo.pd").toString());
    }

    /** Calls the handler's private renew step of that name, as renew does. */
    private static Object call(DemoSession argSession, String argName, Object... argArgs) throws Exception {
        Lock lock = new Lock();
        lock.putValue(Lock.IP_ADDRESS, "127.0.0.1");
        FloatingLicenseHandler handler = new FloatingLicenseHandler(productDefinition(argSession), lock, "AUTOPASS_DEFAULT_GROUP");
        // The first declared method with the given name is invoked whatever its parameter list, so
        // the arguments must fit that method; a name that matches nothing throws
        // NoSuchMethodException.
        for (Method method : FloatingLicenseHandler.class.getDeclaredMethods()) {
            if (method.getName().equals(argName)) {
                method.setAccessible(true);
                return method.invoke(handler, argArgs);
            }
        }
        throw new NoSuchMethodException(argName);
    }
}
