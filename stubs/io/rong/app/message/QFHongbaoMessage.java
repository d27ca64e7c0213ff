// Stand-in for the IM kit's demo-app glue that this app calls (not served by any registry): the
// red-packet (gift) chat message.
package io.rong.app.message;

import io.rong.imlib.model.MessageContent;

public class QFHongbaoMessage extends MessageContent {
	private String content;
	private String priceGold;
	private String priceSeliver;
	private String giftId;
	private String type;
	private String name;

	public static QFHongbaoMessage obtain(String content, String priceGold, String priceSeliver,
			String giftId, String type, String name) {
		QFHongbaoMessage message = new QFHongbaoMessage();
		message.content = content;
		message.priceGold = priceGold;
		message.priceSeliver = priceSeliver;
		message.giftId = giftId;
		message.type = type;
		message.name = name;
		return message;
	}

	public String getContent() {
		return content;
	}
}
