/*
 * Builds one CardBusinessBasic and passes that same instance to the install, trade and extension
 * objects. getCardAppTrade returns the trade object built here. The setters for the APDU handler,
 * local data handler and device info write into that one shared basic, and a CardBusinessException
 * from it is swallowed.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.script.ApduHandler;
import cn.com.melrevik.tsm.business.BusinessExtend;
import cn.com.melrevik.tsm.business.BusinessManager;
import cn.com.melrevik.tsm.business.CardAppTrade;
import cn.com.melrevik.tsm.business.LocalDataHandler;

/**
 * 业务功能管理实现类
 */
public class BusinessManagerImpl implements BusinessManager
{
	public BusinessManagerImpl ( )
	{

		// Basic must be built first because the three objects below take it in their constructors;
		// moving this line down would hand them null.
		this.basic = new CardBusinessBasic ( ) ;
		this.install = new CardAppInstallImpl ( this.basic ) ;
		this.trade = new CardAppTradeImpl ( this.basic ) ;
		this.extend = new BusinessExtendImpl ( this.basic );

	}
	private BusinessExtend extend = null;
	/**
	 * CardBusinessBasic
	 */
	private CardBusinessBasic basic = null ;

	/**
	 * CardAppInstallImpl
	 */
	private CardAppInstallImpl install = null ;

	/**
	 * CardAppTradeImpl
	 */
	private CardAppTradeImpl trade = null ;




	@Override
	public final CardAppTrade getCardAppTrade ( )
	{
		return trade ;
	}

	@Override
	public final void setApduHandler ( ApduHandler aApduHandler )
	{

		try
		{
			this.basic.setApduHandler( aApduHandler ) ;
		}catch ( CardBusinessException e )
		{
			//do nothing
		}
	}

	@Override
	public final void setLocalDataHandler ( LocalDataHandler aLocalDataHandler )
	{

		try
		{
			this.basic.setLocalDataHandler( aLocalDataHandler ) ;
		}catch ( CardBusinessException e )
		{
			//do nothing
		}
	}

	@Override
	public final void setDeviceInfo ( byte [ ] aDeviceInfo )
	{
		try
		{
			// Device info is stored on the shared basic as its extra data.
			this.basic.setExtraData( aDeviceInfo ) ;
		}catch ( CardBusinessException e )
		{
			//nothing to do
		}
	}
}
