/*
 * A read-only Serializable holder for the goods detail payload and server timestamp. The timestamp
 * stays 0 when it is never filled.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商品详情返回：data 段与服务器时间戳 (Gson 填充)。
 */
public class GoodsDetailData implements Serializable {
	private static final long serialVersionUID = 1L;
	private GoodsDetail data;
	private long timestamp;

	public GoodsDetail getData() {
		return data;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
