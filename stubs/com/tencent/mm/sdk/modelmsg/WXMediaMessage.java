// Stand-in for the WeChat SDK (sign-in, share and pay service): the message a share sends.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	/** What a shared message carries. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
