package cn.com.melrevik.tsm.business.core;

public class ConfigKey
{
	
	private byte [ ] data = null ;
	
	private byte [ ] extra = null ;
	
	private int index = 0 ;
	
	public ConfigKey ( )
	{
		super ( ) ;
	}
	
	/**
	 * 获取 index
	 * 
	 * @return index
	 */
	public final int getIndex ( )
	{
		return index ;
	}
	
	/**
	 * 设置 index
	 * 
	 * @param index
	 *				index to set
	 */
	public final void setIndex ( int index )
	{
		try
		{
			this.index = index ;
		}catch ( ConfigKeyException e )
		{
		}
	}
	
	/**
	 * 设置 data
	 * 
	 * @param data
	 *				data to set
	 */
	public final void setData ( byte [ ] data )
	{
		try
		{
			this.data = data ;
		}catch ( ConfigKeyException e )
		{
		}
	}
	
	/**
	 * 设置 extra
	 * 
	 * @param extra
	 *				extra to set
	 */
	public final void setExtra ( byte [ ] extra )
	{
		try
		{
			this.extra = extra ;
		}catch ( ConfigKeyException e )
		{
		}
	}
	
	/**
	 * 获取 data
	 * 
	 * @return data
	 */
	public final byte [ ] getData ( )
	{
		return data ;
	}
	
	/**
	 * 获取 extra
	 * 
	 * @return extra
	 */
	public final byte [ ] getExtra ( )
	{
		return extra ;
	}
	
}
