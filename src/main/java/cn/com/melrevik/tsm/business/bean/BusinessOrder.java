/*
 * Holds one business order decoded from a tagged tree. parse walks the children of the given tag,
 * matches each child's tag id and stores its value through a private setter, so outside this class
 * the fields are filled only by parse and read through the public getters. Depending on the tag, a
 * field takes the child's length, its raw bytes, its bytes turned into an int by
 * FM_Bytes.bytesToInt, or its name, kept as text or converted with FM_CN.hexStringToBytes.
 * Instances are Serializable, and every field is a String, byte array, int or enum.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.tsm.business.enums.EnumBusinessOrderType;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.enums.EnumCardIoType;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.io.Serializable;

/**
 * 功  能: 业务订单
 **/
public class BusinessOrder implements Serializable {
	/** 订单编号 */
	private String orderNo;
	/** 所属应用ID */
	private String appId;
	/** 序列号 */
	private byte[] serialNo;
	/** 序号 */
	private int sequence;
	/** 业务状态 */
	private EnumOrderStatus status;
	/** 余额 */
	private int balance;
	/**
	 * Filled from tag 0x0F by converting the child's name with FM_CN.hexStringToBytes.
	 */
	private byte[] payload;
	/** MAC */
	private byte[] mac;
	/** 数量 */
	private int count;
	/** 版本 */
	private int version;
	/**
	 * Set from tag 0x2F through EnumCardIoType.fromValue of the child's length.
	 */
	private EnumCardIoType ioType;
	/** 应用类型 */
	private EnumCardAppType appType;
	/** 订单类型 */
	private EnumBusinessOrderType orderType;
	/** 备注 */
	private String remark;
	/**
	 * Raw bytes of the child whose case label is (byte) 0xB1; see parse.
	 */
	private byte[] data;
	/** 业务备注 */
	private String note;
	/** 签名 */
	private byte[] signature;

	public final String getOrderNo() {
		return orderNo;
	}
	private void setOrderNo(final String orderNo) {
		try {
			this.orderNo = orderNo;
		} catch (final BusinessOrderException e) {
		}
	}
	public final String getAppId() {
		return appId;
	}
	private void setAppId(final String appId) {
		try {
			this.appId = appId;
		} catch (final BusinessOrderException e) {
		}
	}
	/**
	 * Returns the stored array itself, so a caller that changes its contents changes this order
	 * too; getPayload, getMac, getData and getSignature behave the same way.
	 */
	public final byte[] getSerialNo() {
		return serialNo;
	}
	private void setSerialNo(final byte[] serialNo) {
		try {
			this.serialNo = serialNo;
		} catch (final BusinessOrderException e) {
		}
	}
	public final int getSequence() {
		return sequence;
	}
	private void setSequence(final int sequence) {
		try {
			this.sequence = sequence;
		} catch (final BusinessOrderException e) {
		}
	}
	public final EnumOrderStatus getStatus() {
		return status;
	}
	private void setStatus(final EnumOrderStatus status) {
		try {
			this.status = status;
		} catch (final BusinessOrderException e) {
		}
	}
	private void setBalance(final int balance) {
		try {
			this.balance = balance;
		} catch (final BusinessOrderException e) {
		}
	}
	public final byte[] getPayload() {
		return payload;
	}
	private void setPayload(final byte[] payload) {
		try {
			this.payload = payload;
		} catch (final BusinessOrderException e) {
		}
	}
	private void setMac(final byte[] mac) {
		try {
			this.mac = mac;
		} catch (final BusinessOrderException e) {
		}
	}
	public final int getCount() {
		return count;
	}
	private void setCount(final int count) {
		try {
			this.count = count;
		} catch (final BusinessOrderException e) {
		}
	}
	private void setVersion(final int version) {
		try {
			this.version = version;
		} catch (final BusinessOrderException e) {
		}
	}
	private void setIoType(final EnumCardIoType ioType) {
		try {
			this.ioType = ioType;
		} catch (final BusinessOrderException e) {
		}
	}
	private void setAppType(final EnumCardAppType appType) {
		try {
			this.appType = appType;
		} catch (final BusinessOrderException e) {
		}
	}
	public final EnumBusinessOrderType getOrderType() {
		return orderType;
	}
	private void setOrderType(final EnumBusinessOrderType orderType) {
		try {
			this.orderType = orderType;
		} catch (final BusinessOrderException e) {
		}
	}
	public final int getBalance() {
		return balance;
	}
	public final byte[] getMac() {
		return mac;
	}
	public final byte[] getData() {
		return data;
	}
	public final String getRemark() {
		return remark;
	}
	private void setRemark(final String remark) {
		try {
			this.remark = remark;
		} catch (final BusinessOrderException e) {
		}
	}
	private void setData(final byte[] data) {
		try {
			this.data = data;
		} catch (final BusinessOrderException e) {
		}
	}
	private void setNote(final String note) {
		try {
			this.note = note;
		} catch (final BusinessOrderException e) {
		}
	}
	public final byte[] getSignature() {
		return signature;
	}
	private void setSignature(final byte[] signature) {
		try {
			this.signature = signature;
		} catch (final BusinessOrderException e) {
		}
	}

	/**
	 * Returns null when the tag is null or has no children, logging a warning in each case if a
	 * log is available. Otherwise it returns a new order even if no child matched, and any field
	 * whose tag was absent stays null or zero.
	 */
	public static BusinessOrder parse(final ITag businessOrderTlv) {
		final FMLog log = LogFactory.getInstance().getLog();
		BusinessOrder order = null;
		if (businessOrderTlv == null) {
			if (log != null) {
				log.warn(BusinessOrder.class.getName(), FM_CN.xorDecodeWithShift("", 3));
			}
		} else {
			final ITag[] businessOrderTlvs = businessOrderTlv.getChildren();
			if (businessOrderTlvs == null || businessOrderTlvs.length <= 0) {
				if (log != null) {
					log.warn(BusinessOrder.class.getName(), FM_Utils.xorDecodeUtils(4, 78, ""));
				}
			} else {
				// Children are applied in the order given, so if a tag id repeats, the last
				// occurrence decides that field.
				order = new BusinessOrder();
				for (final ITag tlv : businessOrderTlvs) {
					switch (tlv.getTagId()) {
						case 0x0D:
							// Version, app type, status, count, io type and order type all use the
							// child's length value rather than its bytes.
							order.setVersion(tlv.getLength());
							break;

						case 0x0E:
							order.setAppType(EnumCardAppType.fromValue(tlv.getLength()));
							break;

						case 0x0F:
							// Payload and mac are stored as the bytes FM_CN.hexStringToBytes makes
							// from the child's name, not as the child's raw bytes.
							order.setPayload(FM_CN.hexStringToBytes(tlv.getName()));
							break;
						case 0x10:
							// Sequence and balance come from FM_Bytes.bytesToInt over the child's
							// raw bytes.
							order.setSequence(FM_Bytes.bytesToInt(tlv.getBytes()));
							break;

						case 0x11:
							order.setSerialNo(tlv.getBytes());
							break;

						case 0x13:
							order.setOrderNo(tlv.getName());
							break;

						case 0x14:
							order.setAppId(tlv.getName());
							break;

						case 0x15:
							order.setStatus(EnumOrderStatus.fromValue(tlv.getLength()));
							break;

						case 0x16:
							order.setBalance(FM_Bytes.bytesToInt(tlv.getBytes()));
							break;

						case 0x17:
							order.setMac(FM_CN.hexStringToBytes(tlv.getName()));
							break;

						case 0x18:
							order.setCount(tlv.getLength());
							break;

						case 0x2F:
							order.setIoType(EnumCardIoType.fromValue(tlv.getLength()));
							break;

						case 0x48:
							order.setOrderType(EnumBusinessOrderType.fromValue(tlv.getLength()));
							break;

						case 0x67:
							order.setRemark(tlv.getName());
							break;

						case 0x68:
							order.setNote(tlv.getName());
							break;

						case 0x69:
							order.setSignature(tlv.getBytes());
							break;

						// (byte) 0xB1 equals -79, so this label matches only a tag id equal to
						// -79, never 177.
						case (byte) 0xB1:
							order.setData(tlv.getBytes());
							break;

						// Unknown tag ids are skipped without any log entry.
						default:
							break;
					}
				}
			}
		}
		return order;
	}
}
