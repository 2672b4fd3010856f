/*
 * Immutable name/value pair with value equality. Two headers are equal when both strings match,
 * compared null-tolerantly through TextUtils.equals, and toString renders them as
 * Header[name=...,value=...].
 */
package com.tappx.ads;

import android.text.TextUtils;

public final class Header {

    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return this.name;
    }

    public final String getValue() {
        return this.value;
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null || Header.class != obj.getClass()) return false;

        final Header other = (Header) obj;

        if (TextUtils.equals(name, other.name) && TextUtils.equals(value, other.value)) {
            return true;
        }

        return false;
    }

    @Override public int hashCode() {
        // Combines the two hashes as name hash times 31 plus value hash. It calls hashCode on both
        // fields, so it needs both to be non-null.
        int result = name.hashCode();
        result = result * 31 + value.hashCode();
        return result;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Header[");
        sb.append("name=").append(name).append(",");
        sb.append("value=").append(value);
        sb.append("]");
        return sb.toString();
    }
}
