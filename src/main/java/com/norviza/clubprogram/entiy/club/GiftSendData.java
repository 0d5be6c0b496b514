/*
 * Read-only bundle of a string diamond amount, a CommentData, a double intimacy and a list of
 * string entries. Any of the object or list fields may be null.
 */
package com.norviza.clubprogram.entiy.club;

import com.norviza.clubprogram.entiy.community.CommentData;

import java.util.List;

public class GiftSendData {

    private String assetDiamond;
    private CommentData comment;
    private double intimacy;
    private List<String> luckGiftPondAwardList;

    public String getAssetDiamond() {
        return assetDiamond;
    }

    public CommentData getComment() {
        return comment;
    }

    public double getIntimacy() {
        return intimacy;
    }

    public List<String> getLuckGiftPondAwardList() {
        return luckGiftPondAwardList;
    }
}
