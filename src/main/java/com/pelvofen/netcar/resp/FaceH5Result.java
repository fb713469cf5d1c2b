/*
 * Lombok holder for an h5Url; the explicit constructor leaves no no-arg constructor.
 */
package com.pelvofen.netcar.resp;

import lombok.Data;

@Data
public class FaceH5Result {

    public FaceH5Result(String h5Url) {
        this.h5Url = h5Url;
    }

    private String h5Url ;
}
