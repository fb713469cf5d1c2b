/*
 * Carries an RSA public key together with the version string of that key.
 */
package com.pelvofen.netcar.resp;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class RsaKeyResp {
    private String publicKey;
    private String keyVersion;
}
