// Stand-in for the old WeChat SDK's media content type (com.tencent.mm.sdk.modelmsg.IMediaObject):
// what a WXMediaMessage carries (here only WXWebpageObject).
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
