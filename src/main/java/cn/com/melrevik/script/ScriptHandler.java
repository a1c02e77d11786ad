/*
 * Contract for turning a list of APDU requests into a list of responses. Filter data and extra
 * handlers are supplied by setters.
 */
package cn.com.melrevik.script;

import cn.com.melrevik.script.bean.ApduReponseList;
import cn.com.melrevik.script.bean.ApduRequestList;
import cn.com.melrevik.script.exception.FMScriptHandleException;

public interface ScriptHandler {

    public ApduReponseList execute(ApduRequestList apduRequestList) throws FMScriptHandleException;
    public void setFilterData(ApduFilterDataInit filterData);
    public void addHandler(ApduHandler apduHandler);
}
