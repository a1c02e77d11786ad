package cn.com.melrevik.tsm.business.constants;

/**
 * 业务层常量
 */
public interface Constants
{
}
