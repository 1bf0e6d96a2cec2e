/*
 * Turns a named profile into an SslConfig. The result may be a TLS context built on a key store
 * with one CA certificate from a raw resource, the same plus a PKCS12 client key, the platform
 * default context, or a context whose certificate checks accept any chain. Profiles are kept in an
 * array filled by addProfile and searched by name in insertion order, and unknown names fall back
 * to the default context. Each getSslConfig call reads resources and builds a new SSLContext with
 * nothing cached.
 */
package network;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import org.apache.commons.lang3.ArrayUtils;

public final class SslConfigProvider {

    /**
     * Null until setResources is called. Requesting a certificate profile before then fails with a
     * NullPointerException at openRawResource.
     */
    private Resources resources;

    /**
     * Every addProfile copies the array. Lookups go front to back, so with duplicate names the
     * profile added first wins.
     */
    private SslProfile[] profiles;

    public SslConfigProvider() {
        this.profiles = new SslProfile[0];
    }

    //region SSL Configs
    private static SslConfig createCertificateSsl(@NonNull Resources resources,
                                                  int certificate) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The X.509 factory parses the single certificate stored in the raw resource.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        InputStream caInput = new BufferedInputStream(resources.openRawResource(certificate));
        Certificate ca = cf.generateCertificate(caInput);

        // An empty BKS store, made by loading a null stream, then holds the one CA certificate
        // under the alias "ca".
        KeyStore keyStore = KeyStore.getInstance("BKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        KeyStoreTrustManager trustManager = new KeyStoreTrustManager(keyStore);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is offered, and the null random
        // source makes init use the default.
        sslContext.init(null, new TrustManager[]{trustManager}, null);

        return new SslConfig(SslProfile.TYPE_CERTIFICATE, sslContext, trustManager);
    }

    private static SslConfig createClientCertificateSsl(@NonNull Resources resources,
                                                        int certificate,
                                                        int clientKey,
                                                        @NonNull String clientKeyPassword) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        InputStream caInput = new BufferedInputStream(resources.openRawResource(certificate));
        Certificate ca = cf.generateCertificate(caInput);

        KeyStore keyStore = KeyStore.getInstance("BKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        KeyStoreTrustManager trustManager = new KeyStoreTrustManager(keyStore);

        // The client key resource is read as a PKCS12 store unlocked with clientKeyPassword.
        InputStream stream = new BufferedInputStream(resources.openRawResource(clientKey));
        KeyStore clientKeyStore = KeyStore.getInstance("PKCS12");
        clientKeyStore.load(stream, clientKeyPassword.toCharArray());

        KeyManagerFactory keyManagerFactory =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password unlocks the store and the key inside it, so both must share it.
        keyManagerFactory.init(clientKeyStore, clientKeyPassword.toCharArray());

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(),
                new TrustManager[]{trustManager},
                null);

        return new SslConfig(SslProfile.TYPE_CLIENT_CERTIFICATE, sslContext, trustManager);
    }

    /**
     * Both check methods return without throwing, which is how an X509TrustManager signals
     * acceptance, so every chain passes. getAcceptedIssuers reports an empty array.
     */
    private static SslConfig createTrustAllSsl() throws KeyManagementException, NoSuchAlgorithmException {
        // Create a trust manager that does not validate certificate chains
        TrustManager trustManager = new X509TrustManager() {
            public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
            }

            public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };

        // Install the all-trusting trust manager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);

        // The cast succeeds because the anonymous class implements X509TrustManager.
        return new SslConfig(SslProfile.TYPE_TRUST_ALL, sslContext, (X509TrustManager) trustManager);
    }

    private static SslConfig createDefaultSsl() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null managers and random make init use the platform defaults. No trust manager is stored
        // in the SslConfig.
        sslContext.init(null, null, null);
        return new SslConfig(SslProfile.TYPE_SYSTEM_DEFAULT, sslContext, null);
    }
    //endregion

    //region Public methods
    public void addProfile(@NonNull SslProfile sslProfile) {
        profiles = ArrayUtils.add(profiles, sslProfile);
    }

    /**
     * Names are compared with TextUtils.equals, which accepts null. A matching profile whose type
     * is none of the four constants does not end the search: the loop moves on, and without a
     * later match it returns the default context. For example, a profile x with type 5 yields the
     * default config.
     */
    public SslConfig getSslConfig(@NonNull String profileId) throws CertificateException, KeyStoreException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, KeyManagementException {
        for (SslProfile profile : profiles) {
            if (TextUtils.equals(profile.name, profileId)) {
                if (profile.type == SslProfile.TYPE_CLIENT_CERTIFICATE) {
                    return SslConfigProvider.createClientCertificateSsl(resources,
                            profile.rawResId,
                            profile.keyResId,
                            profile.password);
                } else if (profile.type == SslProfile.TYPE_CERTIFICATE) {
                    return SslConfigProvider.createCertificateSsl(resources, profile.rawResId);
                } else if (profile.type == SslProfile.TYPE_SYSTEM_DEFAULT) {
                    return createDefaultSsl();
                } else if (profile.type == SslProfile.TYPE_TRUST_ALL) {
                    return createTrustAllSsl();
                }
            }
        }

        return createDefaultSsl();
    }

    /**
     * Returns the type of the first profile with that name even when it is none of the four
     * constants. Without a match it returns TYPE_SYSTEM_DEFAULT, which is 2.
     */
    public int getProfileType(@NonNull String profileId) {
        for (SslProfile profile : profiles) {
            if (TextUtils.equals(profile.name, profileId))
                return profile.type;
        }

        return SslProfile.TYPE_SYSTEM_DEFAULT;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }
    //endregion

    //region Constants
    public static final class SslProfile {

        public static final int TYPE_CERTIFICATE = 1;
        /**
         * Client certificate is 0 and plain certificate is 1, so a zero type selects the client
         * key path.
         */
        public static final int TYPE_CLIENT_CERTIFICATE = 0;
        public static final int TYPE_SYSTEM_DEFAULT = 2;
        public static final int TYPE_TRUST_ALL = 3;
        private final String name;
        private final int rawResId;
        private final int keyResId;
        private final String password;

        private final int type;

        /**
         * Private, so profiles can be made only inside SslConfigProvider, here through
         * createDefaultProfile.
         */
        private SslProfile(int type, @NonNull String name, int rawResId, int keyResId, String password) {
            this.type = type;
            this.name = name;
            this.rawResId = rawResId;
            this.keyResId = keyResId;
            this.password = password;
        }

        public static SslProfile createDefaultProfile(@NonNull String name) {
            // The default type reads no resources, so both ids are -1 and the password is null.
            return new SslProfile(TYPE_SYSTEM_DEFAULT, name, -1, -1, null);
        }
    }
    //endregion
}
