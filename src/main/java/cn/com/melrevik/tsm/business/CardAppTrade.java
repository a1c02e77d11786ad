/*
 * Declares card-application trading operations: creating main and sub orders, querying orders,
 * balances, records and status, verifying signatures and logging in. Orders are identified by byte
 * arrays, and card applications by EnumCardAppType. Every method can throw BusinessException.
 * BusinessManager.getCardAppTrade supplies an implementation.
 */
package cn.com.melrevik.tsm.business;

import cn.com.melrevik.tsm.business.bean.BusinessOrder;
import cn.com.melrevik.tsm.business.bean.CardAppInfo;
import cn.com.melrevik.tsm.business.bean.CardAppRecord;
import cn.com.melrevik.tsm.business.bean.LoginInfo;
import cn.com.melrevik.tsm.business.bean.MainOrder;
import cn.com.melrevik.tsm.business.bean.PreDepositInfo;
import cn.com.melrevik.tsm.business.enums.EnumBusinessOrderType;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.tsm.business.enums.EnumOrderType;
import cn.com.melrevik.tsm.business.exception.BusinessException;

import java.util.List;

/**
 * Status queries differ in return type: getOrderStatus returns a primitive int, while
 * getCardAppStatus returns an Integer that callers must allow to be null.
 */
public interface CardAppTrade {
    /**
     * Takes the main order bytes, the card application type and the PayInfo bytes, and returns a
     * MainOrder.
     */
    MainOrder createMainOrder(byte[] mainOrder1, EnumCardAppType enumCardAppType,
                        byte[] PayInfo) throws BusinessException;

    /**
     * Takes the sub order bytes, its EnumOrderType, the orderSncStatus bytes and an
     * EnumOrderStatus, and reports its result as an int.
     */
    int createOrder(byte[] subOrder1, EnumOrderType enumOrderType,
                    byte[] orderSncStatus, EnumOrderStatus enumOrderStatus) throws BusinessException;

    /**
     * 查询订单列表
     */
    public List<BusinessOrder> queryOrders(int num, EnumCardAppType cardAppType, EnumBusinessOrderType payOrderType, List<EnumOrderStatus> orderSncStatus) throws BusinessException;

    /**
     * 查询指定主订单
     *
     * @param mainOrder
     */
    public BusinessOrder queryOrder(byte[] mainOrder) throws BusinessException;

    /**
     * 圈存预扣款查询
     *
     * @param cardAppType
     */

    public PreDepositInfo getPreDepositInfo(EnumCardAppType cardAppType) throws BusinessException;

    /**
     * 获取消费记录
     *
     * @param cardAppType
     */
    public List<CardAppRecord> getCardAppRecords(EnumCardAppType cardAppType) throws BusinessException;

    /**
     * 查询主订单状态。
     *
     * @param mainOrder
     */
    int getOrderStatus(byte[] mainOrder) throws BusinessException;

    /**
     * 查询卡片状态。
     *
     * @param cardAppType
     */
    public Integer getCardAppStatus(EnumCardAppType cardAppType) throws BusinessException;

    /**
     * 获取交易返回结果信息。
     *
     * @param mainOrder
     */
    public String getTradeResult(byte[] mainOrder) throws BusinessException;

    /**
     * 获取卡片信息
     *
     * @param cardAppType
     */
    public CardAppInfo getCardAppInfo(EnumCardAppType cardAppType) throws BusinessException;

    /**
     * 验证签名
     *
     * @param mainOrder
     * @param signature
     */
    boolean verifySignature(byte[] mainOrder, byte[] signature) throws BusinessException;

    //登录
    LoginInfo login(String userName, String userPwd) throws BusinessException;

}
