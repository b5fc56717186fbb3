package com.quararex.cloudary.singlebook;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part in a start of the reader under Robolectric: the stand-in server runs and the
 * settings point the app at it, the SD card is in, the app's data from an earlier run (in its data
 * folder and on the card, which Robolectric keeps from test to test) is gone, the
 * process-wide state of the last start is reset, and the main looper is run while the app's own
 * background tasks finish.
 */
public final class ReaderTestSupport {
    static final String DATA_DIR = "/data/data/com.quararex.cloudary.singlebook.book_30278_6381843";

    static stubs.StubServer server;

    /** The stand-in server of stubs/, started once, with the settings that point the app at it. */
    public static stubs.StubServer server() throws Exception {
        if (server == null) {
            server = stubs.StubServer.start(0, new File("stubs/server/data"), new File("target/stub-server"));
        }
        System.setProperty("cloudary.api.base", server.base() + "/s.api?");
        System.setProperty("woa.host", "127.0.0.1:" + server.port);
        return server;
    }

    /** A device with its card in and the app freshly installed (no data of an earlier start). */
    public static void freshDevice() throws Exception {
        server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        deleteTree(new File(DATA_DIR));
        File[] card = Environment.getExternalStorageDirectory().listFiles();
        for (File file : card == null ? new File[0] : card) {
            deleteTree(file);
        }
        newProcess();
    }

    /** The statics of the app's classes live as long as its process: a new start gets them fresh. */
    public static void newProcess() throws Exception {
        setStatic(unnamed.DatabaseManager.class, "instance", null);
        ThemeManager.cachedDrawables.clear();
        BookReaderActivity.widgetShown = false;
        BookReaderActivity.showCover = false;
        BookReaderActivity.isActive = true;
        BookReaderPageDecorator.touchInProgress = false;
        SingleBookApplication.apkInstalling = false;
        setStatic(AppConfig.class, "instance", null);
        setStatic(com.quararex.woa.StorageUtil.class, "databasePath", null);
        setStatic(com.quararex.woa.StorageUtil.class, "memoryCache", new java.util.Hashtable());
        setStatic(com.quararex.woa.StorageUtil.class, "syncCache", new java.util.Hashtable());
        setStatic(com.quararex.woa.StorageUtil.class, "dbHolders", new java.util.concurrent.ConcurrentHashMap());
        com.quararex.woa.StorageUtil.uuid = null;
        com.quararex.woa.StorageUtil.broadcastSent = false;
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A private field's value, for what the app only draws. */
    public static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Starts the launcher as the system would and runs it until the book shows its first page. */
    public static ActivityController<BookReaderActivity> startReader() {
        ActivityController<BookReaderActivity> controller = Robolectric.buildActivity(BookReaderActivity.class).setup();
        BookReaderActivity activity = controller.get();
        waitUntil(() -> activity.isFinishing() || pageShown(activity), 20000);
        return controller;
    }

    static boolean pageShown(BookReaderActivity activity) {
        return activity.isPausedOnce && activity.viewGroup != null;
    }

    /** Runs the main looper (delayed messages up to `ms` of app time included) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets app time pass on the main looper (posted and delayed messages run). */
    public static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap at (x, y) on the view, as the finger goes down and up. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        runFor(1000);
    }

    /** A drag across the view: along x at height y (x1, y, x2), or along y at x for vertical paging (x, y1, y2). */
    public static void drag(View view, float a, float b, float c) {
        boolean vertical = a == view.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            float p = vertical ? b + (c - b) * i / 6 : a + (c - a) * i / 6;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(vertical ? MotionEvent.obtain(t, t + i * 60, action, a, p, 0)
                    : MotionEvent.obtain(t, t + i * 60, action, p, b, 0));
        }
        runFor(2000);
    }

    /** A click on the view, and the app's messages that follow it. */
    public static void click(View view) {
        view.performClick();
        runFor(500);
    }

    /** A key pressed and let go, delivered to the window as the system does. */
    public static void press(android.app.Activity activity, int keyCode) {
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchKeyEvent(new android.view.KeyEvent(t, t, android.view.KeyEvent.ACTION_DOWN, keyCode, 0));
        decor.dispatchKeyEvent(new android.view.KeyEvent(t, t + 50, android.view.KeyEvent.ACTION_UP, keyCode, 0));
        runFor(500);
    }

    /** Starts the reader and turns to the first text page, with the reading tips touched away. */
    public static ActivityController<BookReaderActivity> startOnText() {
        ActivityController<BookReaderActivity> controller = startReader();
        BookReaderActivity activity = controller.get();
        while (activity.getReadState().chapterIndex < 0) {
            BookReaderPageDecorator page = pageView(activity);
            tap(page, page.getWidth() * 0.9f, page.getHeight() * 0.9f);
        }
        dismissTips(activity);
        return controller;
    }

    /** Touches the reading tips away, as a reader would, until none shows. */
    public static void dismissTips(BookReaderActivity activity) {
        for (int i = 0; i < 3 && activity.popupDialog != null && activity.popupDialog.isShown(); i++) {
            tap(activity.popupDialog.container, SingleBookApplication.screenWidth / 2f, SingleBookApplication.screenHeight / 2f);
        }
    }

    /** The page widget the reader shows. */
    public static BookReaderPageDecorator pageView(BookReaderActivity activity) {
        return activity.viewGroup.getDecorator(activity.viewGroup.pageMode);
    }

    /** What the screen shows (the activity's window and the popups over it), as a PNG file. */
    public static void screenshot(BookReaderActivity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.util.List<?> views = new java.util.ArrayList<>((java.util.List<?>) field(global, "mViews"));
        java.util.List<?> params = new java.util.ArrayList<>((java.util.List<?>) field(global, "mParams"));
        android.graphics.Rect screen = new android.graphics.Rect(0, 0, root.getWidth(), root.getHeight());
        for (int i = 0; i < views.size(); i++) {
            View view = (View) views.get(i);
            android.view.WindowManager.LayoutParams p = (android.view.WindowManager.LayoutParams) params.get(i);
            if (view.getVisibility() == View.VISIBLE && view.getWidth() > 0) {
                android.graphics.Rect frame = new android.graphics.Rect();
                android.view.Gravity.apply(p.gravity == 0 ? android.view.Gravity.TOP | android.view.Gravity.LEFT : p.gravity,
                        view.getWidth(), view.getHeight(), screen, p.x, p.y, frame);
                canvas.save();
                canvas.translate(frame.left, frame.top);
                view.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
