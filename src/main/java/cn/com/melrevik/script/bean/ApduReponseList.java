/*
 * Collects APDU responses in insertion order and turns them into tags through the handler from
 * MessageHandleFactory. Each response is first serialized by ApduResponse.toBytes. getFirstTag
 * parses just the first response, while toTag gathers every non-null response under one container
 * tag.
 */
package cn.com.melrevik.script.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.MessageHandleFactory;
import cn.com.melrevik.communication.message.core.MessageHandler;
import cn.com.melrevik.communication.message.core.Tag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;

import java.util.ArrayList;
import java.util.List;

/**
 * APDU指令响应数据结构
 *
 *
 */
public class ApduReponseList {


    /**
     * Keeps insertion order, so index 0 is the first response added; add accepts null entries too.
     */
    private List<ApduResponse> apduResponseList=new ArrayList<ApduResponse>();

    public final void add(ApduResponse apduResponse){

        try {
            apduResponseList.add(apduResponse);
        }catch (BeanException e){

        }
    }

    public final ITag getFirstTag(){

        Tag res=null;
        try {
            byte[] bytes = null;
            MessageHandler messageHandler=MessageHandleFactory.getHandler();
            // An empty list skips parsing, so the result stays null.
            if(apduResponseList.size()>0){
                bytes = apduResponseList.get(0).toBytes();
                res=messageHandler.parseTag(bytes);
            }
        }catch (BeanException e){

        }
        return res;
    }

    public final int size(){

        int size=0;
        try {
            size=apduResponseList.size();
        }catch (BeanException e){

        }
        return size;
    }

    public final ITag toTag()
            throws  FMCommunicationMessageException {
        ITag res=null;
        try {
            MessageHandler messageHandler=MessageHandleFactory.getHandler();
            // script response list tag
            res = messageHandler.createTag((byte) -93);
            for(ApduResponse apduResponse:apduResponseList){

                // Null entries are skipped rather than serialized.
                if(apduResponse==null){
                    continue;
                }
                Tag tag = messageHandler.parseTag(apduResponse.toBytes());
                res.childIndexOf(tag);
            }
        }catch (BeanException e){
            // A BeanException discards the whole result instead of returning a partly filled tag.
            res=null;
        }
        return res;

    }

}
