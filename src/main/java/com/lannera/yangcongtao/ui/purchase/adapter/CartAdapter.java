/*
 * Flattens the cart response into one typed row list. Notice rows come first, then for each group
 * an optional trade row, a header row holding a CartGroup, one row per product, its cost rows and
 * a footer row holding a CartAggregate. An empty row is added when nothing beyond the notices was
 * produced. Selection, count edits and deletes from the view holders come through here: the
 * adapter notes the touched group in activeGroup, rebuilds requestBeans from that group's selected
 * items and calls the fee service. updateGroupFeeBean then patches that group's cost rows, trade
 * product and totals in place and redraws.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.api.cart.Cart;
import com.lannera.yangcongtao.api.cart.DeleteCart;
import com.lannera.yangcongtao.api.cart.EditCart;
import com.lannera.yangcongtao.api.cart.GroupCart;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.ui.base.rv.BaseMultiTypeAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OperateListener;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.lannera.yangcongtao.utils.DialogUtils;
import com.braberen.yctlibrary.util.ToastUtil;

import java.util.ArrayList;

/**
 * 购物车适配器
 */
public class CartAdapter extends
		BaseMultiTypeAdapter<CartAdapter.NotifyDataReloadListener> {
	/**
	 * The group the last user action touched. getCheckedItems, resetRequestParams and
	 * updateGroupFeeBean all read it, so a holder must set it before any of them runs.
	 */
	CartGroup activeGroup;
	/**
	 * Products and counts sent to the fee service. resetRequestParams rebuilds it from scratch,
	 * and getRequestBeans shares it with callers.
	 */
	private ArrayList<CalFreight.CartRequestBean> requestBeans = new ArrayList<>();
	private GroupCart.GroupCartData mGroupCartData;
	private ArrayList<Home.Banners> mNotices;
	DialogUtils dialogUtils;
	/**
	 * Read by product rows. While it is true they show the +/- controls instead of the count label
	 * and disable the row click.
	 */
	boolean isEdit;
	// 通知
	public static final int it_notice = 100;
	/**
	 * A trade row is always placed directly above its group's header row, and TradeViewHolder
	 * relies on that order.
	 */
	public static final int it_trade = it_notice + 1;
	// 仓库
	public static final int it_group_header = it_notice + 100;
	// 商品
	public static final int it_product = it_notice + 200;
	// 应付账款
	public static final int it_group_footer = it_notice + 300;
	// 消耗项目
	public static final int it_cost = it_notice + 301;
	// 空
	public static final int it_empty = it_notice + 400;

	/**
	 * The list must exist before disposalData clears it. dialogUtils is shared with the view
	 * holders so they can show the progress dialog that this adapter later closes.
	 */
	public CartAdapter(NotifyDataReloadListener operateListener) {
		super(operateListener);
		mDataList = new ArrayList<>();
		dialogUtils = new DialogUtils();
	}

	/**
	 * The row's data is the prompt string, which CartEmptyViewHolder reads through getEmptyPrompt.
	 */
	private void addEmptyTypeData() {
		TypeData<Object> type = new TypeData<>();
		type.type = it_empty;
		type.data = "\u8d2d\u7269\u8f66\u7a7a\u7a7a\u5982\u4e5f";
		mDataList.add(type);
	}

	/**
	 * Sets the select-all flag to 1 only when the group has checkable items and every one is
	 * selected, judged by list size alone. For example, 3 checkable and 3 selected give 1, while 3
	 * and 2 give 0. A group with no checkable items is always 0. The size test assumes
	 * selectedItems holds only items from canCheckItems, each once.
	 */
	private void compareGroupCheckCount(CartGroup group) {
		if (group.canCheckItems.size() == 0) {
			group.selected = 0;
			return;
		}
		if (group.canCheckItems.size() == group.selectedItems.size()) {
			group.selected = 1;
		} else {
			group.selected = 0;
		}
	}

	/**
	 * Used by the footer's order button: it rebuilds the request list for activeGroup and lets the
	 * listener start the order, without asking for fees.
	 */
	final void resetRequestBeans() {
		resetRequestParams();

		operateListener.notifyAggregateForOrder();
	}

	/**
	 * Used after a selection or count change: it rebuilds the request list, then requests fees,
	 * and the answer lands in updateGroupFeeBean.
	 */
	final void submitSelectOperateForGroupFee() {
		resetRequestParams();
		loadGroupFeeData();
	}

	/**
	 * Toggles the header's select-all flag and makes every checkable product match it.
	 * selectedItems is cleared and, when selecting, refilled with all checkable items. Unavailable
	 * items are not in canCheckItems, so they stay untouched. updateGroupFeeBean closes the
	 * progress dialog shown here once the fee call returns.
	 */
	public void checkGroup(int position) {
		activeGroup = (CartGroup) mDataList.get(position).data;
		if (activeGroup.selected == 1) {
			activeGroup.selected = 0;
		} else {
			activeGroup.selected = 1;
		}
		dialogUtils.showSubmit(context, "\u5904\u7406\u4e2d...");
		activeGroup.selectedItems.clear();
		for (Product p : activeGroup.canCheckItems) {
			p.itemBean.select = activeGroup.selected;
			if (activeGroup.selected == 1) {
				activeGroup.selectedItems.add(p);
			}
		}
		// Recomputes the flag from the lists, so a group with no checkable items turns a requested
		// select-all back to 0.
		compareGroupCheckCount(activeGroup);
		submitSelectOperateForGroupFee();
	}

	/**
	 * Expects the caller to have already flipped itemBean.select; this only brings selectedItems
	 * in line with it. A product is added only if it is checkable, so unavailable items never
	 * enter the fee request.
	 */
	public void checkItemOperator(int position) {
		Product ci = (Product) mDataList.get(position).data;
		activeGroup = ci.group;
		if (ci.itemBean.select == 0) {
			activeGroup.selectedItems.remove(ci);
		} else if (activeGroup.canCheckItems.contains(ci)) {
			activeGroup.selectedItems.add(ci);
		}
		compareGroupCheckCount(activeGroup);
		submitSelectOperateForGroupFee();
	}

	/**
	 * Asks for confirmation, then deletes the cart entry by its id. On ret 0 the listener is asked
	 * to reload the cart. A non-zero ret, a network error or a cancel closes the progress dialog
	 * here.
	 */
	public void deleteItemOperator(final int position, final int cartId) {
		DialogFactory.buildDialogBaseProperty(context, "\u63d0\u793a", "\u786e\u8ba4", "\u786e\u8ba4\u5220\u9664?",
				new DialogFactory.DialogListener() {
					@Override
					public boolean onCancel() {
						dialogUtils.dismiss();
						return false;
					}

					@Override
					public void onSubmit() {
						new DeleteCart(new Response.Listener<BaseBean>() {
							@Override
							public void onResponse(BaseBean response) {
								if (response.ret == 0) {
									operateListener.notifyReloadData(true);
								} else {
									dialogUtils.dismiss();
									ToastUtil.showToast(context, "\u5220\u9664\u5931\u8d25!");
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								dialogUtils.dismiss();
								ToastUtil.showToast(context, "\u5220\u9664\u5931\u8d25!");
							}
						}, String.valueOf(cartId)).execute();
					}
				}).show();
	}

	/**
	 * Redraws all rows so every product holder rebinds in the new mode.
	 */
	public void doEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	/**
	 * On success the fees are recalculated. On a non-zero ret the progress dialog closes and the
	 * server message is shown. A network error also closes the dialog and shows a failure message.
	 */
	public void editCountOperator(int cartId, int num) {
		new EditCart(new Response.Listener<BaseBean>() {
			@Override
			public void onResponse(BaseBean response) {
				if (response.ret == 0) {
					// A count change alters the fees, so it takes the same path as a selection
					// change, which closes the dialog when the fees arrive.
					submitSelectOperateForGroupFee();
				} else {
					dialogUtils.dismiss();
					Toast.makeText(context, response.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialogUtils.dismiss();
				ToastUtil.showToast(context, "\u64cd\u4f5c\u5931\u8d25");
			}
		}, String.valueOf(cartId), String.valueOf(num)).execute();
	}

	/**
	 * Returns the active group's own list, so changes made by the caller change the group.
	 */
	public ArrayList<Product> getCheckedItems() {
		return activeGroup.selectedItems;
	}

	public String getEmptyPrompt(int position) {
		return (String) mDataList.get(position).data;
	}

	public ArrayList<CalFreight.CartRequestBean> getRequestBeans() {
		return requestBeans;
	}

	@Override
	protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
		return viewType == it_notice ? new PromotionViewHolder(this, parent)
				: viewType == it_trade ? new TradeViewHolder(this, parent)
						: viewType == it_group_header ? new WarehouseViewHolder(
								this, parent)
								: viewType == it_product ? new CartProductViewHolder(
										this, parent)
										: viewType == it_group_footer ? new AccountPayableViewHolder(
												this, parent)
												: viewType == it_cost ? new CartCostViewHolder(
														this, parent)
														: viewType == it_empty ? new CartEmptyViewHolder(
																this, parent)
																: null;
	}

	@Override
	protected void disposalData() {
		mDataList.clear();
		if (mNotices != null && mNotices.size() > 0) {
			for (Home.Banners n : mNotices) {
				TypeData<Object> type = new TypeData<>();
				type.type = it_notice;
				type.data = n;
				mDataList.add(type);
			}
		}
		if (mGroupCartData != null) {
			// The loop index i is stored as each product's groupNo.
			for (int i = 0; i < mGroupCartData.items.size(); i++) {
				if (mGroupCartData.items.get(i).trade_info != null) {
					TypeData<Object> type = new TypeData<>();
					type.type = it_trade;
					type.data = mGroupCartData.items.get(i).trade_info;
					mDataList.add(type);
				}

				GroupCart.GroupCartItem cartItem = mGroupCartData.items.get(i);
				// groupStartPosition is not set here. WarehouseViewHolder records it when the
				// header is bound, and updateGroupFeeBean relies on that.
				CartGroup group = new CartGroup(CartAdapter.this);
				group.groupName = cartItem.group_name;
				group.groupId = cartItem.group_id;
				group.promotionText = cartItem.promotion_text;

				TypeData<Object> headerRow = new TypeData<>();
				headerRow.type = it_group_header;
				headerRow.data = group;
				mDataList.add(headerRow);

				for (Cart.CartItemBean item : cartItem.group_items) {
					TypeData<Object> cartRoot = new TypeData<>();
					Product ci = new Product(CartAdapter.this);
					cartRoot.type = it_product;
					ci.groupNo = i;
					ci.itemBean = item;
					cartRoot.data = ci;
					// Products with these statuses can't be checked. They are forced unselected
					// and kept out of canCheckItems, so select-all and fee requests skip them, but
					// they still appear as rows.
					if (item.show_status == -1
							|| item.show_status == -2
							|| item.show_status == -5
							|| item.show_status == -6
							|| item.show_status == -7) {
						// 设置为不选中
						item.select = 0;
					} else {
						// 可选的Bean
						group.canCheckItems.add(ci);
						// 已选的Bean
						if (item.select == 1) {
							group.selectedItems.add(ci);
						}
					}
					ci.group = group;

					mDataList.add(cartRoot);
					// Counts every product row, checkable or not; together with the header
					// position it locates the first cost row.
					group.groupProductCount++;
				}
				// Each Cost object is shared by its row and group.costs, so updateGroupFeeBean can
				// edit it in place.
				for (CalFreight.Cost cost : cartItem.group_fee.cost_list) {
					TypeData<Object> costData = new TypeData<>();
					costData.type = it_cost;
					costData.data = cost;
					mDataList.add(costData);
					group.costs.add(cost);
				}
				CartAggregate aggregate = new CartAggregate(CartAdapter.this);
				aggregate.totalPrice = cartItem.group_fee.total_price
						.toString();
				aggregate.promotionPrice = cartItem.group_fee.promotion_price
						.toString();
				// The footer button starts enabled only when the group already has a selected
				// product.
				if (group.selectedItems.size() > 0) {
					aggregate.clickable = true;
				}
				aggregate.group = group;
				TypeData<Object> aggregateData = new TypeData<>();
				aggregateData.type = it_group_footer;
				aggregateData.data = aggregate;
				mDataList.add(aggregateData);
				group.aggregate = aggregate;

				// 更新全选button
				compareGroupCheckCount(group);
			}
		}
		// Adds the empty row when nothing beyond the notices was added. For example, 2 notices and
		// no groups give a size of 2, which is not above 2.
		int noticeCount = mNotices == null ? 0 : mNotices.size();
		if (mDataList.size() <= noticeCount || mDataList.size() == 0) {
			addEmptyTypeData();
		}
	}

	/**
	 * Sends requestBeans to the fee service. A non-zero ret and a network error are both treated
	 * as no data: updateGroupFeeBean(null) blanks the active group's prices, and the listener
	 * receives null.
	 */
	public void loadGroupFeeData() {
		new CalFreight(new Response.Listener<CalFreight.CartFeeApiBean>() {
			@Override
			public void onResponse(CalFreight.CartFeeApiBean response) {
				if (response.ret == 0) {
					updateGroupFeeBean(response.data);
					operateListener.notifyShowPage(response.data);
				} else {
					updateGroupFeeBean(null);
					operateListener.notifyShowPage(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				updateGroupFeeBean(null);
				operateListener.notifyShowPage(null);
			}
		}, requestBeans).execute();
	}

	/**
	 * Applies the fee result carried back in the Intent under "cost_info". activeGroup must
	 * already point at the trade's group, which TradeViewHolder sets on tap.
	 */
	public void onTradeSelect(Intent data) {
		updateGroupFeeBean((CalFreight.CartFeeBean) data.getSerializableExtra("cost_info"));
	}

	public void recalCost() {
	}

	/**
	 * Sends only those selected products whose select flag is still 1, each with its product id
	 * and current count.
	 */
	public void resetRequestParams() {
		requestBeans.clear();
		for (Product ci : activeGroup.selectedItems) {
			if (ci.itemBean.select == 1) {
				CalFreight.CartRequestBean request = new CalFreight.CartRequestBean();
				request.id = ci.itemBean.product_id;
				request.count = ci.itemBean.count;
				requestBeans.add(request);
			}
		}
	}

	/**
	 * Stores the new data, refreshes the rows through updateData(), and closes any progress dialog
	 * left open by an action.
	 */
	public void updateData(GroupCart.GroupCartData mGroupCartData,
			ArrayList<Home.Banners> mNotices) {
		this.mGroupCartData = mGroupCartData;
		this.mNotices = mNotices;
		updateData();
		dialogUtils.dismiss();
	}

	/**
	 * Patches only the active group's rows. When the new cost list has the same length, each
	 * existing Cost takes the new texts and colours in place, so row positions stay put. When the
	 * lengths differ, or a trade product has to be inserted, the old cost rows are removed and the
	 * new ones inserted. A trade product in the result replaces the group's current trade product
	 * or, if there is none, goes in after the last product. A null result keeps the rows, puts a
	 * placeholder in every right-hand cost text and both totals, and disables the order button.
	 */
	public void updateGroupFeeBean(CalFreight.CartFeeBean data) {
		dialogUtils.dismiss();
		int pos;
		// 开始更新消费项目
		ArrayList<CalFreight.Cost> originCost = activeGroup.costs;
		CartAggregate aggregate = activeGroup.aggregate;
		if (data != null) {
			// 对比cost
			ArrayList<CalFreight.Cost> newCost = data.cost_list;
			if (newCost.size() == originCost.size()) {
				for (int i = 0; i < originCost.size(); i++) {
					CalFreight.Cost item = originCost.get(i);
					CalFreight.Cost nItem = newCost.get(i);
					item.left_color = nItem.left_color;
					item.left_text = nItem.left_text;
					item.middle_color = nItem.middle_color;
					item.middle_text = nItem.middle_text;
					item.right_color = nItem.right_color;
					item.right_text = nItem.right_text;
				}

				// 在分组内查找已有的trade商品并替换
				if (data.trade_product != null) {
					boolean hasFind = false;
					// Scans from the header's last bound index through its last product, testing
					// only product rows.
					int start = activeGroup.groupStartPosition;
					int productCount = activeGroup.groupProductCount;
					for (pos = start; pos <= start + productCount; pos++) {
						TypeData<?> row = mDataList.get(pos);
						if (row.type == it_product) {
							Product product = (Product) row.data;
							if (product.itemBean.is_trade_product == 1) {
								product.itemBean = data.trade_product;
								hasFind = true;
								break;
							}
						}
					}
					// 未找到
					if (!hasFind) {
						// 首先删除所有cost消费
						pos = activeGroup.groupStartPosition
								+ activeGroup.groupProductCount + 1;
						for (int i = 0; i < originCost.size(); i++) {
							// Removing at the same index each time shifts the next cost row into
							// it, so exactly originCost.size() rows are dropped.
							mDataList.remove(pos);
						}
						activeGroup.costs.clear();
						// 插入一个groupProduct
						// The trade product goes in as selected and checkable, and the new cost
						// rows are inserted right after it.
						insertTradeProduct(data, pos++);
						for (CalFreight.Cost cost : newCost) {
							TypeData<Object> costData = new TypeData<>();
							costData.type = it_cost;
							costData.data = cost;
							mDataList.add(pos++, costData);
							activeGroup.costs.add(cost);
						}
					}
				}
			} else {
				// 首先删除所有cost消费
				pos = activeGroup.groupStartPosition
						+ activeGroup.groupProductCount + 1;
				for (int i = 0; i < originCost.size(); i++) {
					mDataList.remove(pos);
				}
				activeGroup.costs.clear();

				// 在分组内查找已有的trade商品并替换, 未找到则插入
				if (data.trade_product != null) {
					boolean hasFind = false;
					// pos now marks where the removed cost rows began, so this scans only the
					// product rows under the header.
					for (int p = activeGroup.groupStartPosition + 1; p < pos; p++) {
						TypeData<?> row = mDataList.get(p);
						if (row.type == it_product
								&& ((Product) row.data).itemBean.is_trade_product == 1) {
							((Product) row.data).itemBean = data.trade_product;
							hasFind = true;
							break;
						}
					}
					if (!hasFind) {
						insertTradeProduct(data, pos++);
					}
				}

				// 插入新的cost
				for (CalFreight.Cost cost : newCost) {
					TypeData<Object> costData = new TypeData<>();
					costData.type = it_cost;
					costData.data = cost;
					mDataList.add(pos++, costData);
					activeGroup.costs.add(cost);
				}
			}
			aggregate.totalPrice = data.total_price.toString();
			aggregate.promotionPrice = data.promotion_price.toString();
			// Any successful fee result enables the order button.
			aggregate.clickable = true;
		} else {
			for (int i = 0; i < originCost.size(); i++) {
				CalFreight.Cost item = originCost.get(i);
				item.right_text = "\uffe50";
			}
			aggregate.totalPrice = "\uffe50";
			aggregate.promotionPrice = "\uffe50";
			aggregate.clickable = false;
		}
		// A full redraw is needed because rows may have been inserted or removed, shifting
		// positions.
		notifyDataSetChanged();
	}

	/**
	 * Inserts the trade product at pos as a selected, checkable product of the active group.
	 */
	private void insertTradeProduct(CalFreight.CartFeeBean data, int pos) {
		TypeData<Object> product = new TypeData<>();
		Product ci = new Product(CartAdapter.this);
		product.type = it_product;
		ci.groupNo = activeGroup.groupId;
		ci.itemBean = data.trade_product;
		ci.group = activeGroup;
		product.data = ci;
		mDataList.add(pos, product);
		// 添加选中
		activeGroup.selectedItems.add(ci);
		activeGroup.canCheckItems.add(ci);
		// Keeps the count in step, so later cost positions, computed as header plus count plus
		// one, stay correct.
		activeGroup.groupProductCount++;
	}

	/**
	 * Callbacks that the adapter and its holders use to hand work to the screen: reloading after a
	 * delete, showing fee results, starting an order, opening the trade list and sharing an item.
	 */
	public interface NotifyDataReloadListener extends OperateListener {
		void notifyReloadData(boolean isEditPattern);

		void notifyShowPage(CalFreight.CartFeeBean data);

		void notifyAggregateForOrder();

		void notifyTransferTradeList(GroupCart.TradeInfo trade_info);

		void notifyNeedShare(Cart.CartItemBean itemBean);
	}

	/**
	 * 产品的bean
	 */
	public static class Product {
		final CartAdapter adapter;
		/**
		 * Holders use this link to set activeGroup, and checkItemOperator uses it to find the
		 * lists to update.
		 */
		public CartGroup group;
		public Cart.CartItemBean itemBean;
		public int position;
		public int groupNo;

		public Product(CartAdapter adapter) {
			this.adapter = adapter;
		}

	}

}
