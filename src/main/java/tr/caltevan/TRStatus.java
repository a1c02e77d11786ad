/*
 * Integer status and error codes, grouped into numeric bands by subsystem (network and HTTP, BLE,
 * NRS, MT, authentication, registration, service), plus two severity levels. Codes are compared by
 * number, so each constant's value is distinct from the rest except where one is declared as an
 * alias of another.
 */
package tr.caltevan;

/**
 * 可视通状态码
 */

public class TRStatus {
	
	/** 警告级别，无需中断服务，但需要应用对业务进行取舍的 */
    public final static int  LEVEL_WARNING = 2;
    
    /** 错误级别，可视通服务不可用 */
    public final static int  LEVEL_ERROR = 1;
    
    /**
     * The name lacks the T of its neighbours, and its value, 204, differs from
     * TRERROR_SERVICE_WARNING's 160, so code matching one name gets a different number than code
     * matching the other.
     */
    public final static int RERROR_SERVICE_WARNING = 204;    //被叫BLE未启动转被叫时
    public static final int TRERROR_CALLED_UDPNULL   = 203;//被叫回拨时UDP返回包为空
    /**
     * Codes 201 to 204 extend the band opened by TRERROR_NRS_DISABLE at 200 further down; the next
     * unused number in this band is 205.
     */
    public static final int TRERROR_OUTPUT_NODATA  = 202;
    public static final int TRERROR_INPUT_ERROR  = 201;
    
    /** NRS不可用  因NRS服务不可用,不允许呼出，MSG /AMSG/ASMS/BMSG /BSMS 均不可用 */
    public static final int TRERROR_NRS_DISABLE  = 200;

    /** HTP 服务登录失败 */
    public static final int TRERROR_GLMS_LOGIN_FAIL  = 120;  
    
    /** 蓝牙服务不可用  gettype返回 3(蓝牙服务不可用)时，由于NRS服务不可用,不允许呼出*/
    public static final int TRERROR_CALLED_BLE_ABNORMAL  = 150;

    /** 蓝牙服务不可用  cancel*/
    public static final int TRERROR_CALLED_CANCEL  = 151;

    /** 业务服务告警  连接中 */
    public static final int TRERROR_SERVICE_WARNING  = 160;
    /**
     * Codes 161 to 165 continue the band that TRERROR_SERVICE_WARNING starts at 160;
     * TRERROR_UPLOAAD_IMAGE_OVERLOAD keeps that spelling, and every reference has to match it
     * exactly.
     */
    public static final int TRERROR_HTTP_REQUEST_PARAMS  = 161;
    public static final int TRERROR_UPLOAAD_IMAGE_OVERLOAD  = 162;
    public static final int TRERROR_GLMS_LOGOUT_FAIL  = 163;
    public static final int TRERROR_GLMS_VERIFY_FAIL  = 164;
    public static final int TRERROR_GLMS_GET_COMMON_STATUS_FAIL  = 165;

    
    /** 连接异常  连接中  走线异常*/
    public static final int TRERROR_NO_NET  = 10;
    /** 网络改变  连接中  走线异常*/
    public static final int TRERROR_NET_CHANGE  = 11;  

     /** 未知的异常无法描述  连接中 */
     public static final int TRERROR_HTTP_ABNORMAL  = 12;
     
    /** HTP 服务返回无数据  连接中 */
    public static final int TRERROR_HTTP_NODATA  = 13;
    /** HTP 服务连接超时  连接中 */
     public static final int TRERROR_HTTP_TIMEOUT  = 14;
     /** HTP 服务返回错误数据  连接中 */
     public static final int TRERROR_HTTP_ERRDATA  = 15;
    /**
     * 16 and 17 extend the HTTP codes 12 to 15 above, so 10 through 17 form one contiguous network
     * and HTTP range.
     */
    public static final int TRERROR_HTTP_EXCEPTION  = 16;
    public static final int TRERROR_HTTP_DOWNLOAD  = 17;
     
     
    /** 发生 SIM 卡号变换  连接中 */
    public static final int TRERROR_AUTH_SIMCHANGE  = 103;
    /** 未发现 SIM 卡  连接中 */
    public static final int TRERROR_AUTH_NOSIM  = 102;
    /** 未知的异常  连接中  校验未通过*/
    public static final int TRERROR_AUTH_ABNORMAL  = 101;
    /** 校验超时  连接中*/
    public static final int TRERROR_AUTH_TIMEOUT  =  104;
    /**
     * An alias, not a new code: it equals TRERROR_AUTH_TIMEOUT, 104, so a received 104 cannot tell
     * the two apart, and a switch listing both constants as case labels fails to compile as a
     * duplicate.
     */
    public static final int TRERROR_AUTH_UNKNOWN_ERROR  =  TRERROR_AUTH_TIMEOUT;
    /**
     * 105 sits between the timeout code 104 and the verification SMS code 106, inside the 101 to
     * 106 authentication band.
     */
    public static final int TRERROR_AUTH_SYNC_FAILD  = 105;
    /** 命令验证码短信 */
    public static final int TRERROR_RECV_VERIFYSMS  = 106;
    /** 软件模块初始化错误导致的校验过程 */
    public static final int TRERROR_BLE_UNPAIRED_CLOSEMT100  = 85;
    /**
     * Codes 85 to 94 continue the BLE unpaired series that begins at 81 further down, so the whole
     * series runs 81 through 94 without gaps, apart from the general BLE band 29 to 40.
     */
    public static final int TRERROR_BLE_UNPAIRED_READBOXMAC  = 86;
    public static final int TRERROR_BLE_UNPAIRED_READDEVICESN  = 87;
    public static final int TRERROR_BLE_UNPAIRED_READFIRMVERSION  = 88;
    public static final int TRERROR_BLE_UNPAIRED_READSIMINFOR  = 89;
    public static final int TRERROR_BLE_UNPAIRED_ENABLEENCRYPT  = 90;
    public static final int TRERROR_BLE_UNPAIRED_SIMAUTHENTICATE  = 91;
    public static final int TRERROR_BLE_UNPAIRED_PWDAUTHENTICATE  = 92;
    public static final int TRERROR_BLE_UNPAIRED_POWERLEVEL  = 93;
    public static final int TRERROR_BLE_UNPAIRED_UNKNOWNDEVICE  = 94;
    

    /** 连接异常  连接中 */
    public static final int TRERROR_REGISTER_SIM_FAIL  = 110;
    /**
     * 111 fills the gap between TRERROR_REGISTER_SIM_FAIL at 110 and TRERROR_REGISTER_SRV_DENY at
     * 112, completing the registration band 110 to 113.
     */
    public static final int TRERROR_REGISTER_BLE_FAIL  = 111;
    /** 服务器拒绝  连接中  SDK中有发生器*/
    public static final int TRERROR_REGISTER_SRV_DENY  = 112;
    /** 校验超时  连接中 */
    public static final int TRERROR_REGISTER_AUTH_TIMEOUT  = 113;

    /** 未知的异常  内部代码错误,坏机行为等,... */
    public static final int TRERROR_UNKNOWN  = -1;

    /** 未辨识的通道  连接中  */
    public static final int TRERROR_NRS_ABNORMAL  = 51;
    /** 服务端口已占用  连接中  */
    public static final int TRERROR_NRS_NULL  = 50;
    /** 服务端口已占用  连接中  */
    public static final int TRERROR_NRS_UNREG  = 52;
    /** 服务端口已占用  连接中  */
    public static final int TRERROR_NRS_FAILURE  = 53;

    /** MT检测不到 */
    public static final int TRERROR_MT_DETECT_FAIL  = 60;
    /** MT初始化错误 */
    public static final int TRERROR_MT_SIMINITIALIZEERR  = 61;
    /** MT SIM卡改变 */
    public static final int TRERROR_MT_SIMCHANGE  = 62;
    /** MT无响应 */
    public static final int TRERROR_MT_NORESPONSE  = 63;
    /** MT超时 */
    public static final int TRERROR_MT_TIMEOUT  = 64;
    /**MT响应数据格式错误**/
    public final static int TRERROR_MT_INVALIDFORMAT  = 65;
    /** 蓝牙服务可用 连接三条线 */
    public static final int BLE_STATUS_CONNECTED  = 300; 
    
    /** 蓝牙服务能力未启用  连接中 */
    public static final int TRERROR_BLE_ENABLE  = 29;
    /** 蓝牙服务不可用 */
    public static final int TRERROR_BLE_DISABLE  = 30;
    /** 蓝牙接口重复调用  连接中 */
    public static final int TRERROR_BLE_ABNORMAL  = 31;
    /** 蓝牙初始化错误 */
    public static final int TRERROR_BLE_UNPAIRED  = 32;
    /** 蓝牙执行错误 */
    public static final int TRERROR_BLE_CMDFAIL  = 33;
    /** 蓝牙取消执行 */
    public static final int TRERROR_BLE_CMDCANCEL  = 34;
    /** 蓝牙命令无法识别 */
    public static final int TRERROR_BLE_CMDUNKNOWN  = 35;
    /** 连接超时  连接中 */
    public static final int TRERROR_BLE_TIMEOUT  = 36;
    /* 连接蓝牙服务失败  连接中 */
    public static final int TRERROR_BLE_FAILCONNECT  = 37;
    /* 接蓝牙服务距离远  连接中 */
    public static final int TRERROR_BLE_FARAWAY  = 38;
    /* 接蓝牙断开  连接中 */
    public static final int TRERROR_BLE_DISCONNECT  = 39;
    
    /* 接蓝牙返回数据为空 */
    public static final int TRERROR_BLE_NODATA  = 40;
    
    /** 获取密钥状态  连接中 */
    public final static int TRERROR_BLE_UNPAIRED_GETKEYSATE  = 81;
    /** 保存密钥  连接中 */
    public final static int TRERROR_BLE_UNPAIRED_SAVEKEY  = 82;
    /** 密钥校验  连接中 */
    public final static int TRERROR_BLE_UNPAIRED_VERIFYKEY  = 83;
    /** 打开MT100  连接中 */
    public final static int TRERROR_BLE_UNPAIRED_OPENMT100  = 84;
    
    
    /**
     * 310 follows BLE_STATUS_CONNECTED at 300; these two are the only constants at 300 or above
     * and the only codes not prefixed TRERROR, while TRERROR_UNKNOWN at -1 is the only negative
     * one.
     */
    public static final int TR_STATUS_DISCONNECTED  = 310;

}
