/*
 * Wraps one page of results: the current page number, the page count, the page size, the total and
 * the records of type T.
 */
package com.selvito.air_pick_up_driver.model.message;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.util.Collections;
import java.util.List;

@Getter
@EqualsAndHashCode
public class PageInfo2<T> {

    private Integer current;
    private Integer pages;
    private Integer size;
    private Integer total;
    private List<T> records;

    public List<T> getRecords() {
        // Collections.emptyList is immutable, so callers can read an empty page but cannot add to
        // it.
        return records == null ? Collections.emptyList() : records;
    }

    @Override
    public String toString() {
        return "PageInfo(current=" + getCurrent() + ", pages=" + getPages() + ", size=" + getSize() + ", total="
                + getTotal() + ", records=" + getRecords() + ")";
    }

}
