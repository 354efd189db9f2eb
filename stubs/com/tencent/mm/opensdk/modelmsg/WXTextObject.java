// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): a text.
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
