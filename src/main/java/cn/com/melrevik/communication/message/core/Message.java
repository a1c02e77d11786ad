/*
 * Represents one message as a numeric ID plus a list of tags. A message is either built with
 * addTag and serialized with toBytes, or filled from bytes by parse or parseHeader. Both parse
 * paths set finished first, which makes addTag refuse further tags. They then fetch the definition
 * for the ID from MessageHandler and pass the body through TLVParse and handler.parseTag. toBytes
 * first checks the tags against a TagGroup definition in validate, then writes the ID in BCD
 * followed by each tag's value.
 */
package cn.com.melrevik.communication.message.core;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.communication.message.IMessage;
import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.TLVParse;
import cn.com.melrevik.communication.message.TLVParse.TagEntry;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.FM_Int;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 报文，用此类将原始二进制流转为报文
 * 
 * 
 */
public class Message implements IMessage {
  /**
   * Each logging call below checks log for null before using it.
   */
  FMLog log = LogFactory.getInstance().getLog();
  String className = Message.class.getName();
  
  /**
   * 报文ID
   */
  private int messageId;
  
  /**
   * 报文定义
   */
  private TagGroup definition;
  
  /**
   * 原始数据
   */
  private byte[] rawData;
  
  /**
   * 是否已经解析，解析后不可再添加Tag
   */
  private boolean finished = false;
  
  /**
   * 报文所有标签
   */
  private List<ITag> tags = new ArrayList<ITag>();
  
  /**
   * 报文管理器
   */
  private MessageHandler handler;

  /**
   * The constructors are package-private, so only code in this package creates messages. With this
   * constructor the ID stays 0 until a parse call sets it.
   */
  Message(MessageHandler handler) {
    this.handler = handler;
  }

  Message(MessageHandler handler, int messageId) {
    this.handler = handler;
    this.messageId = messageId;
  }
  
  /**
   * 将数据解析为Tag
   * 
   * @param data
   *            原始报文内容
   */
  private void parseTags(byte[] data)
			throws FMCommunicationMessageException {
    List<TagEntry> tlvTags = TLVParse.create().parse(data);
    for (TagEntry entry : tlvTags) {
      // Only the first tag byte is passed on, since TLVParse always reads one-byte tags.
      ITag tag = handler.parseTag(entry.getTagBytes()[0], entry.getValue());
      
      // Every top-level entry must be a constructed tag. A single primitive entry clears every tag
      // held so far and aborts the parse.
      if (tag.isConstructed()) {
        tags.add(tag);
      }
      else if (log != null) {
        log.error(Message.class.getName(), FM_Int.xorDecodeInt(3, ""));
        tags.clear();
        throw new FMCommunicationMessageException(FM_Utils.xorDecodeUtils(3, 6, ""));
      }
      else {
        tags.clear();
        throw new FMCommunicationMessageException(FM_Utils.xorDecodeUtils(3, 6, ""));
      }
    }
    
  }
  
 private  boolean  validate()
  {
	  // When no definition is cached, a null rawData selects getMessageDefine and a non-null one
	  // selects getNestedMessageDefine.
	  if(null == definition)
	  {
		  if(null == rawData)
			  definition =  handler.getMessageDefine(messageId);
		  else
			  definition = handler.getNestedMessageDefine(messageId);
	  }
	  
	  if(null == this.definition)
	  {
		  if ( null != log )
		  {
			  log.error(className, FM_Bytes.xorDecodeFmBytes("", 4, 39));
		  }
		  return false;
	  }
	  
    // First pass: each define with a count of 1 is mandatory, and at least one tag must carry its
    // ID. Defines with any other count are not required.
    MessageTagDefine[] defines = this.definition.getDefines();
    boolean found = false;
    for(MessageTagDefine tDef : defines)
    {
      found = false;
      if(1 == tDef.getCount())
      {
        for(ITag tag : tags)
        {
          if(tag.getTagId() == tDef.getId())
          {
            found = true;
            break;
          }
        }
        if(!found)
        {
          if ( null != log )
          {
            log.error(className,
                String.format(Util4Java.xorDecodeUtil4Java("", 3, 112) + this.messageId +
                		FM_Exception.decodeString(2, 85, ""),
    						tDef.getId()));
          }
          return false;
        }
      }
    }
    // Second pass: every tag must match some define, so any unknown tag ID fails validation.
    // Repeated IDs are not counted here.
    for(ITag tag : tags)
    {
      found = false;
      for(MessageTagDefine tDef : defines)
      {
        if(tag.getTagId() == tDef.getId())
        {
          found = true;
          break;
        }
      }
      
      if(!found)
      {
        if ( null != log )
        {
          log.error(className,
              String.format(CRCUtil.reverseXorString(2, ""),
                  tag.getTagId()));
        }
        return false;
      }
    }
    return true;
  }
  
  
  /**
   * 将报文转为二进制数据流
   */
    @Override
    public final  byte[] toBytes()  throws FMCommunicationMessageException 
    {
      if(validate())
      { 
        // Example: ID 1001 starts the result with its BCD bytes. Each tag value is then appended
        // in insertion order, and tags whose value is null are skipped.
        byte[] result = FM_CN.intToBcd( messageId );
        for( ITag tag : tags )
        {
          byte[] temp = tag.getValue();
          if( null == temp )
              continue;
          result = FM_Bytes.concatTwoArrays( result, temp );
        }
        return result;
      }
      else
      {
        throw new FMCommunicationMessageException( FM_Exception.decodeString(4, 81, "") );
      }
    }
    
    /**
     * Returns 0 on success and signals failures through exceptions. A MessageStateException also
     * ends in a return of 0.
     */
    public final int parse(int messageId, byte[] data)
			throws FMCommunicationMessageException
    {
    	try{
    		// Set before any check, so even a parse that fails blocks later addTag calls.
    		finished = true;
    		this.messageId = messageId;
    		// Always uses the top-level definition and replaces any cached one, whereas validate
    		// picks a definition only when none is cached.
    		definition = handler.getMessageDefine( this.messageId );
    		if(null == definition)
    		{
    			throw new FMCommunicationMessageException(
    					FM_Utils.xorDecodeUtils(5, 116, ""));
    		}
    		// Parsed tags are appended after any tags already in the list.
    		parseTags(data);

    		return 0;

    	}
    	catch(MessageStateException ex)
    	{

    	}
    	
    	return 0;
    }
    
    public final int parseHeader( byte[] data) throws FMCommunicationMessageException
    {
    	try{
    		finished = true;
    		if(null == data || 2 > data.length)
    		{
    			// Bad input raises the unchecked InvalidParameterException, while a missing
    			// definition raises the declared checked exception.
    			throw new InvalidParameterException(
    					FM_Utils.xorDecodeUtils(5, 104, ""));
    		}
    		// The first two bytes are turned into a digit string and parsed. If parsing fails, the
    		// default -1 marks the header as invalid.
    		messageId = Util4Java.parseIntOrDefault( FM_CN.bytesToDigitString(Arrays.copyOf( data, 2 ) ),-1);
    		if(messageId == -1)
    		{
    			tags.clear();
    			throw new InvalidParameterException(
    					FM_Bytes.xorDecodeFmBytes("", 4, 102));
    		}

    		definition = handler.getMessageDefine(messageId);
    		if(null == definition)
    		{
    			throw new FMCommunicationMessageException(FM_Int.xorDecodeInt(3, ""));
    		}
    		// Parses the body that follows the two-byte ID. Data of exactly two bytes leaves an
    		// empty body, which TLVParse rejects as too short.
    		parseTags(Arrays.copyOfRange( data,2,data.length));
    		return 0;
    	}
    	catch(MessageStateException ex)
    	{
    		return 0;
    	}
    }
    
    @Override
    public final int addTag(ITag tag) {
    	try {
			// Returns -1 once parsing has started, -2 for a null tag and 0 after appending. Tags
			// with duplicate IDs are accepted.
			if(finished)
			{
				return -1;
			}


			if(null != tag)
			{
				this.tags.add(tag);
				return 0;
			}
			else
			{
				return -2;
			}
    	}
    	catch(MessageStateException ex)
    	{
    		
    	}
    	return 0;
	}
    
    @Override
    public final ITag getTag( int tagId ) 
    {
      try {
    		// Returns the first tag with a matching ID in insertion order, skipping null entries,
    		// or null when none matches.
    		for( ITag tag : tags )
    		{
    			if( null != tag )
    			{
    				if(tagId == tag.getTagId() )
    					return tag;
    			}
    		}
    		return null;
		} catch (MessageStateException ex) {

		}
		return null;
		
	}

  
}
