/*
 * Maps each tag value type to one shared string conversion handler and hands the handlers out
 * through a single lazily created instance. The constructor fills the map once, so every caller of
 * getHandler gets the same handler objects: S, N, U, H and G map to the asc, cn, utf, hex and gbk
 * handlers.
 */
package cn.com.melrevik.communication.message.tagvalue;

import cn.com.melrevik.communication.message.enumerate.ETagType;

import java.util.HashMap;
import java.util.Map;

public class HandlerFactory {

	private static HandlerFactory SINGLETON = null;

	private Map<ETagType, StringValueHandler> handlers = new HashMap<ETagType, StringValueHandler>();

	private HandlerFactory() {
		initHandlers();
	}

	public static HandlerFactory getInstance() {
		// The instance is created on the first call and reused on every later call.
		if (SINGLETON == null) {
			SINGLETON = new HandlerFactory();
		}
		return SINGLETON;
	}

	private final void initHandlers() {
		try {
			handlers.put(ETagType.S, new StringValueHandler4asc());
			handlers.put(ETagType.N, new StringValueHandler4cn());
			handlers.put(ETagType.U, new StringValueHandler4utf());
			handlers.put(ETagType.H, new StringValueHandler4hex());
			handlers.put(ETagType.G, new StringValueHandler4gbk());
		} catch (TagValueRuntimeException e) {
			// 初始化可以忽略异常
		}
	}

	public final StringValueHandler getHandler(ETagType type) {
		StringValueHandler ret = null;
		try {
			// Any type without a mapping, null included, gives null, because HashMap.get returns
			// null for absent keys.
			ret = handlers.get(type);
		} catch (TagValueRuntimeException e) {
			// getter方法可以忽略异常
		}
		return ret;
	}
}
