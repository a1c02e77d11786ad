/*
 * Keeps a fixed table of ConfigKey entries at indexes 0, 1 and 2, built once by the constructor
 * and read back with getKey. The extra and data bytes of each entry come from hex strings produced
 * by decode helpers in several utility classes and converted with FM_Bytes.hexToBytes.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_Int;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>标题:密钥管理<／p>
 */
public class ConfigKeyManager
{
	
	/**
	 * 密钥缓存 Map<KEY, Key>
	 */
	private Map<Integer, cn.com.melrevik.tsm.business.core.ConfigKey> keys = new HashMap<Integer, cn.com.melrevik.tsm.business.core.ConfigKey>() ;
	
	/**
	 * <p>构造方法</p>
	 */
	public ConfigKeyManager ( )
	{
		// The table is filled before any getKey call can run, and no other code writes to it, so
		// it holds only these three indexes.
		this.initKeys ( ) ;
	}
	
	/**
	 * 初始化密钥
	 */
	private final void initKeys ( )
	{
		// A KeyManagerException at any step skips the entries after it, while those already put
		// stay in the table.
		try
		{
			// 密钥0
			cn.com.melrevik.tsm.business.core.ConfigKey key0 = new cn.com.melrevik.tsm.business.core.ConfigKey ( ) ;
			key0.setIndex ( 0 ) ;
			key0.setExtra ( FM_Bytes.hexToBytes ( Util4Java.xorDecodeUtil4Java ( "", 1, 94 ) ) ) ;
			key0.setData ( FM_Bytes.hexToBytes ( Util4Java.xorDecodeUtil4Java ( "", 3, 5 ) ) ) ;
			// Each key is stored under its own index, so a repeated index would replace the
			// earlier entry.
			this.keys.put ( key0.getIndex ( ), key0 );
			
			// 密钥1
			cn.com.melrevik.tsm.business.core.ConfigKey key1 = new cn.com.melrevik.tsm.business.core.ConfigKey ( ) ;
			key1.setIndex ( 1 ) ;
			key1.setExtra ( FM_Bytes.hexToBytes ( FM_Utils.xorDecodeUtils ( 4, 25, "" ) ) ) ;
			key1.setData ( FM_Bytes.hexToBytes ( FM_Int.xorDecodeInt ( 6, "" ) ) ) ;
			this.keys.put ( key1.getIndex ( ), key1 );
			
			// 密钥2
			cn.com.melrevik.tsm.business.core.ConfigKey key2 = new cn.com.melrevik.tsm.business.core.ConfigKey ( ) ;
			key2.setIndex ( 2 ) ;
			key2.setExtra ( FM_Bytes.hexToBytes ( FM_Exception.decodeString ( 2, 126, "" ) ) ) ;
			key2.setData ( FM_Bytes.hexToBytes ( BCCUtil.xorDecodeString ( "", 5, 43 ) ) ) ;
			this.keys.put ( key2.getIndex ( ), key2 );
		}catch ( KeyManagerException e )
		{
			// nothing to do
		}
	}
	
	/**
	 * <p>获取密钥</p>
	 * @param index
	 * @return
	 */
	public final ConfigKey getKey ( int index )
	{
		ConfigKey key = null ;
		try
		{
			// Any index other than 0, 1 or 2 finds no entry, and null is returned.
			key = this.keys.get ( index ) ;
		}catch ( KeyManagerException e )
		{
		}
		return key ;
	}
}
