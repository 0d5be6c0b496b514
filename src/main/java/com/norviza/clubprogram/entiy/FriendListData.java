/*
 * Groups ContactMemberData into four separate lists that have getters only. Sorting any of them by
 * natural order uses ContactMemberData.compareTo, which orders by letter and puts "#" entries
 * last.
 */
package com.norviza.clubprogram.entiy;

import java.util.List;

public class FriendListData {

    private List<ContactMemberData> closeFriends;
    private List<ContactMemberData> normalFriends;
    private List<ContactMemberData> pubFriends;
    private List<ContactMemberData> tempFriends;

    public List<ContactMemberData> getCloseFriends() {
        return closeFriends;
    }

    public List<ContactMemberData> getNormalFriends() {
        return normalFriends;
    }

    public List<ContactMemberData> getPubFriends() {
        return pubFriends;
    }

    public List<ContactMemberData> getTempFriends() {
        return tempFriends;
    }
}
