/*
 * Holds only a result code, which reads -1 until set.
 */
package com.ixtaro.tennis.nb.sm;

/**
 * Answer to deleteEquipment.
 */
public class EquipDeleteSM {
    private int code = -1;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
