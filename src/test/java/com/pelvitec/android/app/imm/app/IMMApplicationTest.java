package com.pelvitec.android.app.imm.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.DemoContext;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

@RunWith(RobolectricTestRunner.class)
public class IMMApplicationTest {

	@Test
	public void onCreateLeavesTheAppReady() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof IMMApplication);
		assertTrue(new File(IMMApplication.path).isDirectory());
		assertTrue(IMMApplication.path.endsWith("/qiaofen/"));
		assertNotNull(IMMApplication.api);
		// RongIM runs its main-process part only when the process name is the package's.
		assertNotNull(RongIM.getInstance());
		assertNotNull(RongContext.getInstance());
		assertNotNull(DemoContext.getInstance());
		assertNotNull(x.app());
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
