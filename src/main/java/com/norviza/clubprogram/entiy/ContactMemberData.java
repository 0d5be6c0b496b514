package com.norviza.clubprogram.entiy;

import android.text.TextUtils;

import com.norviza.clubprogram.entiy.login.UserInfo;

public class ContactMemberData implements Comparable<ContactMemberData> {

    private String letter;
    private String nickname;
    private boolean pub;
    private String remark;
    private UserInfo userBox;
    private long userId;

    public void setLetter(String letter) {
        this.letter = letter;
    }

    // The remark when one is set, else the nickname.
    public String getNickname() {
        return TextUtils.isEmpty(remark) ? nickname : remark;
    }

    public void setPub(boolean pub) {
        this.pub = pub;
    }

    // The nickname as stored, ignoring the remark.
    public String getRealNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }

    public UserInfo getUserBox() {
        return userBox;
    }

    public long getUserId() {
        return userId;
    }

    // Contacts are grouped by initial letter; "#" (no A-Z initial) comes last.
    @Override
    public int compareTo(ContactMemberData o) {
        boolean other = "#".equals(letter), otherO = "#".equals(o.letter);
        if (other != otherO) {
            return other ? 1 : -1;
        }
        return String.valueOf(letter).compareTo(String.valueOf(o.letter));
    }
}
