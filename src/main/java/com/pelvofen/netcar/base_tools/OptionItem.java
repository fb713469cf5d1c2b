/*
 * Immutable pair of an int code and a text label, set once in the constructor and read through
 * getters.
 */
package com.pelvofen.netcar.base_tools;

/**
 * 路线步骤选项：图标资源id + 文字
 */
public class OptionItem {

    private final int code;       // 图标资源id
    private final String label;   // 步骤文字

    public OptionItem(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
