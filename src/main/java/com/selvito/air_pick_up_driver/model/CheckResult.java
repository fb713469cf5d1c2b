/*
 * Carries a state that defaults to 0, a message, and an AuthInfo whose subclasses supply the
 * token, secret and uid.
 */
package com.selvito.air_pick_up_driver.model;

import lombok.Data;

@Data
public class CheckResult {
    private Integer state = 0;
    private String message;
    private AuthInfo authInfo;

    public abstract static class AuthInfo{
        public abstract String getToken();
        public abstract String getSecret();
        public abstract String getUid();
    }
}
