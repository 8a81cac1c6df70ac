// Stand-in for the old WeChat SDK's web page content (com.tencent.mm.sdk.modelmsg.WXWebpageObject):
// the link a share opens.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements IMediaObject {

    public String webpageUrl;
}
