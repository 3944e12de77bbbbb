/*
 * Robolectric tests that drive the launcher into GameActivity and check what reaches the engine,
 * the log file, the views and the system. Calls into Natives show up as log entries with tag
 * gameclient: the method name followed by space-separated arguments, which engine() reads in
 * order. Messages and broadcasts posted to the main looper run only when idle() drains it. Touches
 * reach the engine on GameThread, so tests poll for them.
 */
package com.prirotor.hunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.prirotor.hunter.log.LogService;
import com.prirotor.hunter.log.MyLog;
import com.prirotor.hunter.update.MainActivity;
import com.prirotor.hunter.yh.R;
import com.prirotor.lib.CustomEditText;
import com.prirotor.lib.GameSurfaceView;
import com.prirotor.lib.GameThread;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs the Android classes on the JVM, with shadow implementations of system services.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * Device id fed to the telephony shadow and expected back in the SDK info JSON.
	 */
	private static final String IMEI = "356938035643809";
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<GameActivity> game;
	private ServiceController<LogService> logService;

	/** The launcher, then the GameActivity and the LogService that it asks for, as the host opens them. */
	private GameActivity startGame() {
		// Set before launch, because initSDK reads the device id during login.
		telephony().setDeviceId(IMEI);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Robolectric records started intents instead of launching them, so the next activity is
		// built from the recorded intent.
		Intent gameIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), gameIntent.getComponent().getClassName());
		game = Robolectric.buildActivity(GameActivity.class, gameIntent).setup();
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		assertEquals(LogService.class.getName(), serviceIntent.getComponent().getClassName());
		// The service has only been requested, and LogService.onCreate hasn't run, so create_flag
		// is still false.
		assertFalse(LogService.create_flag);
		// create() runs LogService.onCreate, which sets create_flag and writes the start line to
		// the log.
		logService = Robolectric.buildService(LogService.class, serviceIntent).create();
		return game.get();
	}

	private ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	private static void idle() {
		// Runs every task queued on the main looper, such as the INPUTSTATE message and posted
		// view updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> engine() {
		List<String> messages = new ArrayList<String>();
		// Entries keep call order, so index 0 is the first native call.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gameclient")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Waits for the engine to receive a call from the game thread. */
	private static void awaitEngine(String message) throws InterruptedException {
		// Polls every 50 ms for up to 100 rounds, about five seconds.
		for (int i = 0; i < 100 && !engine().contains(message); i++) {
			Thread.sleep(50);
		}
		assertTrue(engine() + " lacks " + message, engine().contains(message));
	}

	private static void touch(GameActivity activity, float x, float y) {
		// Child 1 is the GameSurfaceView. ACTION_DOWN has action code 0, so the expected entries
		// read "NativeTouch 0 x y".
		activity.rl.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private static GameThread gameThread(GameActivity activity) throws Exception {
		// eventHandler is private, so reflection reads the GameThread instance.
		Field field = GameActivity.class.getDeclaredField("eventHandler");
		field.setAccessible(true);
		return (GameThread) field.get(activity);
	}

	private static List<String> log() throws Exception {
		return Files.readAllLines(MyLog.getLogFile().toPath());
	}

	@Test
	public void launcherStartsGameAndHandsEngineItsInfo() throws Exception {
		GameActivity activity = startGame();
		assertTrue(OthersLogin.INIT_FLAG && OthersLogin.isLogined);
		String apk = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).sourceDir;
		// The SDK info reaches the engine first, then the apk path and the save path, which is
		// /sdcard/ followed by the app data directory.
		assertEquals("NativeUpdateSDKInfo " + OthersLogin.getSdkInfo(activity), engine().get(0));
		assertEquals("NativeSetAppInfo " + apk + " /sdcard/" + app.getApplicationInfo().dataDir, engine().get(1));
		// Child order is fixed: input box, game surface, then the full and normal loading
		// overlays, both hidden at start.
		assertTrue(activity.rl.getChildAt(0) instanceof CustomEditText);
		assertTrue(activity.rl.getChildAt(1) instanceof GameSurfaceView);
		assertEquals(View.GONE, activity.rl.getChildAt(2).getVisibility());
		assertEquals(View.GONE, activity.rl.getChildAt(3).getVisibility());
		boolean exitReceiver = false;
		// Some registered receiver must handle the exit broadcast action.
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			exitReceiver |= wrapper.getIntentFilter().hasAction("exitgame.action");
		}
		assertTrue(exitReceiver);
		assertTrue(LogService.create_flag);
	}

	@Test
	public void sdkInfoIsJsonWithScreenDeviceAndConfig() throws Exception {
		// At the default mdpi density one dp is one pixel, so the screen reports 480 by 800.
		RuntimeEnvironment.setQualifiers("w480dp-h800dp");
		telephony().setDeviceId(IMEI);
		OthersLogin.initSDK(app);
		JSONObject info = new JSONObject(OthersLogin.getSdkInfo(app));
		// Keys are checked exactly as getSdkInfo spells them.
		assertEquals(480, info.get("with"));
		assertEquals(800, info.get("heigh"));
		assertEquals(IMEI, info.get("Device_IMEI"));
		assertEquals(1, info.get("sdkid"));
		assertEquals("http://localhost:8080/alipay/order", info.get("alipayUrl"));
		// Memory and CPU values depend on the host, so only their type is checked.
		assertTrue(info.get("Memory") instanceof Number && info.get("CPUInfo") instanceof Number);
	}

	@Test
	public void unreadableImeiLeavesSdkUninitialised() {
		// Without READ_PHONE_STATE, reading the device id throws SecurityException out of initSDK.
		telephony().setReadPhoneStatePermission(false);
		try {
			OthersLogin.initSDK(app);
			fail();
		} catch (SecurityException expected) {
		}
		assertFalse(OthersLogin.INIT_FLAG);
	}

	@Test
	public void lifecycleReachesGameThread() throws Exception {
		GameActivity activity = startGame();
		GameThread thread = gameThread(activity);
		assertTrue(thread.isAlive());
		assertNotNull(activity.handleInput);
		// Pause clears handleInput and stop keeps it cleared; restart sets it again.
		game.pause();
		assertNull(activity.handleInput);
		// The touch is queued but held by the paused thread, so after 300 ms it still hasn't
		// reached the engine.
		touch(activity, 5, 6);
		Thread.sleep(300);
		assertFalse(engine().contains("NativeTouch 0 5.0 6.0"));
		game.stop();
		assertNull(activity.handleInput);
		game.restart();
		assertNotNull(activity.handleInput);
		game.resume();
		// After resume the held touch is delivered.
		awaitEngine("NativeTouch 0 5.0 6.0");
		// The assertion right after finish shows that the game thread is already joined.
		activity.finish();
		assertFalse(thread.isAlive());
	}

	@Test
	public void inputRequestRebuildsBoxAndSendsTextToEngine() throws Exception {
		GameActivity activity = startGame();
		// Type 1 asks for a decimal number box with old text "12" and a limit of 4.
		activity.handleInput.showInput("12", 1, 4);
		// The request arrives as a Handler message, so the box is rebuilt only when the looper
		// runs.
		idle();
		CustomEditText numberBox = (CustomEditText) activity.rl.getChildAt(0);
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, numberBox.getInputType());
		assertEquals("12", numberBox.getText().toString());
		// The cursor sits after the old text, at index 2.
		assertEquals(2, numberBox.getSelectionEnd());
		assertTrue(shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		// "12" plus "3.45" would be "123.45". The limit of 4 keeps "123.", and the engine receives
		// the whole box text after the change.
		numberBox.append("3.45");
		assertEquals("NativeSetInputString 123.", engine().get(engine().size() - 1));

		// Type -1 gives a new text box, and limit -1 means a 500-character cap.
		activity.handleInput.showInput("abc", -1, -1);
		idle();
		CustomEditText textBox = (CustomEditText) activity.rl.getChildAt(0);
		assertNotSame(numberBox, textBox);
		assertEquals(InputType.TYPE_CLASS_TEXT, textBox.getInputType() & InputType.TYPE_MASK_CLASS);
		assertEquals(500, ((InputFilter.LengthFilter) textBox.getFilters()[0]).getMax());
		assertEquals("abc", textBox.getText().toString());

		// A limit of 4 on six characters leaves the cursor at 4, and a numeric request cuts
		// "123456" to "1234".
		activity.handleInput.showInput("abcdef", -1, 4);
		idle();
		assertEquals(4, textBox.getSelectionEnd());
		activity.handleInput.showInput("123456", 1, 4);
		idle();
		assertEquals("1234", ((CustomEditText) activity.rl.getChildAt(0)).getText().toString());
	}

	@Test
	public void loadingOverlaysShowTipsAndHoldTouch() throws Exception {
		GameActivity activity = startGame();
		View full = activity.rl.getChildAt(2);
		View normal = activity.rl.getChildAt(3);
		// Type 1 shows the full overlay with the given title.
		GameActivity.showLoadingView(1, "加载地图", null);
		idle();
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals("加载地图", ((TextView) full.findViewById(R.id.textView1)).getText().toString());
		// This touch lands during loading and must never reach the engine, which is checked at the
		// end.
		touch(activity, 1, 1);

		TextView tip = (TextView) full.findViewById(R.id.textView2);
		// Tips are split on '#' and shown one at a time: a, then b, ending on an empty tip. Each
		// is polled for up to about four seconds.
		GameActivity.showLoadingView(1, "加载地图", "a#b");
		for (String expected : new String[] { "a", "b", "" }) {
			for (int i = 0; i < 80 && !expected.equals(tip.getText().toString()); i++) {
				Thread.sleep(50);
				idle();
			}
			assertEquals(expected, tip.getText().toString());
		}

		// Type 2 swaps to the normal overlay, and a null title shows the default connecting text.
		GameActivity.showLoadingView(2, null, null);
		idle();
		assertEquals(View.GONE, full.getVisibility());
		assertEquals(View.VISIBLE, normal.getVisibility());
		assertEquals("正在连接 ...", ((TextView) normal.findViewById(R.id.textView1)).getText().toString());

		GameActivity.closeLoadingView();
		idle();
		assertEquals(View.GONE, full.getVisibility());
		assertEquals(View.GONE, normal.getVisibility());
		// With both overlays closed, touches reach the engine again, while the one made during
		// loading never arrives.
		touch(activity, 2, 2);
		awaitEngine("NativeTouch 0 2.0 2.0");
		assertFalse(engine().contains("NativeTouch 0 1.0 1.0"));
	}

	@Test
	public void backKeyAsksAndConfirmedQuitExitsNormally() throws Exception {
		GameActivity activity = startGame();
		GameThread thread = gameThread(activity);
		// Back is consumed and opens the quit dialog instead of leaving.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(dialog).getTitle().toString());
		assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Cancel keeps the activity and the game thread running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		assertTrue(thread.isAlive());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Confirm must end everything through the normal exit path.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertExitedNormally(activity, thread);
	}

	@Test
	public void exitBroadcastExitsNormally() throws Exception {
		GameActivity activity = startGame();
		// The exit action travels as a broadcast, delivered when the looper idles.
		GameActivity.sendExitActionToGame();
		idle();
		assertExitedNormally(activity, gameThread(activity));
	}

	private void assertExitedNormally(GameActivity activity, GameThread thread) throws Exception {
		// Both the game and the launcher kept in MainActivity.context must be finishing.
		assertTrue(activity.isFinishing());
		assertTrue(((Activity) MainActivity.context).isFinishing());
		assertFalse(thread.isAlive());
		// Driving the game to destroy must unregister the exit receiver and stop LogService.
		game.pause().stop().destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
		assertEquals(LogService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The confirmed quit cleared destroy_flag, so destroying the service logs a normal exit.
		assertFalse(LogService.destroy_flag);
		logService.destroy();
		assertEquals("游戏正常退出", log().get(log().size() - 1));
	}

	@Test
	public void logIsClearedAtLoginAndRecordsUnconfirmedExit() throws Exception {
		// A line from an earlier run, which login must clear.
		MyLog.writeLog("上一局");
		startGame();
		// Only the service's start line survives, so the log was cleared before the service
		// started.
		assertEquals(List.of("日志服务启动"), log());
		game.pause().stop().destroy();
		// Destroying without a confirmed quit leaves destroy_flag true.
		assertTrue(LogService.destroy_flag);
		logService.destroy();
		assertEquals(List.of("日志服务启动", "游戏异常退出"), log());
	}

	@Test
	public void engineOpensViewsByCode() {
		startGame();
		// USER_ACTIONS is static and shared, so it is emptied before checking what this test adds.
		OthersLogin.USER_ACTIONS = "";
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Type 3 prints payment info to standard output, which is captured here and restored in
		// finally.
		System.setOut(new PrintStream(printed));
		try {
			GameActivity.showLoadingView(3, "6元", null);
			GameActivity.showLoadingView(99, "x", "y");
			idle();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Information of payment is 6元"));
		// Neither type 3 nor the unknown type 99 started an activity, recorded an action or
		// reached the pay client.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("", OthersLogin.USER_ACTIONS);
		assertTrue(ShadowLog.getLogsForTag("AlixPayStart").isEmpty());

		// Type 6 opens the title as a web page; 26 records title:tip as a user action; 7 sends the
		// title as an order to the pay client, which logs it as unpaid.
		GameActivity.showLoadingView(6, "http://localhost/news", null);
		GameActivity.showLoadingView(26, "login", "1");
		GameActivity.showLoadingView(26, "pay", "6");
		GameActivity.showLoadingView(7, "order1", null);
		idle();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://localhost/news", page.getDataString());
		assertEquals("login:1;pay:6;", OthersLogin.USER_ACTIONS);
		assertEquals("unpaid: order1", ShadowLog.getLogsForTag("AlixPayStart").get(0).msg);
	}

	@Test
	public void showWebViewOpensPage() {
		startGame();
		GameActivity.showWebView("http://localhost/help");
		// The page URL goes straight into the view intent.
		assertEquals("http://localhost/help", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
