// Stand-in for the foundation module's account styles: only the one this module reads.
package kd.tmc.fbp.common.enums;

public enum AcctStyleEnum {

    BASIC("basic");

    private final String value;

    AcctStyleEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
