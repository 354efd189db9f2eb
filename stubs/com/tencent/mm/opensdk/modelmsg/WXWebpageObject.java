// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): a web page link.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
