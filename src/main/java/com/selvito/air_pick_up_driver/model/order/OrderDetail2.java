/*
 * Mutable order detail bean with Lombok getters and setters only, so it gets no generated equals,
 * hashCode or toString.
 */
package com.selvito.air_pick_up_driver.model.order;

import com.selvito.air_pick_up_driver.model.enums.PushMessageType;
import com.selvito.air_pick_up_driver.model.enums.ServiceType;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * @description: 订单详情
 */
@Setter
@Getter
public class OrderDetail2 {
	/**
	 * 订单号
	 */
	private String orderNo;
	/**
	 * 车类型
	 */
	private PushMessageType vehicle;
	/**
	 * 订单服务类型
	 */
	private ServiceType wayPoint;

	/**
	 * 距离
	 */
	private BigDecimal distance;
	/**
	 * 上车地址
	 */
	private String pickupAddress;

	/**
	 * 目的地
	 */
	private String destination;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * Free text held separately from remark; nothing in this class ties the two together.
	 */
	private String note;
}
