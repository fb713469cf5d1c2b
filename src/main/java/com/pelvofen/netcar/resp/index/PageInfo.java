/*
 * Holds one page of records plus paging counters.
 */
package com.pelvofen.netcar.resp.index;

import java.util.Collections;
import java.util.List;

import lombok.Data;

@Data
public class PageInfo<T> {

    private Integer current;
    private Integer pages;
    private Integer size;
    private Integer total;
    private List<T> records;

    /**
     * Overrides the Lombok getter so callers get an empty list instead of null.
     */
    public List<T> getRecords() {
        return records == null ? Collections.emptyList() : records;
    }
}
