// Stand-in for the RongCloud IM kit (not served by any registry): a template that shows one kind of
// message or conversation in the chat screens.
package io.rong.imkit.widget.provider;

public interface IContainerItemProvider {
	abstract class MessageProvider implements IContainerItemProvider {
	}

	abstract class ConversationProvider implements IContainerItemProvider {
	}
}
