/*
 * A card with a String id, an int type and a long expireTimestamp, all read-only through getters.
 */
package com.norviza.clubprogram.entiy.summon;

public class CardBean {

    private String cardId;
    private long expireTimestamp;
    private int type;

    public String getCardId() {
        return cardId;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public int getType() {
        return type;
    }
}
