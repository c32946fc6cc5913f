package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

/**
 * One analysed statistics value, readable as int, long, double or text whichever form it was
 * made from.
 */
public class AnaVal implements Serializable {

    public int nVal;
    public long lVal;
    public double dVal;
    public String strVal;

    public AnaVal(int val) {
        nVal = val;
        lVal = val;
        dVal = val;
        strVal = String.valueOf(val);
    }

    public AnaVal(long val) {
        nVal = (int) val;
        lVal = val;
        dVal = val;
        strVal = String.valueOf(val);
    }

    public AnaVal(double val) {
        nVal = (int) val;
        lVal = (long) val;
        dVal = val;
        strVal = String.valueOf(val);
    }

    public AnaVal(String val) {
        strVal = val;
        try {
            lVal = Long.parseLong(val);
            nVal = (int) lVal;
            dVal = lVal;
        } catch (NumberFormatException e) {
            try {
                dVal = Double.parseDouble(val);
                nVal = (int) dVal;
                lVal = (long) dVal;
            } catch (NumberFormatException | NullPointerException ignored) {
                // not numeric text; numeric fields stay zero
            }
        }
    }

    @Override
    public String toString() {
        return strVal;
    }
}
