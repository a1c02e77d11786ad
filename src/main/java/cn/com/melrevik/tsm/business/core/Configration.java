/*
 * Holds one configuration: a name, a flag byte, prefix and suffix strings, named key lists,
 * connection details keyed by string, index-to-name mappings, a list of data blocks and two byte
 * arrays. Setters store values as given. The add and put methods drop incomplete input and append
 * or map the rest. Getters return the stored objects or arrays built from them. A request for an
 * unknown key name is logged as a warning and yields null.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.communication.core.LinkInfo;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.Level;
import cn.com.melrevik.util.log.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置信息
 */
public class Configration
{
	/**
	 * Inner non-static class, so each Key is created from a Configration instance, as addKey does;
	 * a new one has index 0 and null data and extra.
	 */
	public class Key
	{
		public byte [ ]	data ;
		public byte [ ]	extra ;
		public int		index ;
		
		public Key ( )
		{
			super ( ) ;
			this.index = 0 ;
		}
	}
	
	/*
	 * 打印日志
	 */
	private FMLog log = LogFactory.getInstance ( ).getLog ( ) ;
	
	private final String className = Configration.class.getName ( ) ;
	
	private String name =  null ;
	
	/**
	 * 配置标志
	 */
	private byte flag = (byte) 0 ;
	
	/**
	 * Each name maps to a list that grows by one entry per accepted addKey call; entries with the
	 * same index are not merged.
	 */
	private Map<String, List<Key> > keyMap = new HashMap<String, List<Key> > ( ) ;
	
	private String prefix =  "" ;
	
	private String suffix = "" ;
	
	/**
	 * 日志级别
	 */
	private Level level = Level.DEBUG ;
	/**
	 * MSIM下发数据
	 */
	private byte [ ]		firstData ;
	/**
	 * MSIM返回数据
	 */
	private byte [ ] secondData ;
	
	/**
	 * Only non-empty arrays reach this list, in the order addData received them.
	 */
	private List<byte [ ] > dataList = new ArrayList<byte [ ] > ( ) ;
	
	/**
	 * 连接信息
	 */
	private Map<String, LinkInfo > linkInfos = new HashMap<String, LinkInfo > ( ) ;
	
	/**
	 * putName ignores null names, so getMappedName returns null for any index never given a name.
	 */
	private Map<Integer, String > nameMap = new HashMap<Integer, String > ( ) ;
	
	/*
	 * 获取当前配置文件名称
	 */
	public final String getName ( )
	{
		return this.name ;
	}
	
	
	public final String getMappedName ( int index )
	{
		String name = null ;
		
		try
		{
			 name = this.nameMap.get ( index ) ;
		}catch ( ConfigrationException e )
		{
			// do nothing
		}
		
		return name ;
	}
	
	
	/*
	 * 设置flag
	 */
	public final void setFlag ( byte flag )
	{
		try
		{
			this.flag = flag ;
		}catch ( ConfigrationException e )
		{
			//nothing to do
		}
	}
	
	/**
	 * A later call with the same index replaces the earlier name.
	 */
	public final void putName ( int index, String name )
	{
		if ( name != null )
		{
			this.nameMap.put ( index, name ) ;
		}
	}
	
	/*
	 * 设置当前配置文件名称
	 */
	public final void setName ( String name )
	{
		try
		{
			this.name = name ;
		}catch ( ConfigrationException e )
		{
			//nothing to do
		}
	}
	
	/**
	 * @param address
	 * @param port
	 * @param timeoutSeconds
	 * @param aIndex
	 */
	public final void addLinkInfo ( String address, int port, int timeoutSeconds, String aIndex )
	{
		try
		{
			// A link is kept only with a non-empty address, a port above zero and a non-empty key.
			// The timeout is not checked, so zero or negative values are stored. A second call
			// with the same key replaces the first.
			if ( null != address && address.length ( ) > 0 && port > 0 && null != aIndex && aIndex.length ( ) > 0 )
			{
				LinkInfo linkInfo = new LinkInfo ( ) ;
				linkInfo.setAddress ( address ) ;
				linkInfo.setPort ( port ) ;
				linkInfo.setTimeout ( timeoutSeconds ) ;
				this.linkInfos.put ( aIndex, linkInfo ) ;
			}
		}catch ( ConfigrationException e )
		{
			//do nothing
		}
	}
	
	/**
	 * @param name
	 * @param index
	 * @param keyData
	 * @param pder
	 */
	public final void addKey ( String name, int index, byte [ ] keyData, byte [ ] pder )
	{
		// Only -1 counts as a missing index, so other negative indexes are accepted; rejected
		// input adds nothing.
		if ( name == null || keyData == null || pder == null || index == -1 )
		{
			if ( this.log != null )
			{
				this.log.warn( this.className, FM_Exception.decodeString ( 4, 120, "" ) ) ;
			}
			return ;
		}

		Configration.Key k = new Configration.Key ( ) ;
		k.index = index ;
		k.data = keyData ;
		k.extra = pder ;
		// A name's list is created with its first key, so getKeys returns null only for names
		// never added.
		List<Key> keyList = this.keyMap.get ( name ) ;
		if ( keyList == null )
		{
			keyList = new ArrayList<Configration.Key> ( ) ;
			this.keyMap.put ( name, keyList );
		}

		// The key arrays are kept by reference, not copied.
		keyList.add ( k ) ;
	}
	

	/*
	 * 设置mSIM下发数据
	 */
	public final void setFirstData ( byte [ ] firstData )
	{
		try
		{
			this.firstData = firstData ;
		}catch ( ConfigrationException e )
		{
		}
	}
	

	/*
	 * 当前mSIM配置文件对应的连接信息
	 */
	public final LinkInfo getLinkInfo ( String aIndex )
	{
		LinkInfo linkInfo = null ;
		
		try
		{
			linkInfo = this.linkInfos.get ( aIndex ) ;
		}catch ( ConfigrationException e )
		{
		}
		
		return linkInfo ;
	}
	

	public final void addData ( byte [ ] data )
	{
		try
		{
			if ( data != null && data.length > 0 )
			{
				this.dataList.add ( data ) ;
			}
		}catch ( ConfigrationException e )
		{
			//do nothing
		}
	}
	

	/*
	 * 获取mSIM下发数据
	 */
	public final byte [ ] getFirstData ( )
	{
		return this.firstData ;
	}
	

	/*
	 * 获取mSIM返回数据
	 */
	public final byte [ ] getSecondData ( )
	{
		return this.secondData ;
	}
	

	/**
	 * 获取某个密钥名下的密钥数据
	 */
	public final Key [ ] getKeys ( String name )
	{
		Key [ ] key = null ;
		
		try
		{
			List<Key> keyList = this.keyMap.get ( name ) ;
			if ( keyList != null )
			{
				// The array is new on each call, but it holds the stored Key objects, so changing
				// their fields changes this configuration.
				key = keyList.toArray ( new Key [ 0 ] ) ;
			}else
			{
				if ( this.log != null )
				{
					// The warning includes the requested name.
					this.log.warn(this.className, new StringBuilder(Util4Java.xorDecodeUtil4Java("", 3, 20)).append ( name ).append ( FM_CN.xorDecodeWithShift ( "", 5 ) ).toString ( ) );
				}
				
				key = null ;
			}
		}catch ( ConfigrationException e )
		{
		}
		
		return key ;
	}
	

	/*
	 * 设置前缀
	 */
	public final void setPrefix ( String prefix )
	{
		try
		{
			this.prefix = prefix ;
		}catch ( ConfigrationException e )
		{
			//do nothing
		}
	}
	

	public final byte [ ] [ ] getDataArray ( )
	{
		byte [ ] [ ] data = null ;
		
		try
		{
			// Each call returns a new outer array; with no data added it is zero-length rather
			// than null.
			data = this.dataList.toArray ( new byte [ 0 ] [ ] ) ;
		}catch ( ConfigrationException e )
		{
		}
		
		return data ;
	}
	

	public final byte getFlag ( )
	{
		return this.flag ;
	}
	

	public final void setSuffix ( String suffix )
	{
		
		try
		{
			this.suffix = suffix ;
		}catch ( ConfigrationException e )
		{
			//do nothing
		}
	}
	

	public final String getPrefix ( )
	{
		return this.prefix ;
	}
	

	public final String getSuffix ( )
	{
		return this.suffix ;
	}
	
}
