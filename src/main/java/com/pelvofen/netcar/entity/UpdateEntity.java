/*
 * Update-check response whose nested record carries the file md5, download url, update type and
 * time, description and latest version.
 */
package com.pelvofen.netcar.entity;

public class UpdateEntity extends BaseEntity {
    public RecordEntity record;

    public static class RecordEntity {
        public String filemd5;
        public String downloadurl;
        public int updatetype;
        public int updatetime;
        public String description;
        public String lastedversion;
    }
}
