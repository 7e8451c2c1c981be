/*
 * Holds one cart group's selection state, cost rows and footer totals, which the adapter shares
 * with the header, product, cost and footer rows built from it.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import com.lannera.yangcongtao.api.cart.CalFreight;

import java.util.ArrayList;

class CartGroup {
	final CartAdapter adapter; // 适配器
	int groupId;// 分组ID
	String groupName; // 分组名
	String promotionText; // 促销文案
	ArrayList<CartAdapter.Product> selectedItems;// 选中的item
	ArrayList<CalFreight.Cost> costs; // 消费项目
	ArrayList<CartAdapter.Product> canCheckItems;// 可选的item
	CartAggregate aggregate; // 总计
	int groupProductCount; // 所有item总数
	/**
	 * Written by WarehouseViewHolder each time the header is bound.
	 */
	int groupStartPosition; // 开头pos
	int selected; // 是否选中 1:全选 0:无选

	CartGroup(CartAdapter adapter) {
		this.adapter = adapter;
		selected = 0;
		selectedItems = new ArrayList<>();
		canCheckItems = new ArrayList<>();
		costs = new ArrayList<>();
	}
}
