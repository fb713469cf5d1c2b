/*
 * Response whose data payload is a single plain string, extending ApiResponse.
 */
package com.selvito.air_pick_up_driver.model;

import com.selvito.air_pick_up_driver.entity.ApiResponse;

public class TextPayload extends ApiResponse {
    public String data;
}
