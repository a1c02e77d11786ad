/*
 * Holds one tag entry of a message group as filled by MessageHandler.readMessageId: the tag id
 * byte plus its offset, length and count. Each setter just stores its value, and only id and count
 * have getters.
 */
package cn.com.melrevik.communication.message.core;

public class MessageTagDefine
{
	private byte id;
	private int offset;
	private int length;
	/**
	 * Set to 1 by the loader when the definition gives no count.
	 */
	private int count;

	public final byte getId()
	{
		return this.id;
	}

	public final void setId(byte value)
	{
		try {
			this.id = value;
		}
		catch (TagRuleException ignored)
		{
		}
	}

	public final void setOffset(int value)
	{
		try
		{
			this.offset = value;
		}
		catch (TagRuleException ignored)
		{
		}
	}

	public final void setLength(int value)
	{
		try
		{
			this.length = value;
		}
		catch (TagRuleException ignored)
		{
		}
	}

	public final int getCount()
	{
		return this.count;
	}

	public final void setCount(int value)
	{
		try
		{
			this.count = value;
		}
		catch (TagRuleException ignored)
		{
		}
	}
}
