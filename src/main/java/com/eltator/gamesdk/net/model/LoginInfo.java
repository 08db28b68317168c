package com.eltator.gamesdk.net.model;

import java.util.Objects;

/**
 * A saved account: name u, password p (may be empty or an MD5), and s, whether the password is saved.
 * Two entries are equal when their account names are.
 */
public class LoginInfo {
    private String u;
    private String p;
    private boolean s;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    @Override
    public boolean equals(Object o) {
        // Only u is compared, so entries that differ in password or save flag count as one
        // account. Two entries with a null name are equal.
        return o instanceof LoginInfo && Objects.equals(u, ((LoginInfo) o).u);
    }

    @Override
    public int hashCode() {
        // Must hash u alone to stay in step with equals. A null name hashes to 0.
        return Objects.hashCode(u);
    }
}
