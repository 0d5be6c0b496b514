/*
 * Wraps one CommentData, read-only and null if never assigned.
 */
package com.norviza.clubprogram.entiy.club;

import com.norviza.clubprogram.entiy.community.CommentData;

public class GrabData {

    private CommentData commentData;

    public CommentData getCommentData() {
        return commentData;
    }
}
