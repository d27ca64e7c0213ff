// Stand-in for the RongCloud IM kit (not served by any registry): the input bar's text field.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class TextInputProvider extends InputProvider.MainInputProvider {
	public TextInputProvider(RongContext context) {
		super(context);
	}
}
