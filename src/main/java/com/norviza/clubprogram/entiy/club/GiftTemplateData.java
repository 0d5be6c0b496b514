/*
 * Describes one gift with read-only values. Diamond and giftCount are ints, while cartoonUrl,
 * labelUrl and logo are strings.
 */
package com.norviza.clubprogram.entiy.club;

public class GiftTemplateData {

    private String cartoonUrl;
    private int diamond;
    private int giftCount;
    private String giftName;
    private int giftTemplateId;
    /**
     * The isLuck field is an int code. The class has both name and giftName, and nothing here
     * chooses between them.
     */
    private int isLuck;
    private String labelUrl;
    private String logo;
    private String name;

    public String getCartoonUrl() {
        return cartoonUrl;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftTemplateId() {
        return giftTemplateId;
    }

    public int getIsLuck() {
        return isLuck;
    }

    public String getLabelUrl() {
        return labelUrl;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }
}
