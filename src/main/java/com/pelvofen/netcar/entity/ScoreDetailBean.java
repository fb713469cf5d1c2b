/*
 * Score entry built on BaseEntity that adds a group label flag, a date string, a BigDecimal score,
 * a key and a count.
 */
package com.pelvofen.netcar.entity;

import java.math.BigDecimal;

public class ScoreDetailBean extends BaseEntity {
    public boolean groupLabel;
    public String chagePointDate;
    public BigDecimal score;
    public String key;
    public int count;
}
