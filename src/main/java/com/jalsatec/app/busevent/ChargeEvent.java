/*
 * Bus event carrying only a type string, normally one of the two constants, which listeners read
 * through getType().
 */
package com.jalsatec.app.busevent;

public class ChargeEvent {

    public static String EXCHANGE_ENERGY_SUCC = "EXCHANGE_ENERGY_SUCC";
    public static String CHARGE_PAIDIAN_SUCC = "CHARGE_PAIDIAN_SUCC";

    private String mType;

    public ChargeEvent(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
