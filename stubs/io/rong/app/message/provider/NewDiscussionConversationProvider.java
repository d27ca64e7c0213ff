// Stand-in for the IM kit's demo-app glue that this app calls (not served by any registry): the
// template that shows a discussion in the conversation list, which the stand-in kit does not draw.
package io.rong.app.message.provider;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class NewDiscussionConversationProvider extends IContainerItemProvider.ConversationProvider {
}
