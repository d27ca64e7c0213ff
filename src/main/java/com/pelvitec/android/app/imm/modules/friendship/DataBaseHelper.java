package com.pelvitec.android.app.imm.modules.friendship;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * The app's local database (signs, follows, likes and paid posts of the users of this device).
 */
public class DataBaseHelper {

	private static final DbManager.DaoConfig CONFIG = new DbManager.DaoConfig()
			.setDbName("imm_friendship.db").setDbVersion(1);

	public static DbManager getDbManager() {
		return x.getDb(CONFIG);
	}
}
