/*
 * Serializable Lombok data holder for a comment: text, tag list, time, phone, order id and star
 * count.
 */
package com.pelvofen.netcar.resp;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CommentModel implements Serializable {
    /**
     * Fixed so serialized instances stay readable after field changes.
     */
    private static final long serialVersionUID = 5129309267901425413L;
    private String content;
    private List<String> tags;
    private String time;
    private String phone;
    private String orderId;
    private Integer star;
}
