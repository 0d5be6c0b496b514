/*
 * Read-only pair: intimacy as a double (an int in MemberData) and an int useAccost.
 */
package com.norviza.clubprogram.entiy;

public class MessageResultBean {

    private double intimacy;
    private int useAccost;

    public double getIntimacy() {
        return intimacy;
    }

    public int getUseAccost() {
        return useAccost;
    }
}
