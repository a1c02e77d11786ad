/*
 * Runs a script of APDU requests one at a time and collects each reply into an ApduReponseList.
 * With a FILTERED handler, commands the ApduFilter matches are answered locally with a two-byte
 * status. All other commands go to the handler's handleResponse. The last two bytes of each reply
 * and the request's tag choose the next request, which must have a higher index. A run ends when
 * no next request exists, a status check fails or a reply is too short.
 */
package cn.com.melrevik.script.core;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.script.ApduFilterDataInit;
import cn.com.melrevik.script.ApduHandler;
import cn.com.melrevik.script.ScriptHandler;
import cn.com.melrevik.script.bean.ApduReponseList;
import cn.com.melrevik.script.bean.ApduRequest;
import cn.com.melrevik.script.bean.ApduRequestList;
import cn.com.melrevik.script.bean.ApduResponse;
import cn.com.melrevik.script.exception.FMScriptHandleException;
import cn.com.melrevik.script.exception.FMScriptHandleException.ScriptHandleExceptionType;
import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.FM_Int;
import cn.com.melrevik.util.FM_Shorts;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.util.Arrays;

public class ScriptHandlerImpl implements ScriptHandler {
    /**
     * Loop guard read through the synchronized isStopped; execute sets it to false at the start of
     * every run.
     */
    private boolean stopped;
    private ApduHandler handler;
    private ApduFilter filter;
    /**
     * May be null; execute fetches it again when it is null, and each log call checks for null
     * first.
     */
    private FMLog log = LogFactory.getInstance().getLog();
    private String tag = ScriptHandlerImpl.class.getName();

    public ScriptHandlerImpl(ApduHandler handler) {
        this.handler = handler;
        // Each instance has its own filter, and it matches nothing until setFilterData adds
        // policies.
        this.filter = new ApduFilter();
    }

    private synchronized boolean isStopped(){

        return this.stopped;
    }

    @Override
    public final ApduReponseList execute(ApduRequestList requestList) throws FMScriptHandleException {
        byte[] response;
        try {
            if (this.log == null) {
                this.log = LogFactory.getInstance().getLog();
            }

            ApduReponseList retList = null;

            this.stopped = false;
            retList = new ApduReponseList();
            // requestList is used directly here, so it must not be null.
            ApduRequest targetRequest = requestList.getFirstRequest();

            if (targetRequest == null) {
                if (this.log != null) {
                    this.log.warn(this.tag, CRCUtil.reverseXorString(4, ""));
                }
                // the exception is only built, not thrown; an empty script yields null
                FMScriptHandleException ex = new FMScriptHandleException(BCCUtil.xorDecodeString("", 2, 42));
                ex.setType(ScriptHandleExceptionType.NO_REQUEST);
                return null;
            } else {

                // Declared outside the loop, so a tag other than -96 or -92 leaves the previous
                // pass's value here. On the first pass that is null, which ends the run; on later
                // passes it is the current request, which the ordering check rejects.
                ApduRequest nextRequest = null;
                while (!isStopped()) {
                    byte[] data = targetRequest.getData();
                    // A matched command is not sent to handleResponse; the matched data goes to
                    // buildRequest, whose result becomes 90 00 on true or 69 85 on false.
                    if (this.handler.getType() == ApduHandler.ApduHandlerType.FILTERED) {
                        byte[] filteredValues = this.filter.filter(data);
                        if(filteredValues==null){
                            response = this.handler.handleResponse(data);
                        }else {
                            if (this.handler.buildRequest(filteredValues)) {
                                response = new byte[]{(byte) 144, 0};
                            } else {
                                response = new byte[]{(byte) 105, (byte) 133};
                            }
                        }

                    } else {
                        response = this.handler.handleResponse(data);
                    }

                    ApduResponse apduResponse = new ApduResponse();

                    apduResponse.setIndex(targetRequest.getIndex());
                    apduResponse.setPrefix(targetRequest.getData());
                    if (response != null && response.length >= 2) {
                        apduResponse.setPayload(response);
                        retList.add(apduResponse);

                        // The status word is the last two bytes: a reply 01 02 90 00 gives 90 00.
                        byte[] statusCode = Arrays.copyOfRange(response, response.length - 2, response.length);

                        // Tag -96 steps to the next index when findValue does not return -1 for FF
                        // FF or for the status word. Otherwise the run stops and returns the
                        // replies so far, this one included.
                        if (targetRequest.getTag() == -96) {

                            if (targetRequest.findValue(new byte[]{-1, -1}) != -1) {
                                nextRequest = requestList.getRequest(targetRequest.getIndex() + 1);
                            } else if (targetRequest.findValue(statusCode) != -1) {
                                nextRequest = requestList.getRequest(targetRequest.getIndex() + 1);
                            } else {
                                if (this.log != null) {
                                    StringBuilder sb = new StringBuilder(FM_Utils.xorDecodeUtils(4, 43, ""));

                                    sb.append(targetRequest.getIndex())
                                            .append(FM_Exception.decodeString(5, 48, ""))
                                            .append(FM_Bytes.bytesToHex(statusCode))
                                            .append(FM_Int.xorDecodeInt(4, ""));
                                    this.log.warn(this.tag, sb.toString());
                                }
                                return retList;
                            }
                        } else if (targetRequest.getTag() == -92) {

                            // Tag -92 uses findValue's result as the target: 0 means the next
                            // index, and 255 ends the run. Any other value is the index itself, so
                            // 7 fetches request 7; with no entries the run steps forward.
                            int firstJumpIndex;
                            if (targetRequest.hasEntries()) {
                                firstJumpIndex = targetRequest.findValue(statusCode);
                                if (firstJumpIndex == 0) {
                                    firstJumpIndex = targetRequest.getIndex() + 1;
                                } else if (firstJumpIndex == 255) {
                                    return retList;
                                }
                            } else {
                                firstJumpIndex = targetRequest.getIndex() + 1;
                            }

                            nextRequest = requestList.getRequest(firstJumpIndex);
                        }

                        if (nextRequest != null) {
                            // Indexes must strictly increase, so a jump back to or onto the
                            // current request throws INVALID_ORDER and the walk cannot cycle.
                            if (nextRequest.getIndex() <= targetRequest.getIndex()) {
                                FMScriptHandleException e = new FMScriptHandleException(FM_Shorts.xorDecodeShorts(4, 43, ""));
                                e.setType(ScriptHandleExceptionType.INVALID_ORDER);
                                throw e;
                            }

                            targetRequest = nextRequest;
                        } else {
                            return retList;
                        }
                    } else {
                        // A null or one-byte reply is still recorded, with payload {1}, before the
                        // run stops with the list so far.
                        apduResponse.setPayload(new byte[]{1});
                        retList.add(apduResponse);
                        if (this.log != null) {
                            StringBuilder sb = new StringBuilder(FM_Exception.decodeString(4, 3, ""));

                            sb.append(targetRequest.getIndex())
                                    .append(BCCUtil.xorDecodeString("", 5, 14));
                            this.log.error(this.tag, sb.toString());
                        }
                        return retList;
                    }
                }
                // Reached only when the stop flag is seen as set at the top of the loop; the
                // replies gathered so far are then not returned.
                FMScriptHandleException e = new FMScriptHandleException(FM_CN.xorDecodeWithShift("", 2));
                e.setType(ScriptHandleExceptionType.STOPPED);
                throw e;
            }
        } catch (ScriptHandlerException localFMscriptHandleException) {
        }

        return null;
    }

    @Override
    public final void setFilterData(ApduFilterDataInit filterData) {
        // Policies are appended to the filter's existing ones, so repeated calls add up and
        // earlier policies win.
        for (FilterPolicy policy : filterData.getPolicies()) {
            this.filter.addPolicy(policy);
        }

    }

    @Override
    public final void addHandler(ApduHandler handler1) {
        try {
            // Replaces the handler for later execute calls; each step reads both its type and its
            // responses.
            this.handler = handler1;
        } catch (ScriptHandlerException localFMscriptHandleException) {
        }
    }
}
