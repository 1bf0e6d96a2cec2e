/*
 * Describes a saved login for a server host and port, storing a hash in place of the password
 * text. The factory methods build either a blank entry or one whose password is hashed against the
 * login, and isLogged decides whether the entry holds enough to count as signed in.
 */
package com.zenbefen.android.model.auth;

import android.text.TextUtils;

import crypto.Hashing;

import java.util.Objects;

public class User {

    public String login;
    public String password; //password hash
    public boolean logged = false;
    public String host;
    public int port;
    public String geoIP;

    public User() {
    }

    public User(User user) {
        this.login = user.login;
        this.password = user.password;
        this.logged = user.logged;
        this.host = user.host;
        this.port = user.port;
        this.geoIP = user.geoIP;
    }

    public static User createEmptyUser(String login, String host, int port) {
        User user = new User();
        user.login = login;
        user.host = host;
        user.port = port;
        return user;
    }

    /**
     * The plain password is hashed with the login as the second argument before it is stored, and
     * isRemeberMe becomes the logged flag.
     */
    public static User createUser(String login, String password, boolean isRemeberMe, String host, int port) {
        User user = new User();
        user.login = login;
        user.password = createPasswordHash(password, login);
        user.logged = isRemeberMe;
        user.host = host;
        user.port = port;
        return user;
    }

    /**
     * Uses this instance's login, so login must be set first for the result to match
     * createPasswordHash(pass, login).
     */
    public String createPasswordHash(String pass) {
        return Hashing.hash(pass, login);
    }

    public static String createPasswordHash(String pass, String login) {
        return Hashing.hash(pass, login);
    }

    public static User createEmptyUser(String host, int port) {
        User user = new User();
        user.host = host;
        user.port = port;
        return user;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        // Password, logged and geoIP are ignored, so entries for the same login, host and port are
        // equal whatever their state. hashCode uses the same three fields.
        if (port != user.port) return false;
        if (!Objects.equals(login, user.login)) return false;
        return Objects.equals(host, user.host);
    }

    /**
     * Hash of login and host.
     *
     * @return hash string, or empty string if login or host is missing
     */
    public String getLoginHash() {
        if (login != null && host != null) {
            return Hashing.hash(login, host);
        }
        return "";
    }

    /**
     * When geoIP is set, it takes the place of host as the address returned.
     */
    public String getUserServerUrl() {
        return geoIP == null ?  host : geoIP;
    }

    @Override
    public int hashCode() {
        int result = login != null ? login.hashCode() : 0;
        result = 31 * result + (host != null ? host.hashCode() : 0);
        result = 31 * result + port;
        return result;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a remembered entry missing its login or hash
     * counts as not logged. isNotLogged is the exact negation of this.
     */
    public boolean isLogged() {
        return logged && !TextUtils.isEmpty(login) && !TextUtils.isEmpty(password);
    }

    public boolean isNotLogged() {
        return !logged || TextUtils.isEmpty(login) || TextUtils.isEmpty(password);
    }

    @Override
    public String toString() {
        return "User{" +
                "login='" + login + '\'' +
                ", logged=" + logged +
                ", host='" + host + '\'' +
                ", port=" + port +
                ", geoIP='" + geoIP + '\'' +
                '}';
    }
}
