/*
 * Hosts the native game. onCreate stores the static context, starts the log service, loads the
 * native libraries, and passes SDK and path data to native code. It then builds a FrameLayout
 * holding the game surface, a hidden text field and two hidden loading overlays. Lifecycle
 * callbacks are forwarded to the GameThread, and the input handler is built in onStart and dropped
 * in onPause and onStop. The static entry points use static fields set by the latest onCreate and
 * post their view work through notifyHandler. Both the back-key dialog and the "exitgame.action"
 * broadcast end in exitApplication.
 */
package com.prirotor.hunter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirotor.hunter.log.LogService;
import com.prirotor.hunter.update.MainActivity;
import com.prirotor.hunter.update.util.NetworkUtil;
import com.prirotor.hunter.yh.R;
import com.prirotor.lib.Cocos2dxHelper;
import com.prirotor.lib.CustomEditText;
import com.prirotor.lib.GameSurfaceView;
import com.prirotor.lib.GameThread;
import com.prirotor.lib.InputHandler;
import com.prirotor.lib.Natives;

import java.io.File;

public class GameActivity extends Activity {
	private final String TAB = "GameActivity";
	/**
	 * Set to this activity in onCreate and read by the static methods below, so it is null until
	 * the first onCreate runs.
	 */
	public static Context context;
	private GameThread eventHandler;
	public static final int INPUTSTATE = 1;
	public String input = null;
	public InputMethodManager imm = null;
	public View chatView = null;
	private CustomEditText chatContent = null;
	/**
	 * Becomes true only in exitApplication. stopLogService reads it during onDestroy to pick
	 * LogService.destroy_flag.
	 */
	private boolean normal_exit = false;
	/**处理其他视图请求的Handler*/
	static Handler mHandler = new Handler() {
		// Only messages whose arg2 is SHOW_REFER_VIEW are acted on. obj must be a String array of
		// at least two slots, as built by showLoadingView, and arg1 is the view code handed to
		// OthersLogin.Show. Any exception, such as a wrong obj type, is printed and swallowed.
		public void handleMessage(Message paramAnonymousMessage) {
			try {
				if (paramAnonymousMessage.arg2 == SHOW_REFER_VIEW) {
					String[] arrayOfString = (String[]) paramAnonymousMessage.obj;
					System.out.println("open view is "
							+ paramAnonymousMessage.arg1 + " info is "
							+ arrayOfString[0] + "\n" + arrayOfString[1]);
					OthersLogin.Show(GameActivity.context,
							paramAnonymousMessage.arg1, arrayOfString[0],
							arrayOfString[1]);
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			super.handleMessage(paramAnonymousMessage);
		}
	};
	public FrameLayout rl;
	public Handler textHandler;
	public InputHandler handleInput;
	public Handler myHandler;
	private IntentFilter filter = new IntentFilter();
	private GameReceiver gameReceiver = new GameReceiver();

	public final static int SHOW_REFER_VIEW = 1121;

	@Override
	public void onCreate(Bundle paramBundle) {
		Log.v(this.TAB, "onCreate!");
		super.onCreate(paramBundle);
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		// Assigned before Cocos2dxHelper.init and startLogService, because startLogService builds
		// its Intent from the static context.
		context = this;

		Cocos2dxHelper.init(context);

		// 调用打开日志服务的方法
		startLogService();

		// startApp loads the native libraries before its Natives calls, and it also builds the
		// views.
		startApp();

		// 添加退出应用广播
		filter.addAction("exitgame.action");
		// Unregistered in onDestroy. sendExitActionToGame sends the matching broadcast.
		registerReceiver(gameReceiver, filter);
	}
	
	/**打开日志服务*/
	public void startLogService(){
		System.out.println("打开日志服务");
		LogService.create_flag = false;
		Intent localIntent = new Intent();
		localIntent.setClass(GameActivity.context, LogService.class);
		startService(localIntent);
		
	}
	
	/**关闭日志服务*/
	public void stopLogService() {
		// The flag is false after an exit through exitApplication and true for any other destroy.
		// It is set before stopService is called.
		if (normal_exit) {
			LogService.destroy_flag = false;
		} else {
			LogService.destroy_flag = true;
		}
		Intent localIntent = new Intent();
		localIntent.setClass(context, LogService.class);
		stopService(localIntent);
	}

	/**设置Activity信息*/
	public void startApp() {
		// The libraries must be loaded before the Natives calls that follow.
		loadCLib();

		// 传递当前所有的参数信息
		Natives.NativeUpdateSDKInfo(OthersLogin.getSdkInfo(this));

		rl = new FrameLayout(this);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Hands the APK path and save directory to native code. It throws RuntimeException if the
		// package cannot be resolved, which aborts onCreate.
		setPackageName(getApplication().getPackageName());

		this.eventHandler = new GameThread();
		gameSurface = new GameSurfaceView(this, this.eventHandler);
		this.rl.addView(gameSurface);

		setContentView(this.rl);

		// 文本输入框
		chatContent = new CustomEditText(this);
		chatContent.addTextChangedListener(tw);
		// Index 0 puts the field first in the FrameLayout's drawing order, so the game surface
		// covers it while it can still take keyboard focus.
		rl.addView(chatContent, 0);

		// 将正常的Loading界面加到父容器
		fullLoadingView = LayoutInflater.from(context).inflate(
				R.layout.fullloading, null);
		fullLoadingView.setVisibility(View.GONE);
		// Added after the surface so it draws above it. It stays GONE until MyLoadingRunnable
		// shows it.
		this.rl.addView(fullLoadingView);

		// 将背景透明的loading加入父容器
		normalLoadingView = LayoutInflater.from(context).inflate(
				R.layout.normalloading, null);
		normalLoadingView.setVisibility(View.GONE);
		this.rl.addView(normalLoadingView);
	}

	/**添加输入处理器*/
	private void addInputHandler() {
		// Called from every onStart, so the handler is rebuilt each time the activity becomes
		// visible.
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Handles INPUTSTATE messages whose Bundle carries OLDMSG, inputType and inputNum. When
		// inputType changes to 1, the field is replaced by a digits-only one.
		// DigitsKeyListener(false, true) means no sign and a decimal point is allowed. A change to
		// -1 gives a plain field, and any other value only updates lastinputType.
		textHandler = new Handler() {
			public void handleMessage(android.os.Message paramAnonymousMessage) {
				if (paramAnonymousMessage.what == INPUTSTATE) {
					Log.v(TAB, "handleMessage!");
					Bundle localBundle = paramAnonymousMessage.getData();
					String oldMsg = localBundle.getString("OLDMSG");
					int inputType = localBundle.getInt("inputType");
					if (lastinputType != inputType) {
						// 清空原来的输入框
						if (inputType == 1) {
							// 数字输入
							chatContent.setText("");
							// The old field is cleared and removed, and the new one gets the same
							// TextWatcher and goes back to index 0 under the surface.
							rl.removeView(chatContent);
							chatContent = new CustomEditText(context);
							chatContent.addTextChangedListener(tw);
							chatContent
									.setKeyListener(new DigitsKeyListener(
											false, true));
							rl.addView(chatContent, 0);

						} else if (inputType == -1) {
							chatContent.setText("");
							rl.removeView(chatContent);
							chatContent = new CustomEditText(context);
							chatContent.addTextChangedListener(tw);
							rl.addView(chatContent, 0);
						}
						lastinputType = inputType;
					}

					int inputNum = localBundle.getInt("inputNum");
					// The length filter is reapplied when inputNum changes or the field has no
					// filters, as with a freshly created field. For example, inputNum 20 caps the
					// text at 20 characters, and -1 caps it at 500.
					if (lastinputNum != inputNum || chatContent.getFilters().length == 0) {
						// 清空原来的输入框
						if (inputNum == -1) {
							chatContent.setText("");
							chatContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									500) });
						} else {
							chatContent.setText("");
							chatContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									inputNum) });
						}
						lastinputNum = inputNum;
					}
					
					// Clearing above emptied the field, so the previous text is restored here.
					// Because setText fires the TextWatcher, native code receives oldMsg as well.
					// The cursor moves to the end and the soft keyboard opens for the hidden
					// field.
					chatContent.setText(oldMsg);
					chatContent.requestFocus();
					chatContent.setSelection(chatContent.getText().length());
					imm.showSoftInput(chatContent, 0);
				}
			}
		};
		this.handleInput = new InputHandler(textHandler);
	}

	/**移除输入处理器*/
	private void removeInputHandler() {
		// onPause and onStop both clear these, and only onStart rebuilds them. So after a pause
		// followed by a resume without a stop, no handler exists.
		this.handleInput = null;
		this.textHandler = null;
	}

	/**
	 * Both start at -1, which matches the plain field. A first request with inputType -1 therefore
	 * keeps the existing field.
	 */
	int lastinputType = -1;
	int lastinputNum = -1;
	boolean switchOK = false;
	private TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence paramAnonymousCharSequence,
				int paramAnonymousInt1, int paramAnonymousInt2,
				int paramAnonymousInt3) {
			System.out.println(">>>>>>>>>>>==" + paramAnonymousCharSequence);
		}

		@Override
		public void beforeTextChanged(CharSequence paramAnonymousCharSequence,
				int paramAnonymousInt1, int paramAnonymousInt2,
				int paramAnonymousInt3) {
			System.out.println(">>>>>>>>>>>===" + paramAnonymousCharSequence);
		}

		@Override
		public void afterTextChanged(Editable paramAnonymousEditable) {
			System.out.println(">>>>>>>>>>>====" + paramAnonymousEditable);
			// Every edit, including the programmatic setText calls in textHandler, sends the whole
			// current text to native code.
			Natives.NativeSetInputString(paramAnonymousEditable.toString());
		}
	};

	/**加载lib库的so*/
	private void loadCLib() {
		// Each library is loaded from the file in dataDir/mylibs when it exists; otherwise
		// System.loadLibrary loads the copy packaged with the app.
		String dataPath = getApplicationInfo().dataDir + "/mylibs/";
		String liblua = dataPath + "/liblua.so";
		String libopenal = dataPath + "/libopenal.so";
		String libutil = dataPath + "/libutil.so";
		String gameclient = "gameclient2";
		
		// 按SDK版本选择gameclient库
		int sdkVersion = 0;
		// If the version string is missing or not a number, sdkVersion stays 0 and gameclient2 is
		// used. For example, "19" selects gameclient4_1, "15" selects gameclient4 and "10" selects
		// gameclient2.
		try {
			String currentSdk = PhoneInfo.getCurrentSDK();
			sdkVersion = Integer.parseInt(currentSdk);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sdkVersion >= 16) {
			gameclient = "gameclient4_1";
		} else if (sdkVersion >= 14) {
			gameclient = "gameclient4";
		}

		String libgameclient = dataPath + "/lib" + gameclient + ".so";

		// 先加载lua.so,再加载gameclient的so
		if (new File(liblua).exists()) {
			System.load(liblua);
		} else {
			System.loadLibrary("lua");
		}

		if (new File(libopenal).exists()) {
			System.load(libopenal);
		} else {
			System.loadLibrary("openal");
		}
		
		if (new File(libutil).exists()) {
			System.load(libutil);
		} else {
			System.loadLibrary("util");
		}

		if (new File(libgameclient).exists()) {
			System.load(libgameclient);
		} else {
			System.loadLibrary(gameclient);
		}
	}

	public void finish() {
		Log.v(this.TAB, "finish()!");
		// Stops the GameThread, then finishes the activity held in MainActivity.context (cast to
		// Activity) if it is set, then this one.
		if (this.eventHandler != null) {
			this.eventHandler.finish();
		}
		Activity localActivity = (Activity) MainActivity.context;
		if (localActivity != null) {
			localActivity.finish();
		}
		super.finish();
	}

	/**
	 * Created when the class is initialized and bound to that thread's Looper. Every overlay
	 * change below is posted through it.
	 */
	public static Handler notifyHandler = new Handler();
	private static GameSurfaceView gameSurface;
	private static View fullLoadingView;
	/** 沉浸式loading界面，背景透明的loading界面 */
	private static View normalLoadingView;

	protected void onRestart() {
		Log.v(this.TAB, "onRestart!");
		super.onRestart();
		if (this.eventHandler != null) {
			this.eventHandler.onRestart();
		}

	}

	protected void onResume() {
		Log.v(this.TAB, "onResume!");
		super.onResume();
		if (this.eventHandler != null) {
			this.eventHandler.onResume();
		}
		
	}

	protected void onStart() {
		Log.v(this.TAB, "onStart!");
		super.onStart();
		if (this.eventHandler != null) {
			this.eventHandler.onStart();
		}
		// The input handler is created here, after the GameThread is told the activity started.
		addInputHandler();

	}

	protected void onPause() {
		Log.v(this.TAB, "onPause!");
		super.onPause();
		if (this.eventHandler != null) {
			this.eventHandler.onPause();
		}
		removeInputHandler();
	}

	protected void onStop() {
		Log.v(this.TAB, "onStop!");
		super.onStop();
		if (this.eventHandler != null) {
			this.eventHandler.onStop();
		}
		removeInputHandler();
	}

	/** 设置游戏文件的保存路径，传给本地 */
	protected void setPackageName(String packageName) {
		PackageManager localPackageManager = getApplication()
				.getPackageManager();
		String apkPath;
		try {
			ApplicationInfo localApplicationInfo = localPackageManager
					.getApplicationInfo(packageName, 0);
			apkPath = localApplicationInfo.sourceDir;
			Log.w("apk path", apkPath);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		ApplicationInfo appInfo = context.getApplicationInfo();
		// The path is "/sdcard/" followed by the absolute data directory. For example, a dataDir
		// of /data/data/x gives "/sdcard//data/data/x". The directory is created when absent.
		String savePath = "/sdcard/" + appInfo.dataDir;

		File localFile = new File(savePath);
		if (!localFile.exists())
			localFile.mkdirs();

		Natives.NativeSetAppInfo(apkPath, savePath);
	}

	/** 退出对话框 */
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		boolean result;

		// Back is always consumed and only opens a confirm dialog. Confirm calls exitApplication,
		// and Cancel only closes the dialog. Menu and all other keys get the default handling.
		if (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AlertDialog quitDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.quit)
					.setMessage(R.string.commitquit)
					.setPositiveButton(R.string.commit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface paramAnonymousDialogInterface,
										int paramAnonymousInt) {
											exitApplication();
								}
							})
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface paramAnonymousDialogInterface,
										int paramAnonymousInt) {
								}
							}).create();
			quitDialog.show();

			result = true;
		} else if (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {

			result = super.onKeyDown(keyCode, paramKeyEvent);
		} else {
			result = super.onKeyDown(keyCode, paramKeyEvent);
		}

		return result;
	}

	/**退出游戏*/
	public void exitApplication() {
		// Set before finish so that stopLogService in onDestroy sees a normal exit.
		normal_exit = true;
		finish();
	}

	/** 发送退出游戏的消息给应用 */
	public static void sendExitActionToGame() {
		// GameReceiver, registered in onCreate, picks this up and calls exitApplication on that
		// activity. The static context must already be set.
		context.sendBroadcast(new Intent("exitgame.action"));
	}

	
	/**
	 * 显示loading视图
	 * @param viewType : 不同的常量，0. 无视图  ，1.正常loading 2.沉浸式loading
	 * @param message ：loading界面的文本信息
	 * @param tips : 重复切换显示的字符串，使用#分割
	 */
	public static void showLoadingView(int viewType, String message,
			final String tips) {
		// Types 1 and 2 show local overlays. Every other value, including 0, goes to
		// OthersLogin.Show through mHandler.
		if ((viewType == 2) || (viewType == 1)) {

			if (viewType == 2) {
				// Only type 2 records the time. Nothing in this class reads showLoadingView_time.
				showLoadingView_time = System.currentTimeMillis();
			}

			String messageStr = null;
			// A null message gets a default text for type 1 and another for type 2. A caller's
			// message is used as given.
			if (message == null) {
				if (viewType == 1) {
					messageStr = "正在加载 ...";
				} else if (viewType == 2) {
					messageStr = "正在连接 ...";
				} else {
					messageStr = "...";
				}
			} else {
				messageStr = message;
			}
			notifyHandler.post(new MyLoadingRunnable(viewType, messageStr));
			
			// 使用线程，动态更新加载任务信息
			if (tips != null) {
				// Tips always go to textView2 of the full overlay, even for type 2. For example,
				// "a#b#c" shows a, b and c for about 2.5 seconds each while that overlay is
				// visible.
				final TextView tipView = (TextView) fullLoadingView
						.findViewById(R.id.textView2);
				final String tipTexts[] = tips.split("#");
				final Thread tipThread = new Thread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < tipTexts.length; i++) {
							final String tipText = tipTexts[i];
							// 在视图显示的情况下，才保持文本的变化，不在显示时，跳出序列
							if (fullLoadingView.isShown()) {
								notifyHandler.post(new Runnable() {

									@Override
									public void run() {
										tipView.setText(tipText);
									}
								});
							} else {
								break;
							}

							try {
								Thread.sleep(2500L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Runs whether the loop finished or broke early, so the tip line always
						// ends empty.
						notifyHandler.post(new Runnable() {
							public void run() {
								tipView.setText("");
							}
						});

					}
				});
				// Started after the posted show has run, so the first check sees the view shown.
				notifyHandler.post(new Runnable() {
					public void run() {
						tipThread.start();
					}
				});
			}

		} else {
			// The slot order (message, then tips) is what Show receives as info and extraInfo.
			String[] arrayOfString = { message, tips };
			Message localMessage = new Message();
			localMessage.arg1 = viewType;
			localMessage.arg2 = SHOW_REFER_VIEW;
			localMessage.obj = arrayOfString;
			mHandler.sendMessage(localMessage);
			System.out.println("view return ");
		}
	}

	public static long showLoadingView_time = 0;

	/**自定义loading视图的界面*/
	static class MyLoadingRunnable implements Runnable {
		/**
		 * Shows the overlay for loadingType 1 (full) or any other value (the transparent one) and
		 * hides the other. Either way it calls removeOnTouchListener on the surface, which
		 * closeLoadingView reverses.
		 */
		int loadingType;
		String messageStr;

		public MyLoadingRunnable(int loadingType, String messageStr) {
			this.loadingType = loadingType;
			this.messageStr = messageStr;
		}

		@Override
		public void run() {
			if (loadingType == 1) {

				if (normalLoadingView.isShown()) {
					normalLoadingView.setVisibility(View.GONE);
				}

				// showLoadingView always supplies a default text, so this check matters only for
				// other constructors' callers.
				if (messageStr != null) {
					TextView myView = (TextView) fullLoadingView
							.findViewById(R.id.textView1);
					myView.setText(messageStr);
				}

				fullLoadingView.setVisibility(View.VISIBLE);
				gameSurface.removeOnTouchListener();

			} else {
				// 以下为沉浸式loading代码
				if (fullLoadingView.isShown()) {
					fullLoadingView.setVisibility(View.GONE);
				}

				if (messageStr != null) {
					TextView myView = (TextView) normalLoadingView
							.findViewById(R.id.textView1);
					myView.setText(messageStr);
				}

				normalLoadingView.setVisibility(View.VISIBLE);
				gameSurface.removeOnTouchListener();

			}
		}
	}

	/**显示网页视图*/
	public static void showWebView(String url) {
		NetworkUtil.openWebView(url, context);
	}

	/**关闭loading*/
	public static void closeLoadingView() {
		// Hides both overlays whichever one was shown, and reattaches the surface's touch listener
		// on the notifyHandler thread.
		notifyHandler.post(new Runnable() {
			public void run() {
				System.out.println("Java_closeLoadingView ...");
				fullLoadingView.setVisibility(View.GONE);
				normalLoadingView.setVisibility(View.GONE);
				gameSurface.addOnTouchListener();
			}
		});
	}

	@Override
	protected void onDestroy() {
		Log.v(this.TAB, "onDestroy!");

		// Runs before the receiver is unregistered and the log service is stopped.
		OthersLogin.exitLogin(context);

		unregisterReceiver(this.gameReceiver);

		stopLogService();
		super.onDestroy();
	}

	/**游戏广播接收*/
	class GameReceiver extends BroadcastReceiver {

		public GameReceiver() {
		}

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			// Any broadcast matching the filter ends the game the same way as confirming the
			// back-key dialog.
			if (paramIntent.getAction().equals("exitgame.action")) {
				// 点击退出
				exitApplication();

			}
		}
	}

}
