/*
 * Copies product name, role name and amount from the adapter's info map once, at construction.
 */
package com.norvofen.union.platform;

import java.util.Map;

/**
 * 渠道支付用到的商品与角色信息
 */
public class SdkInfo {
	public String ProductName;
	public String RoleName;
	public long MoneyAmount_IntFen;		// 金额（分）

	public SdkInfo(NorvofenAdapter adapter) {
		Map<String, String> info = adapter.getNorvofenInfo();
		ProductName = info.get("ProductName");
		RoleName = info.get("RoleName");
		String money = info.get("MoneyAmount");
		// For example, " 600 " becomes 600 fen (6.00 yuan). A missing value gives 0, and a
		// non-numeric one throws NumberFormatException.
		MoneyAmount_IntFen = money == null ? 0 : Long.parseLong(money.trim());
	}
}
