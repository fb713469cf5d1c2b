package com.pelvofen.netcar.resp.withdraw;

import lombok.Data;

//签约信息
@Data
public class UserSignContract {
	//url
	private String url;
	//title
	private String title;
}
