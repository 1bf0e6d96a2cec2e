/*
 * Trusts only the certificates in one given key store. The constructor builds a
 * TrustManagerFactory with the platform's default algorithm, initializes it with that key store,
 * and keeps its X509TrustManager as the delegate. Each of the three trust checks passes straight
 * through to that delegate.
 */
package network;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates of one key store (a server's own CA).
 */
final class KeyStoreTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;

    /**
     * getInstance and init can throw NoSuchAlgorithmException and KeyStoreException, which reach
     * the caller unchanged.
     */
    KeyStoreTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        X509TrustManager found = null;
        // The loop keeps the last X509TrustManager the factory returns. If there is none, delegate
        // stays null and each check throws a NullPointerException.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
            }
        }
        delegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
