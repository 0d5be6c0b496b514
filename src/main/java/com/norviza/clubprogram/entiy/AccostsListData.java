/*
 * Pairs a list of AccostsUserData with one long timestamp. Both are read-only here, and the list
 * stays null if never assigned.
 */
package com.norviza.clubprogram.entiy;

import java.util.List;

public class AccostsListData {

    private List<AccostsUserData> list;
    private long resultExpireClientTimestamp;

    public List<AccostsUserData> getList() {
        return list;
    }

    public long getResultExpireClientTimestamp() {
        return resultExpireClientTimestamp;
    }
}
