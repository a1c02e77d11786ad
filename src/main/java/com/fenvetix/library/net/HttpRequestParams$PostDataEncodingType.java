package com.fenvetix.library.net;

/**
 * POST传递参数的数据编码方式
 *
 */
public enum HttpRequestParams$PostDataEncodingType {
    /**
     * POST参数的URL编码
     */
    PostDataEncodingTypeURL,
    /**
     * POST参数的JSON编码
     */
    PostDataEncodingTypeJSON

}
