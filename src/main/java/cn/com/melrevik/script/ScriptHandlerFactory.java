/*
 * Creates ScriptHandlerImpl instances around a callback handler. Separately, it keeps a lazily
 * created single instance of the factory itself.
 */
package cn.com.melrevik.script;

import cn.com.melrevik.script.core.ScriptHandlerImpl;

public class ScriptHandlerFactory {

    private static volatile ScriptHandlerFactory scriptHandlerFactory;

    private ScriptHandlerFactory() {

    }

    /**
     * Returns null instead of throwing when the constructor raises HandlerException.
     */
    public static ScriptHandler create(ApduHandler callBackAPDUHandler){

        try {
            return new ScriptHandlerImpl(callBackAPDUHandler);
        }catch (HandlerException e){

            return null;
        }
    }

    /**
     * Creates the instance on the first call and returns the stored one after that.
     */
    public static ScriptHandlerFactory getInstance(){
        if(scriptHandlerFactory==null){
            initInstance();
        }
        return scriptHandlerFactory;
    }

    private static void initInstance(){

        if(scriptHandlerFactory==null){
            scriptHandlerFactory=new ScriptHandlerFactory();
        }
    }
}
