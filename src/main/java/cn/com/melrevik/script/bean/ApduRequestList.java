/*
 * Parses a constructed script tag into ApduRequest objects keyed by their index. parseTag accepts
 * either a request-list tag or a single plain request tag. A list's children are plain requests,
 * read from raw bytes, or extended requests, built from sub-tags. Every other tag id raises
 * FMCommunicationMessageException. doAddRequest stores each parsed request, and callers then fetch
 * them with getRequest or getFirstRequest.
 */
package cn.com.melrevik.script.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.script.exception.FMScriptHandleException;
import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_Int;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 判决条件
 *
 *
 */
public class ApduRequestList {

    /**
     * Maps each request's index to the request; a later request with the same index replaces the
     * earlier one.
     */
    private Map<Integer,ApduRequest> stringApduRequestHashMap;
    /**
     * The index the first stored request must carry; getFirstRequest also looks it up.
     */
    final int firstIndex=1;
    private FMLog fmLog= LogFactory.getInstance().getLog();
    private final String label= Util4Java.xorDecodeUtil4Java("", 2, 7);

    public ApduRequestList(){
        stringApduRequestHashMap=new HashMap<Integer, ApduRequest>();
    }

    private static void fillRequest(byte[] data,ApduRequest apduRequest){

        try {
            // The first byte is the index; since a Java byte is signed, 0x80 to 0xFF give negative
            // indexes.
            int index = data[0];

            apduRequest.setIndex(index);

            // Content is everything between the index byte and the last two bytes; for a
            // seven-byte array that is bytes 1 to 4. The data must be at least three bytes long,
            // or this call or the index read throws.
            byte[] content=Arrays.copyOfRange(data,1,data.length-(2));
            apduRequest.setData(content);
            // The last two bytes become an entry key, and a zero value byte is appended to match
            // the three-byte form addEntry requires.
            byte[] entry=Arrays.copyOfRange(data,data.length-(2),data.length);

            byte[] argsArray=new byte[]{entry[0],entry[1],0x00};
            apduRequest.addEntry(argsArray);
        }catch (RequestException e){

        }
    }

    private static void fillFromTags(ITag[] tags,ApduRequest apduRequest){

        int length;
        for(ITag tag:tags){

            switch (tag.getTagId()){
                // request index
                case 56:
                    // Tag 56 gives the index through its length, not through its value bytes.
                    length = tag.getLength();
                    apduRequest.setIndex(length);
                    break;
                // request data
                case 57:
                    byte[] data = tag.getBytes();
                    apduRequest.setData(data);
                    break;
                // expected response entries
                case 60:
                    byte[] values = tag.getBytes();
                    if(values!=null){
                        // Each tag 60 adds one entry, so an extended request may carry several
                        // expected entries.
                        apduRequest.addEntry(values);
                    }
                    break;
                // Unknown sub-tags are ignored rather than rejected.
                default:
                    break;
            }
        }
    }

    private boolean doAddRequest(ApduRequest apduRequest)
            throws  FMScriptHandleException{

        boolean res=false;

        // The index is checked only while the map is empty, so the first request must have index
        // 1. Later ones may use any index, and a duplicate overwrites.
        if(stringApduRequestHashMap.size()<=0){
            if(firstIndex!=apduRequest.getIndex()){
                throw new FMScriptHandleException(
                        FM_Bytes.xorDecodeFmBytes("", 6, 61));
            }
        }
        int index = apduRequest.getIndex();
        stringApduRequestHashMap.put(index,apduRequest);
        res=true;

        return res;
    }

    /**
     * Returns the request stored at index 1, or null if there is none.
     */
    public final ApduRequest getFirstRequest(){

        ApduRequest res=null;

        try {
            res = stringApduRequestHashMap.get(firstIndex);
        }catch (RequestException e){

        }
        return res;
    }

    public final ApduRequest getRequest(int index){

        ApduRequest res=null;
        try {
            res = stringApduRequestHashMap.get(index);
        }catch (RequestException e){

        }
        return res;
    }

    public final void parseTag(ITag tag)
            throws  FMCommunicationMessageException,FMScriptHandleException {

        try {
            // A null or primitive tag is rejected before its id is read.
            if(tag==null){
                throw new  FMCommunicationMessageException(

                        BCCUtil.xorDecodeString("", 2, 43)
                );
            }else if(!tag.isConstructed()){

                throw new  FMCommunicationMessageException(

                        String.format(FM_Int.xorDecodeInt(2, ""), tag.getTagId())

                );
            }

            byte tagId = tag.getTagId();
            switch (tagId){

                // script request list
                case -95:{
                    // getTagLength bounds the child loop, and null children are skipped.
                    int tagLength = tag.getTagLength();
                    for(int i = 0; i< tagLength; i++){

                        ITag childTag = tag.getChild(i);
                        if(childTag==null){
                            continue;
                        }
                        ApduRequest apduRequest=new ApduRequest();
                        byte tagID1 = childTag.getTagId();
                        apduRequest.setTag(tagID1);
                        // The child's id, -96 (0xA0) or -92 (0xA4), decides whether the request is
                        // read from raw bytes or from sub-tags; it is also stored as the request's
                        // tag byte.
                        switch (tagID1){
                            // plain script request
                            case -96:{

                                byte[] data = childTag.getBytes();
                                fillRequest(data,apduRequest);
                            }
                                break;
                            // extended script request
                            case -92:{

                                ITag[] children = childTag.getChildren();
                                fillFromTags(children,apduRequest);
                            }
                                break;
                            default:{
                                // An unknown child clears every stored request, including those
                                // from earlier calls, before the exception is thrown.
                                stringApduRequestHashMap.clear();
                                throw new  FMCommunicationMessageException(
                                        String.format(
                                                FM_Int.xorDecodeInt(3, ""),tagID1));
                            }
                        }
                        // Each child is stored as soon as it is parsed. If the map is empty and
                        // the first child's index is not 1, FMScriptHandleException stops the
                        // loop.
                        doAddRequest(apduRequest);
                    }
                }
                break;
                // plain script request
                case -96:{

                    ApduRequest apduRequest=new ApduRequest();
                    apduRequest.setTag(tagId);
                    byte[] data = tag.getBytes();
                    fillRequest(data,apduRequest);
                    doAddRequest(apduRequest);
                }
                break;
                // Any other top-level id is rejected, and stored requests are left untouched.
                default:{
                    throw new  FMCommunicationMessageException(
                            String.format(
                                    FM_Utils.xorDecodeUtils(5, 72, ""),
                                    tagId));
                }
            }
        }catch (RequestException e){

        }
    }


}
