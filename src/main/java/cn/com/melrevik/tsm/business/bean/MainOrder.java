/*
 * Holds a main order decoded from a tagged tree: its number, merchant name, count, status and data
 * bytes, plus lists of business orders and pay orders. parse reads the top-level children and
 * hands each child of a 0x1B tag to BusinessOrder.parse and each child of a 0x64 tag to
 * PayOrder.parse. The tag ids are interpreted per class, so the same id can mean different things
 * here and in those classes.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.script.HandlerException;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.util.FM_Bytes;

import java.util.ArrayList;
import java.util.List;

/**
 * 功  能: 主订单
 **/
public class MainOrder {
	/** 订单编号 */
	private String orderNo;
	/** 商户名称 */
	private String merchantName;
	/** 数量 */
	private int count;
	/** 订单状态 */
	private EnumOrderStatus status;
	/** 所有子订单 */
	private List<BusinessOrder> businessOrders = new ArrayList<BusinessOrder>();
	/** 支付订单记录 */
	private List<PayOrder> payOrders = new ArrayList<PayOrder>();
	/**
	 * Raw bytes of tag 0x69, which BusinessOrder and PayOrder store as their signature instead.
	 */
	private byte[] data;

	private void setCount(final int count) {
		try {
			this.count = count;
		} catch (final HandlerException e) {
		}
	}
	/**
	 * Null orders are skipped, so the list never holds null entries.
	 */
	private void addBusinessOrder(final BusinessOrder businessOrder) {
		if (businessOrder != null) {
			businessOrders.add(businessOrder);
		}
	}
	private void addPayOrder(final PayOrder payOrder) {
		if (payOrder != null) {
			payOrders.add(payOrder);
		}
	}
	public final EnumOrderStatus getStatus() {
		return status;
	}
	private void setStatus(final EnumOrderStatus status) {
		try {
			this.status = status;
		} catch (final HandlerException e) {
		}
	}
	private void setOrderNo(final String orderNo) {
		try {
			this.orderNo = orderNo;
		} catch (final HandlerException e) {
		}
	}
	private void setData(final byte[] data) {
		try {
			this.data = data;
		} catch (final HandlerException e) {
		}
	}
	private void setMerchantName(final String merchantName) {
		try {
			this.merchantName = merchantName;
		} catch (final HandlerException e) {
		}
	}
	/**
	 * toArray builds a new array on each call, so changing it leaves the internal list untouched.
	 * The orders inside are the same objects that the list holds.
	 */
	public final BusinessOrder[] getBusinessOrders() {
		BusinessOrder[] orders = null;
		try {
			orders = businessOrders.toArray(new BusinessOrder[0]);
		} catch (final HandlerException e) {
		}
		return orders;
	}

	/**
	 * Returns null without logging when the tag is null or has no children. Otherwise it returns a
	 * new order, with lists that stay empty if no 0x1B or 0x64 tag appears.
	 */
	public static MainOrder parse(final ITag mainOrderTlv) {
		MainOrder order = null;
		if (mainOrderTlv != null) {
			final ITag[] mainOrderTlvs = mainOrderTlv.getChildren();
			if (mainOrderTlvs != null && mainOrderTlvs.length > 0) {
				order = new MainOrder();
				for (final ITag tlv : mainOrderTlvs) {
					switch (tlv.getTagId()) {
						case 0x10:
							// Count here comes from the child's bytes through FM_Bytes.bytesToInt,
							// whereas BusinessOrder takes its count from the child's length.
							order.setCount(FM_Bytes.bytesToInt(tlv.getBytes()));
							break;
						case 0x13:
							order.setOrderNo(tlv.getName());
							break;

						case 0x14:
							order.setMerchantName(tlv.getName());
							break;

						case 0x15:
							order.setStatus(EnumOrderStatus.fromValue(tlv.getLength()));
							break;

						case 0x1B:
							// Each child of a 0x1B tag is parsed as a business order. Children
							// that parse to null are dropped, and a second 0x1B tag appends to the
							// list rather than replacing it.
							final ITag[] businessOrderTlvs = tlv.getChildren();
							if (businessOrderTlvs != null && businessOrderTlvs.length > 0) {
								for (final ITag childTlv : businessOrderTlvs) {
									final BusinessOrder businessOrder = BusinessOrder.parse(childTlv);
									if (businessOrder != null) {
										order.addBusinessOrder(businessOrder);
									}
								}
							}
							break;

						case 0x64:
							// Pay orders are collected the same way from the children of a 0x64
							// tag.
							final ITag[] payOrderTlvs = tlv.getChildren();
							if (payOrderTlvs != null && payOrderTlvs.length > 0) {
								for (final ITag childTlv : payOrderTlvs) {
									final PayOrder payOrder = PayOrder.parse(childTlv);
									if (payOrder != null) {
										order.addPayOrder(payOrder);
									}
								}
							}
							break;

						case 0x69:
							order.setData(tlv.getBytes());
							break;

						default:
							break;
					}
				}
			}
		}
		return order;
	}
}
