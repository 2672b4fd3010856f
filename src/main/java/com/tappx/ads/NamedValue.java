/*
 * Holds one mutable string; the two long constructor arguments are accepted but not stored.
 */
package com.tappx.ads;

public class NamedValue {
    private String value;

    public NamedValue(String value, long installDate, long programmaticInstallDate) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
