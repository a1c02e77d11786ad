/*
 * Loads message and tag layouts from an XML definition stream and then builds, parses and looks up
 * messages and tags against them. readMessageId fills three maps: tag definitions keyed by tag
 * byte, and message groups keyed by numeric id. Each group goes to messageDefines or
 * nestedMessageDefines depending on whether it carries a name. Message and Tag objects are
 * constructed with a reference to this handler. The public factory methods return null instead of
 * throwing when construction raises a TagValueException.
 */
package cn.com.melrevik.communication.message.core;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.communication.message.IMessage;
import cn.com.melrevik.communication.message.IMessageHandler;
import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.enumerate.ETagType;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.FM_Int;
import cn.com.melrevik.util.FM_Long;
import cn.com.melrevik.util.FM_Shorts;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MessageHandler implements IMessageHandler {
	/**
	 * Every use below checks for null first, so logging is skipped when no log is available.
	 */
	private FMLog log = LogFactory.getInstance().getLog();
	private String className;
	/**
	 * Becomes true only after readMessageId finishes both parsing passes without an exception.
	 */
	private boolean loaded;

	/**
	 * Keyed by the tag byte parsed from hex, so a later definition with the same byte replaces the
	 * earlier one.
	 */
	private Map<Byte, TagDefinition> tagDefines;
	/**
	 * Holds groups that have no name attribute, keyed by id.
	 */
	private Map<Integer, TagGroup> messageDefines;
	/**
	 * Holds groups that have a name attribute, keyed by id. An id may appear here and in
	 * messageDefines at the same time.
	 */
	private Map<Integer, TagGroup> nestedMessageDefines;

	public MessageHandler() {
		className = MessageHandler.class.getName();
		loaded = false;
		tagDefines = new HashMap<Byte, TagDefinition>();
		messageDefines = new HashMap<Integer, TagGroup>();
		nestedMessageDefines = new HashMap<Integer, TagGroup>();
	}

	/**
	 * Returns a message of the given type with no body, or null if building it raises a
	 * TagValueException.
	 */
	@Override
	public final IMessage getMessage(int messageType) {
		Message m = null;
		try {
			m = newEmptyMessage(messageType);
		} catch (TagValueException e) {
		}
		return m;
	}

	/**
	 * Builds a message of a known type from a body passed without its header. A TagValueException
	 * yields null, while FMCommunicationMessageException propagates to the caller.
	 */
	@Override
	public final IMessage createMessage(int messageType, byte[] body)
			throws FMCommunicationMessageException {
		Message m = null;
		try {
			m = buildMessage(messageType, body);
		} catch (TagValueException e) {
		}
		return m;
	}

	/**
	 * Parses complete bytes with the header included, so the type comes from the data rather than
	 * from the caller.
	 */
	@Override
	public final IMessage parseMessage(byte[] msg)
			throws FMCommunicationMessageException {
		Message m = null;
		try {
			m = parseMessage2(msg);
		} catch (TagValueException e) {
		}
		return m;
	}

	@Override
	public final ITag getTag(byte tagId) {
		Tag tag = null;
		try {
			tag = createTag(tagId);
		} catch (TagValueException e) {
		}
		return tag;
	}

	/**
	 * The tag id is given separately and body holds only the value. A TagValueException yields
	 * null.
	 */
	public final Tag parseTag(byte tagId, byte[] body)
			throws FMCommunicationMessageException {
		Tag tag = null;
		try {
			tag = new Tag(this);
			tag.parseTagValue(tagId, body);
		} catch (TagValueException e) {
			tag = null;
		}
		return tag;
	}

	public final Tag createTag(byte tagId) {
		Tag tag = null;
		try {
			tag = new Tag(this, tagId);
		} catch (TagValueException e) {
		}
		return tag;
	}

	/**
	 * Reads both the tag id and the value from the given bytes.
	 */
	public final Tag parseTag(byte[] header) {
		Tag tag = null;
		try {
			tag = new Tag(this);
			tag.parseFrom(header);
		} catch (TagValueException e) {
			tag = null;
		}
		return tag;
	}

	/**
	 * Differs from parseMessage2 only in the entry point: the type is supplied, so parse reads a
	 * bare body instead of a header.
	 */
	private Message buildMessage(int messageType, byte[] body)
			throws FMCommunicationMessageException {
		Message msg = null;
		try {
			msg = new Message(this);
			msg.parse(messageType, body);
		} catch (TagValueException e) {
			msg = null;
		}
		return msg;
	}

	private Message parseMessage2(byte[] src)
			throws FMCommunicationMessageException {
		Message msg = null;
		try {
			msg = new Message(this);
			msg.parseHeader(src);
		} catch (TagValueException e) {
			msg = null;
		}
		return msg;
	}

	private Message newEmptyMessage(int messageType) {
		Message msg = null;
		try {
			msg = new Message(this, messageType);
		} catch (TagValueException e) {
		}
		return msg;
	}

	/**
	 * Runs two passes over the document: tag definitions first, then message groups. The maps are
	 * never cleared, so a second call merges into earlier results. Parser, IO and SAX failures are
	 * logged and rethrown with the stack trace appended. NumberFormatException from bad numeric
	 * attributes is not caught and escapes unchanged. Returns 0 on success.
	 */
	@Override
	public final int readMessageId(InputStream defineFileIO)
			throws FMCommunicationMessageException {
		// A null stream is rejected before any factory or parser is created.
		if (defineFileIO == null) {
			throw new FMCommunicationMessageException(FM_Exception.decodeString(5, 69, ""));
		}

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep external entities from being resolved
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}

		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(defineFileIO);
			Element root = document.getDocumentElement();

			NodeList list = root.getElementsByTagName(FM_Long.xorDecodeLong("", 6));
			for (int i = 0; i < list.getLength(); ++i) {
				TagDefinition define = new TagDefinition();
				Node element = list.item(i);

				NamedNodeMap attrs = element.getAttributes();
				Node t = attrs.getNamedItem(FM_Shorts.xorDecodeShorts(2, 54, ""));
				if (t != null) {
					// The value is hex and is narrowed to a byte. For example, "8F" gives 143,
					// which becomes -113, and "1FF" gives 511, which wraps to -1.
					define.setTag((byte) Integer.parseInt(t.getNodeValue(), 16));
				}

				Node n = attrs.getNamedItem(FM_Bytes.xorDecodeFmBytes("", 6, 103));
				if (n != null) {
					// Lengths are decimal, unlike tag ids.
					define.setMaxLength(Integer.parseInt(n.getNodeValue()));
				}

				Node p = attrs.getNamedItem(FM_Bytes.xorDecodeFmBytes("", 2, 35));
				if (p != null) {
					// ETagType.valueOf throws IllegalArgumentException when the text is not
					// exactly an enum constant name.
					define.setType(ETagType.valueOf(p.getNodeValue()));
				}

				Node id = attrs.getNamedItem(FM_Utils.xorDecodeUtils(3, 45, ""));
				if (id != null) {
					define.setName(id.getNodeValue());
				}

				// Child nodes include whitespace text nodes. Only children whose node name matches
				// become sub-definitions; the rest are skipped silently.
				NodeList subList = element.getChildNodes();
				Node cn;
				for (int j = 0; j < subList.getLength(); j++) {
					cn = subList.item(j);
					if (cn != null) {
						if (FM_Bytes.xorDecodeFmBytes("", 5, 98).equals(
								cn.getNodeName())) {
							NamedNodeMap subAttrs = cn.getAttributes();
							TagSubDefinition subDef = new TagSubDefinition();

							Node id1 = subAttrs.getNamedItem(Util4Java.xorDecodeUtil4Java(
									"", 3, 30));
							if (id1 != null) {
								// Parsed as hex and narrowed to a byte, the same way as the parent
								// tag.
								subDef.setTag((byte) Integer.parseInt(
										id1.getNodeValue(), 16));
							}

							Node name1 = subAttrs.getNamedItem(FM_Utils.xorDecodeUtils(5,
									33, ""));
							if (name1 != null) {
								subDef.setName(name1.getNodeValue());
							}

							// Each length attribute is optional. When one is absent, the
							// TagSubDefinition keeps its own default for that field.
							Node min = subAttrs
									.getNamedItem(FM_CN.xorDecodeWithShift("", 5));
							if (min != null) {
								subDef.setMinLength(Integer.parseInt(min
										.getNodeValue()));
							}

							Node max = subAttrs
									.getNamedItem(CRCUtil.reverseXorString(2, ""));
							if (max != null) {
								subDef.setMaxLength(Integer.parseInt(max
										.getNodeValue()));
							}

							Node fixed = subAttrs.getNamedItem(FM_Long.xorDecodeLong("", 4));
							if (fixed != null) {
								subDef.setFixedLength(Integer.parseInt(fixed
										.getNodeValue()));
							}

							define.addChild(subDef);
						}
					} else {
						if (log != null) {
							log.warn(className,
									CRCUtil.reverseXorString(5, ""));
						}
					}
				}

				// Sub-definitions are attached before the define is stored, so the map entry is
				// complete when inserted.
				tagDefines.put(define.getTag(), define);
			}

			// Second pass: each element here becomes a TagGroup made of per-tag entries.
			list = root.getElementsByTagName(BCCUtil.xorDecodeString("", 1, 6));
			for (int i = 0; i < list.getLength(); ++i) {
				Node element = list.item(i);
				NamedNodeMap attrs = element.getAttributes();

				// The id must be present. It is read without a null check, so a missing id fails
				// with a NullPointerException before any group is built.
				Node idn = attrs.getNamedItem(CRCUtil.reverseXorString(2, ""));
				String value = idn.getNodeValue();

				Node nn = attrs.getNamedItem(FM_Shorts.xorDecodeShorts(3, 62, ""));

				TagGroup msgDef = new TagGroup();
				msgDef.setId(Integer.parseInt(value));

				if (nn != null) {
					msgDef.setName(nn.getNodeValue());
				}

				NodeList subList = element.getChildNodes();
				Node cn;
				for (int j = 0; j < subList.getLength(); j++) {
					cn = subList.item(j);
					if (cn != null) {
						if (FM_Utils.xorDecodeUtils(5, 43, "").equals(cn.getNodeName())) {
							NamedNodeMap subAttrs = cn.getAttributes();
							MessageTagDefine msgTag = new MessageTagDefine();

							Node n1 = subAttrs.getNamedItem(Util4Java.xorDecodeUtil4Java("",
									2, 108));
							if (n1 != null) {
								// Tag ids inside a group are hex bytes, matching the keys of
								// tagDefines.
								msgTag.setId((byte) Integer.parseInt(
										n1.getNodeValue(), 16));
							}

							Node n2 = subAttrs.getNamedItem(FM_Shorts.xorDecodeShorts(4, 96,
									""));
							if (n2 != null) {
								msgTag.setLength(Integer.parseInt(n2
										.getNodeValue()));
							}

							// A missing count becomes 1, while a missing length or offset keeps
							// the MessageTagDefine default.
							Node n3 = subAttrs.getNamedItem(FM_Int.xorDecodeInt(5, ""));
							if (n3 != null) {
								msgTag.setCount(Integer.parseInt(n3
										.getNodeValue()));
							} else {
								msgTag.setCount(1);
							}

							Node n4 = subAttrs.getNamedItem(CRCUtil.reverseXorString(4,
									""));
							if (n4 != null) {
								msgTag.setOffset(Integer.parseInt(n4
										.getNodeValue()));
							}

							msgDef.addDefine(msgTag);
						}
					} else {
						if (log != null) {
							log.warn(className,
									FM_Int.xorDecodeInt(1, ""));
						}
					}
				}

				// For example, id 5 without a name is stored in messageDefines, and id 5 with a
				// name is stored in nestedMessageDefines. Both entries can coexist.
				if (msgDef.getName() == null) {
					messageDefines.put(msgDef.getId(), msgDef);
				} else {
					// 如果有名字，则是可嵌套的
					nestedMessageDefines.put(msgDef.getId(), msgDef);
				}
			}
		} catch (ParserConfigurationException e) {
			if (log != null) {
				log.error(className, Util4Java.stackTraceToString(e));
			}
			throw new FMCommunicationMessageException(Util4Java.xorDecodeUtil4Java("", 2, 44)
					+ Util4Java.stackTraceToString(e));
		} catch (IOException e) {
			if (log != null) {
				log.error(className, Util4Java.stackTraceToString(e));
			}
			throw new FMCommunicationMessageException(FM_Utils.xorDecodeUtils(3, 17, "")
					+ Util4Java.stackTraceToString(e));
		} catch (SAXException e) {
			if (log != null) {
				log.error(className, Util4Java.stackTraceToString(e));
			}
			throw new FMCommunicationMessageException(Util4Java.xorDecodeUtil4Java("", 4, 63)
					+ Util4Java.stackTraceToString(e));
		}

		// Any exception above leaves this flag unchanged.
		loaded = true;

		if (log != null) {
			FM_Long.xorDecodeLong("", 3);
		}

		return 0;
	}

	/**
	 * Returns null for an unknown type, and also before readMessageId has run.
	 */
	public final TagGroup getMessageDefine(int messageType) {
		TagGroup msgDef = null;
		try {
			msgDef = messageDefines.get(messageType);
		} catch (TagValueException e) {
		}
		return msgDef;
	}

	/**
	 * Looks only at named groups; an id loaded without a name returns null here.
	 */
	public final TagGroup getNestedMessageDefine(int messageType) {
		TagGroup msgDef = null;
		try {
			msgDef = nestedMessageDefines.get(messageType);
		} catch (TagValueException e) {
		}
		return msgDef;
	}

	/**
	 * The key is the signed byte, so tag "8F" in the file must be looked up as (byte) 0x8F.
	 */
	public final TagDefinition getTagDefine(byte tagType) {
		TagDefinition define = null;
		try {
			define = tagDefines.get(tagType);
		} catch (TagValueException e) {
		}
		return define;
	}
}
