// Stand-in for the IM kit's demo-app glue that this app calls (not served by any registry): the
// "+" panel's contacts entry.
package io.rong.app.message;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class ContactsProvider extends InputProvider.ExtendProvider {
	public ContactsProvider(RongContext context) {
		super(context);
	}
}
