package cn.com.melrevik.script;

import cn.com.melrevik.script.bean.ApduReponseList;
import cn.com.melrevik.script.bean.ApduRequestList;

public interface ScriptHandler {

    public ApduReponseList execute(ApduRequestList apduRequestList);
    public void setFilterData(ApduFilterDataInit filterData);
    public void addHandler(ApduHandler apduHandler);
}
