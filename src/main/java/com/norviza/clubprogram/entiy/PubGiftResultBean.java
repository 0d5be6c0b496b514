/*
 * Read-only result with assetDiamond as a string rather than a number, and a list of string
 * entries that stays null if never assigned.
 */
package com.norviza.clubprogram.entiy;

import java.util.List;

public class PubGiftResultBean {

    private String assetDiamond;
    private List<String> luckGiftPondAwardList;

    public String getAssetDiamond() {
        return assetDiamond;
    }

    public List<String> getLuckGiftPondAwardList() {
        return luckGiftPondAwardList;
    }
}
