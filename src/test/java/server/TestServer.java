package server;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import android.os.Looper;

/**
 * Test helpers: the server replacement, started once per test JVM on the port the app's server
 * URL names, and waiting for the app's asynchronous calls. Crediting coins lives here, among the
 * tests alone: the server itself gives coins only for a paid order.
 */
public class TestServer {

	public static AppServer start() {
		// xUtils keeps its picture cache in the first test's app directory, which Robolectric
		// deletes after that test; without the directory no picture is stored, so none shows.
		java.io.File cache = (java.io.File) com.pelvitec.android.app.imm.Screens.field(
				org.xutils.cache.LruDiskCache.getDiskCache("xUtils_img"), "cacheDir");
		cache.mkdirs();
		try {
			return AppServer.start(8080);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until done holds (10 s at most). */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting; last toast: "
						+ com.pelvitec.android.app.imm.Screens.lastToast());
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Gives the user gold coins, as a paid recharge would. */
	public static void credit(String userId, int gold) {
		AppServer server = start();
		synchronized (server) {
			server.recordCoins(server.users.get(userId), gold, 0, "测试充值");
		}
	}

	public static int gold(String userId) {
		AppServer server = start();
		synchronized (server) {
			return server.users.get(userId).coinGold;
		}
	}

	public static int silver(String userId) {
		AppServer server = start();
		synchronized (server) {
			return server.users.get(userId).coinSilver;
		}
	}

	/** The code the server texted to the phone for type, as the user reads it. */
	public static String smsCode(String type, String phone) {
		AppServer server = start();
		synchronized (server) {
			return server.smsCodes.get(type + ":" + phone);
		}
	}

	/** Gives the user a job and a city, as the profile editor would. */
	public static void place(String userId, String job, String cityCode) {
		AppServer server = start();
		synchronized (server) {
			server.users.get(userId).capacity = job;
			server.users.get(userId).cityCode = cityCode;
		}
	}

	/** How many posts the showcase has: those with photos. */
	public static int postsWithPhotos() {
		AppServer server = start();
		synchronized (server) {
			int count = 0;
			for (AppServer.Post post : server.posts) {
				count += post.files.isEmpty() ? 0 : 1;
			}
			return count;
		}
	}

	public static String nickName(String userId) {
		AppServer server = start();
		synchronized (server) {
			return server.users.get(userId).nickName;
		}
	}

	public static boolean follows(String userId, String otherId) {
		AppServer server = start();
		synchronized (server) {
			return server.followsOf(userId).contains(otherId);
		}
	}

	/** A comment by the user on the post, in the server's store. */
	public static void comment(String postId, String userId, String body) {
		AppServer server = start();
		synchronized (server) {
			for (AppServer.Post post : server.posts) {
				if (post.uuid.equals(postId)) {
					AppServer.Comment comment = new AppServer.Comment();
					comment.userId = userId;
					comment.body = body;
					post.comments.add(comment);
				}
			}
		}
	}

	/** The newest post of the user: "cost price likes comments" (cost 1 for paid). */
	public static String lastPost(String userId) {
		AppServer server = start();
		synchronized (server) {
			for (int i = server.posts.size() - 1; i >= 0; i--) {
				AppServer.Post post = server.posts.get(i);
				if (post.authorId.equals(userId)) {
					return post.cost + " " + post.priceGold + " " + post.likers.size() + " "
							+ post.comments.size() + " " + post.files.size() + " " + post.location;
				}
			}
			return null;
		}
	}

	/** An event of the organiser in the server's store; returns its id. */
	public static String newEvent(String authorId, String name, String category, int limit) {
		AppServer server = start();
		synchronized (server) {
			AppServer.Event event = new AppServer.Event();
			event.uuid = "e" + System.nanoTime();
			event.authorId = authorId;
			event.name = name;
			event.category = category;
			event.address = "成都市";
			event.locationDetail = "春熙路";
			event.payInfo = "免费";
			event.telephone = "028-000";
			event.body = name + "的详情";
			event.extinfo = "";
			event.limit = limit;
			server.events.add(0, event);
			return event.uuid;
		}
	}

	/** Who signed up for the event, comma-separated. */
	public static String members(String eventId) {
		AppServer server = start();
		synchronized (server) {
			for (AppServer.Event event : server.events) {
				if (event.uuid.equals(eventId)) {
					return String.join(",", event.members);
				}
			}
			return null;
		}
	}

	/** The newest event's name and organiser: "name authorId". */
	public static String lastEvent() {
		AppServer server = start();
		synchronized (server) {
			return server.events.get(0).name + " " + server.events.get(0).authorId;
		}
	}

	/** The user's profile as the server keeps it: "nick sex chest waist hips height job avatar". */
	public static String profile(String userId) {
		AppServer server = start();
		synchronized (server) {
			AppServer.User u = server.users.get(userId);
			return u.nickName + " " + u.sex + " " + u.chest + " " + u.waist + " " + u.hips + " "
					+ u.height + " " + u.capacity + " " + (u.avatar.isEmpty() ? "-" : "avatar");
		}
	}

	/** Sets the user's sizes in the server's store. */
	public static void sizes(String userId, int chest, int waist, int hips, int height) {
		AppServer server = start();
		synchronized (server) {
			AppServer.User u = server.users.get(userId);
			u.chest = chest;
			u.waist = waist;
			u.hips = hips;
			u.height = height;
		}
	}

	public static int albumSize(String userId) {
		AppServer server = start();
		synchronized (server) {
			return server.albumOf(userId).size();
		}
	}

	/** Gives the user silver, as received gifts would. */
	public static void creditSilver(String userId, int silver) {
		AppServer server = start();
		synchronized (server) {
			server.recordCoins(server.users.get(userId), 0, silver, "测试收入");
		}
	}

	/** The body of a page the server serves, as a browser would read it. */
	public static String page(String url) {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Sets the lowest version the server still accepts (a forced update above the app's). */
	public static void minVersion(String version) {
		AppServer server = start();
		synchronized (server) {
			try {
				server.catalogue.getJSONObject("update").put("minVersion", version);
			} catch (org.json.JSONException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static int reportCount() {
		AppServer server = start();
		synchronized (server) {
			return server.reports.size();
		}
	}

	public static void follow(String userId, String otherId) {
		AppServer server = start();
		synchronized (server) {
			server.followsOf(userId).add(otherId);
		}
	}

	public static int feedbackCount() {
		AppServer server = start();
		synchronized (server) {
			return server.feedback.size();
		}
	}

	private static int sPhones;

	/** Registers a new user straight in the server's store; returns its id. */
	public static String newUser(String password) {
		AppServer server = start();
		synchronized (server) {
			String phone = String.format("139%08d", ++sPhones);
			AppServer.User user = server.newUser("u" + phone, phone, password);
			return user.uuid;
		}
	}

	public static String phoneOf(String userId) {
		AppServer server = start();
		synchronized (server) {
			return server.users.get(userId).phone;
		}
	}

	/** A post by the author in the server's store: paid (price in gold) when price > 0; each file a picture. */
	public static String newPost(String authorId, String body, int price, String... files) {
		AppServer server = start();
		synchronized (server) {
			AppServer.Post post = new AppServer.Post();
			post.uuid = "p" + server.posts.size() + "-" + System.nanoTime();
			post.authorId = authorId;
			post.body = body;
			post.cost = price > 0 ? 1 : 0;
			post.priceGold = price;
			post.location = "";
			for (String file : files) {
				post.files.add(file);
				server.files.put(file, picture());
			}
			server.posts.add(post);
			return post.uuid;
		}
	}

	private static byte[] picture() {
		try (java.io.InputStream in = AppServer.class.getResourceAsStream("files/banner_1.png")) {
			return in.readAllBytes();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
