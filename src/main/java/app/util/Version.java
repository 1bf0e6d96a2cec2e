/*
 * Parses dotted version strings into integer parts and orders them numerically. Everything after
 * the first '-' is dropped and non-numeric parts become 0, so '1.2-beta' gives [1, 2]. compareTo
 * pads the shorter version with zeros, so 1.2 equals 1.2.0, and 1.10 sorts after 1.9.
 */
package app.util;

import androidx.annotation.NonNull;

import text.JoinUtils;

public class Version implements Comparable<Version> {

    public final int[] parts;

    public Version(String version) {
        String[] strVersionParts = version.split("\\-")[0].split("\\.");//strips pre-release data, e.g. '-build', '-alpha', etc.
        this.parts = new int[strVersionParts.length];
        for (int i = 0; i < strVersionParts.length; i++) {
            try {
                parts[i] = Integer.parseInt(strVersionParts[i]);
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
    }

    @Override
    public int compareTo(Version another) {
        int maxLength = Math.max(parts.length, another.parts.length);

        for (int i = 0; i < maxLength; i++) {
            int pi = i < parts.length ? parts[i] : 0;
            int pj = i < another.parts.length ? another.parts[i] : 0;

            if (pi != pj) {
                return pi < pj ? -1 : 1;
            }
        }

        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "Version{" +
                JoinUtils.join(parts, '.') +
                '}';
    }
}
