/*
 * Holds the SSLContext for one profile and its X509TrustManager, which is null for the
 * system-default profile.
 */
package network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public final class SslConfig {

    public final SSLContext sslContext;
    public final X509TrustManager trustManager;

    SslConfig(int sslProfileType, @NonNull SSLContext sslContext, @Nullable X509TrustManager trustManager) {
        this.sslContext = sslContext;
        this.trustManager = trustManager;
    }
}
