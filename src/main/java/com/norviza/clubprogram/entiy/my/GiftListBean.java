/*
 * Groups gift templates in three lists (all, received and sent) with int counts for locked,
 * received and sent gifts. The counts are separate fields, not computed from the lists, so they
 * can differ from the list sizes. Each list getter returns the stored list, which may be null.
 */
package com.norviza.clubprogram.entiy.my;

import java.util.List;

public class GiftListBean {

    private List<GiftTempListBean> giftTempList;
    private int lockCount;
    private List<GiftTempListBean> receiveGifttempList;
    private List<GiftTempListBean> sendGifttempList;
    private int totalReceiveCount;
    private int totalSendCount;

    public List<GiftTempListBean> getGiftTempList() {
        return giftTempList;
    }

    public int getLockCount() {
        return lockCount;
    }

    public List<GiftTempListBean> getReceiveGifttempList() {
        return receiveGifttempList;
    }

    public List<GiftTempListBean> getSendGifttempList() {
        return sendGifttempList;
    }

    public int getTotalReceiveCount() {
        return totalReceiveCount;
    }

    public int getTotalSendCount() {
        return totalSendCount;
    }

    /**
     * One gift template: int count, diamond value and lock flag, plus name, logo and shadowLogo
     * Strings, all read-only.
     */
    public static class GiftTempListBean {

        private int count;
        private int diamond;
        private int isLock;
        private String logo;
        private String name;
        private String shadowLogo;

        public int getCount() {
            return count;
        }

        public int getDiamond() {
            return diamond;
        }

        public int getIsLock() {
            return isLock;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getShadowLogo() {
            return shadowLogo;
        }
    }
}
