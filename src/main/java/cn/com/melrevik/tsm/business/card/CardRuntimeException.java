package cn.com.melrevik.tsm.business.card;

/**
 * 卡管理器运行异常
 *
 */
public class CardRuntimeException extends RuntimeException{

}
