/* Stand-in for the WeChat SDK's WXMediaMessage (not served by any registry): what a share shows. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** The shared thing (e.g. WXWebpageObject). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    /** The thumbnail's encoded bytes. */
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
