/*
 * Wraps a list of rank entries. Each entry is a nested GameRankListBean holding avatar,
 * gameIncome, nickname and userId strings, all read-only.
 */
package com.norviza.clubprogram.entiy.community;

import java.util.List;

public class ActivityRankData {

    private List<GameRankListBean> gameRankList;

    public List<GameRankListBean> getGameRankList() {
        return gameRankList;
    }

    public static class GameRankListBean {

        private String avatar;
        /**
         * Kept as a string, so ordering entries by it as a number needs parsing. The list keeps
         * whatever order it was given.
         */
        private String gameIncome;
        private String nickname;
        private String userId;

        public String getAvatar() {
            return avatar;
        }

        public String getGameIncome() {
            return gameIncome;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserId() {
            return userId;
        }
    }
}
