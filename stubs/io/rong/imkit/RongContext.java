// Stand-in for the RongCloud IM kit (not served by any registry): the kit's shared context. The
// stand-in draws no conversation list, so the templates it is given are accepted and not used.
package io.rong.imkit;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class RongContext {
	private static RongContext instance;

	public static RongContext getInstance() {
		return instance;
	}

	static void init() {
		if (instance == null) {
			instance = new RongContext();
		}
	}

	public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
	}
}
