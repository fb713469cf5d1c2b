/*
 * Plain bean for a captcha response: a key, an expiry value and the image, with a no-argument
 * constructor and setters so a deserializer can fill it.
 */
package com.pelvofen.netcar.resp;

public class CaptchaResp {
    private String captchaKey;
    private int expireIn;
    private String captchaImage;

    public CaptchaResp() {
    }

    public String getCaptchaKey() {
        return captchaKey;
    }

    public int getExpireIn() {
        return expireIn;
    }

    public String getCaptchaImage() {
        return captchaImage;
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    public void setExpireIn(int expireIn) {
        this.expireIn = expireIn;
    }

    public void setCaptchaImage(String captchaImage) {
        this.captchaImage = captchaImage;
    }
}
