// Stand-in for the RongCloud IM kit (not served by any registry): a part of the chat input bar.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
	protected InputProvider(RongContext context) {
	}

	/** The text field of the input bar. */
	public abstract static class MainInputProvider extends InputProvider {
		protected MainInputProvider(RongContext context) {
			super(context);
		}
	}

	/** An entry of the input bar's "+" panel. */
	public abstract static class ExtendProvider extends InputProvider {
		protected ExtendProvider(RongContext context) {
			super(context);
		}
	}
}
