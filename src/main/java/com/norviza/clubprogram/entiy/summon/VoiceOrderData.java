/*
 * Wraps one VoiceData under voiceOrder; the getter may return null.
 */
package com.norviza.clubprogram.entiy.summon;

import com.norviza.clubprogram.entiy.community.VoiceData;

public class VoiceOrderData {

    private VoiceData voiceOrder;

    public VoiceData getVoiceOrder() {
        return voiceOrder;
    }
}
