/*
 * Event that carries one piece of text to be spoken; Lombok supplies both constructors and the
 * accessors.
 */
package com.pelvofen.netcar.resp;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class TextVoiceEvent {
    private String voiceContent;
}
