/*
 * Wraps a single voiceContent string; the empty constructor leaves it null until the
 * Lombok-generated setVoiceContent assigns it.
 */
package com.selvito.air_pick_up_driver.model;

import lombok.Data;

@Data
public class TextVoiceEvent2 {
    private String voiceContent;

    public TextVoiceEvent2() {
    }

    public TextVoiceEvent2(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    @Override
    public String toString() {
        return "TextVoiceEvent(voiceContent=" + getVoiceContent() + ")";
    }
}
