/*
 * Business-layer exception built on FM_Exception that can carry a structured ErrorMessage next to
 * its text message. The nested enum pairs a four-digit string code with a Chinese description.
 * getByCode maps a code string received elsewhere back to its constant. Callers either construct
 * the exception with only a message, leaving the error unset, or pass an ErrorMessage that
 * getErrorMessage later returns unchanged.
 */
package cn.com.melrevik.tsm.business.exception;

import cn.com.melrevik.FM_Exception;

public class BusinessException extends FM_Exception{

    /**
     * Stays null when the single-argument constructor is used, so readers of getErrorMessage must
     * handle null.
     */
    private ErrorMessage errorMessage;

    /**
     * Constructs an instance of <code>BusinessException</code> with the specified detail
     * message.
     *
     * @param msg the detail message.
     */
    public BusinessException(String msg) {
        super(msg);
    }

    /**
     * Constructs an instance of <code>BusinessException</code> with the specified detail
     * message.
     *
     * @param msg the detail message.
     * @param errorMessage 错误信息
     */
    public BusinessException(String msg , ErrorMessage errorMessage) {
        super(msg);
        // The message text and the error constant are independent, so the text need not match the
        // constant's description.
        this.errorMessage = errorMessage;
    }

    /**
     * @return the errorMessage
     */
    public final ErrorMessage getErrorMessage() {
        return errorMessage;
    }
    

    /**
     * 业务错误: 四位数字错误码与说明
     */
    public enum ErrorMessage {
        /**
         * Codes run from 8001 to 8036 in declaration order, with no duplicates, so getByCode finds
         * at most one match for any code.
         */
        APDU_EXCHANGE_FAILED("8001", "与卡片交换指令失败"),
        APDU_EXECUTE_FAILED("8002", "卡片指令执行失败"),
        APDU_HANDLER_IN_USE("8003", "卡片通道正在使用"),
        APDU_HANDLER_NULL("8004", "未设置卡片通道"),
        BUSINESS_BASIC_NULL("8005", "业务模块未初始化"),
        CARD_RESPONSE_INVALID("8006", "卡片响应数据无效"),
        CLOSE_FAILED("8007", "关闭连接失败"),
        COMM_DATA_ERROR("8008", "通信数据错误"),
        COMM_GENERAL_ERROR("8009", "通信错误"),
        COMM_LINK_BROKEN("8010", "通信链路中断"),
        COMM_MESSAGE_ERROR("8011", "通信报文错误"),
        COMM_RECEIVE_RETRY("8012", "需要重新接收"),
        COMM_REQUEST_REJECTED("8013", "请求被拒绝"),
        COMM_SERVER_ERROR("8014", "服务器错误"),
        COMM_SESSION_ERROR("8015", "会话错误"),
        CONFIG_INVALID("8016", "配置无效"),
        CONNECT_FAILED("8017", "连接服务器失败"),
        INVALID_PARAMETER("8018", "参数无效"),
        LINK_PARAMETER_INVALID("8019", "连接参数无效"),
        MAIN_ORDER_STATUS_INVALID("8020", "主订单状态无效"),
        MESSAGE_BUILD_FAILED("8021", "报文构建失败"),
        MESSAGE_HANDLER_NULL("8022", "报文处理器不可用"),
        NO_KEY_CONFIGURED("8023", "未配置密钥"),
        ORDER_QUERY_FAILED("8024", "订单查询失败"),
        PLATFORM_RESPONSE_ERROR("8025", "平台响应错误"),
        RECHARGE_FAILED("8026", "充值失败"),
        RESOURCE_READ_FAILED("8027", "资源读取失败"),
        RESPONSE_INVALID("8028", "响应无效"),
        RESPONSE_PARSE_FAILED("8029", "响应解析失败"),
        SCRIPT_INTERRUPTED("8030", "脚本执行被中断"),
        SCRIPT_PARSE_FAILED("8031", "脚本解析失败"),
        SESSION_CLOSE_FAILED("8032", "关闭会话失败"),
        SESSION_KEY_INDEX_NULL("8033", "未配置会话密钥索引"),
        SESSION_OPEN_FAILED("8034", "打开会话失败"),
        TRANSMIT_PARAMETER_INVALID("8035", "传输参数无效"),
        VERIFY_FAILED("8036", "验证失败");

        private final String code;
        private final String description;

        /**
         * Both values are fixed per constant and exposed only through the final getters.
         */
        ErrorMessage(String code, String description) {
            this.code = code;
            this.description = description;
        }

        public final String getCode() {
            return code;
        }

        public final String getDescription() {
            return description;
        }

        /**
         * @param code 四位错误码, 如平台响应码的十六进制形式
         * @return 对应的错误, 没有时返回null
         */
        public static ErrorMessage getByCode(String code) {
            // Linear scan over values() using String.equals on the constant's code, so a null or
            // unknown argument such as "9000" falls through to null rather than throwing.
            for (ErrorMessage item : values()) {
                if (item.code.equals(code)) {
                    return item;
                }
            }
            return null;
        }
    }
}
