// Stands in for the YouMe voice engine's callback interface: what the engine and its voice server answer.
package com.youme.voiceengine;

public interface YouMeCallBackInterface {
    void onEvent(int eventType, int iErrorCode, String strChannelName, Object param);

    void onRequestRestAPI(int iRequestID, int iErrorCode, String strQuery, String strResult);

    void onBroadcast(int broadcastType, String strChannelName, String strTextMessage, String sender, String strparam);

    void onMemberChange(String strChannelName, MemberChange[] arrMemberChange, boolean bUpdate);
}
