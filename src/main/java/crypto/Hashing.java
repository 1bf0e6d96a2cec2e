/*
 * Exposes one static hash method; a null value or salt counts as an empty string.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Locale;

/**
 * The password hash the app stores and sends: Base64(SHA-256(UTF-8(value + lowercase(salt)))).
 */
public final class Hashing {

    private Hashing() {
    }

    public static String hash(String value, String salt) {
        // Locale.ROOT keeps the lowercasing the same on every device locale; under a Turkish
        // locale, for example, "I" would otherwise not become "i".
        String input = (value == null ? "" : value) + (salt == null ? "" : salt.toLowerCase(Locale.ROOT));
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Base64.getEncoder().encodeToString(digest.digest(input.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // The Java platform requires every implementation to provide SHA-256, so this branch
            // is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
