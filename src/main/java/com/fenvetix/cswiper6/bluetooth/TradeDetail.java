/*
 * Mutable holder for one trade record: reference number, integer type, amount and fee, terminal
 * id, date, time and card number. Each field has a final getter and setter, and none of them
 * validate or convert the value.
 */
package com.fenvetix.cswiper6.bluetooth;

import java.math.BigDecimal;

/**
 * 交易详情
 *
 */
public class TradeDetail {
    private String referenceNo;
    /**
     * Boxed Integer, so the type stays null until setType is called.
     */
    private Integer type;
    /**
     * BigDecimal keeps money values without binary floating-point rounding; it is null until set.
     */
    private BigDecimal amount;
    private BigDecimal fee;
    private String terminalId;
    /**
     * Date and time are separate strings, and the setters do not check their format.
     */
    private String date;
    private String time;
    private String cardNo;

    public final String getCardNo() {
        return cardNo;
    }

    public final void setType(Integer type) {
        this.type = type;
    }

    public final void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public final void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public final String getTerminalId() {
        return terminalId;
    }

    public final void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public final void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public final BigDecimal getAmount() {
        return amount;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final BigDecimal getFee() {
        return fee;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getDate() {
        return date;
    }

    /**
     * The parameter's value is stored in referenceNo and is read back by getReferenceNo.
     */
    public final void setReferenceNo(String orderno) {
        this.referenceNo = orderno;
    }

    public final String getTime() {
        return time;
    }

    public final String getReferenceNo() {
        return referenceNo;
    }

    public final Integer getType() {
        return type;
    }
}
