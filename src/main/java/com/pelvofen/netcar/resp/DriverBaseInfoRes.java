/*
 * Response wrapper extending BaseEntity whose data is a list of entries, each holding an id and
 * name.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

import java.util.List;

public class DriverBaseInfoRes extends BaseEntity {
    public List<DriverBaseInfo> data;

    public static class DriverBaseInfo {
        public String id;
        public String name;

    }
}
