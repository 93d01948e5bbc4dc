/*
 * Holds one goods record as public strings. Prices, counts and points stay as text, so callers
 * must parse them before doing arithmetic.
 */
package com.evrato.th_entity;

public class GoodEntity {
	public String UseCount;//已售数量
	public String GoodsName;
	public String ClosingDays;//结算日期
	public String GoodsBigImg;
	public String GoodsDiscount;
	public String GoodsAmount;//限购期数
	public String Status;
	public String Create_Time;
	public String DataStatus;
	public String GoodsID;
	public String GoodsPrice;//购买价
	public String GoodsTypeName;
	public String GoodsDesc;
	public String GoodsPoint;//可得积分
	public String GoodsTypeID;
	public String GoodsSmallImg;
	public String OrderIndex;
	
}
