package com.bokecc.sdk.mobile.live.pojo;

/**
 * STAND-IN for the CC (bokecc) SDK's TemplateInfo (not served here): the room's layout template
 * that a login reports.
 */
public class TemplateInfo {
    private final String name;
    private final String type;

    public TemplateInfo(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() {
        return "TemplateInfo{name=" + name + ", type=" + type + "}";
    }
}
