/*
 * Joins the connection contract with event persistence and adds setters for a crypto type, a
 * symmetric key, a public key stream and a common name.
 */
package com.hp.autopassj.core.usage;

import java.io.InputStream;

public interface AutoPassUsagePersistanceServiceStore extends AutoPassUsagePersistenceLocal, AutoPassUsagePersistence {

    public void setEnableCryptoType(int enableCryptoType);

    public void setSymmetricKey(String symmetricKey);

    public void setPublicKey(InputStream publicKey);

    public void setCommonName(String commonName);
}
