/*
 * Upload response whose only own field is the public string data.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

public class UploadImageResp extends BaseEntity {

    public String data;

}
