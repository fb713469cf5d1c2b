/*
 * Holds a public key string and its version label, printed together by an explicit toString.
 */
package com.selvito.air_pick_up_driver.model;

import lombok.Data;

@Data
public class RsaKeyResp2 {
    private String publicKey;
    private String keyVersion;

    @Override
    public String toString() {
        return "RsaKeyResp(publicKey=" + getPublicKey() + ", keyVersion=" + getKeyVersion() + ")";
    }
}
