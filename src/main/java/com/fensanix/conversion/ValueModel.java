/*
 * Holds the entered value and a from option as strings, which the bridge reads to build its JSON
 * reply.
 */
package com.fensanix.conversion;

public class ValueModel {
    private String value;
    private String fromOpt;

    public ValueModel() {
    }

    public ValueModel(String value, String fromOpt) {
        this.value = value;
        this.fromOpt = fromOpt;
    }

    public String getValue() {
        return value;
    }

    public String getFromOpt() {
        return fromOpt;
    }
}
