/*
 * A serializable passenger review holding the content, tags, time, reviewer phone, order and star;
 * @Data generates its accessors.
 */
package com.selvito.air_pick_up_driver.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CommentModel implements Serializable {

    /**
     * A fixed value, so serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 5129309267901425413L;

    /**
     * 乘客评价
     */
    private String content;

    /**
     * 标签
     */
    private List<String> tags;

    /**
     * 评价时间
     */
    private String time;

    /**
     * 评价人手机号
     */
    private String phone;

    /**
     * 评价人订单
     */
    private String orderId;

    private Integer  star ;

}
