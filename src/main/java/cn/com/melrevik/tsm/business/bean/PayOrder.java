/*
 * Holds one payment record decoded from a tagged tree: index, order number, card number, trade
 * number, amount, status, remark, payload and signature. parse is the only place in this class
 * that calls the private setters, and MainOrder uses it for each child of its 0x64 tag.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_Shorts;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

/**
 * 功  能: 支付订单
 **/
public class PayOrder {
	/** 支付记录序号 */
	private int index;
	/** 支付订单号 */
	private String orderNo;
	/** 卡号 */
	private String cardNo;
	/** 交易流水号 */
	private String tradeNo;
	/** 支付金额 */
	private int amount;
	/** 订单状态 */
	private EnumOrderStatus status;
	/** 支付备注 */
	private String remark;
	/**
	 * Raw bytes of tag 0x6A.
	 */
	private byte[] payload;
	/** 支付签名 */
	private byte[] signature;

	private void setTradeNo(final String tradeNo) {
		try {
			this.tradeNo = tradeNo;
		} catch (final PayOrderException e) {
		}
	}
	private void setStatus(final EnumOrderStatus status) {
		try {
			this.status = status;
		} catch (final PayOrderException e) {
		}
	}
	private void setSignature(final byte[] signature) {
		try {
			this.signature = signature;
		} catch (final PayOrderException e) {
		}
	}
	private void setRemark(final String remark) {
		try {
			this.remark = remark;
		} catch (final PayOrderException e) {
		}
	}
	private void setOrderNo(final String orderNo) {
		try {
			this.orderNo = orderNo;
		} catch (final PayOrderException e) {
		}
	}
	private void setIndex(final int index) {
		try {
			this.index = index;
		} catch (final PayOrderException e) {
		}
	}
	private void setCardNo(final String cardNo) {
		try {
			this.cardNo = cardNo;
		} catch (final PayOrderException e) {
		}
	}
	private void setPayload(final byte[] payload) {
		try {
			this.payload = payload;
		} catch (final PayOrderException e) {
		}
	}
	private void setAmount(final int amount) {
		try {
			this.amount = amount;
		} catch (final PayOrderException e) {
		}
	}

	/**
	 * Returns null when the tag is null or has no children, logging a warning if a log is
	 * available. It also returns null when a PayOrderException escapes anywhere inside the try
	 * block.
	 */
	public static PayOrder parse(final ITag tlv) {
		PayOrder result = null;
		try {
			final FMLog log = LogFactory.getInstance().getLog();
			if (tlv == null) {
				if (log != null) {
					log.warn(BusinessOrder.class.getName(), Util4Java.xorDecodeUtil4Java("", 0x03, 0x32));
				}
			} else {
				final ITag[] tlvs = tlv.getChildren();
				if (tlvs == null || tlvs.length <= 0) {
					if (log != null) {
						log.warn(BusinessOrder.class.getName(), FM_Shorts.xorDecodeShorts(0x03, 0x03, ""));
					}
				} else {
					final PayOrder payOrder = new PayOrder();
					for (final ITag tlv2 : tlvs) {
						// The switch has no default case, so unknown tag ids fall through and are
						// ignored.
						switch (tlv2.getTagId()) {
							// Here 0x13 is the card number and 0x12 the order number, unlike
							// MainOrder and BusinessOrder, which read their order number from
							// 0x13.
							case 0x02:
								payOrder.setRemark(tlv2.getName());
								break;

							case 0x0D:
								// Index uses the child's length, while amount is decoded from the
								// child's bytes.
								payOrder.setIndex(tlv2.getLength());
								break;

							case 0x10:
								payOrder.setAmount(FM_Bytes.bytesToInt(tlv2.getBytes()));
								break;

							case 0x12:
								payOrder.setOrderNo(tlv2.getName());
								break;

							case 0x13:
								payOrder.setCardNo(tlv2.getName());
								break;

							case 0x14:
								payOrder.setTradeNo(tlv2.getName());
								break;

							case 0x15:
								payOrder.setStatus(EnumOrderStatus.fromValue(tlv2.getLength()));
								break;

							case 0x69:
								payOrder.setSignature(tlv2.getBytes());
								break;

							case 0x6A:
								payOrder.setPayload(tlv2.getBytes());
								break;
						}
					}
					// The result is assigned only after every child has been processed, so an
					// exception caught below leaves the result null rather than partly filled.
					result = payOrder;
				}
			}
		} catch (final PayOrderException ex) {}
		return result;
	}
}
