package com.quararex.cloudary.singlebook;

import static com.quararex.cloudary.singlebook.ReaderTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;
import com.quararex.cloudary.singlebook.widget.AdItem;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerJobsTest {
    private static File apk() {
        return new File(Environment.getExternalStorageDirectory(), "cloudary.apk");
    }
    StubServer server;

    @Before
    public void device() throws Exception {
        freshDevice();
        server = server();
    }

    private static View adBar(BookReaderActivity activity, int id) throws Exception {
        return ((android.widget.PopupWindow) field(activity.bottomBar, "popupWindow")).getContentView().findViewById(id);
    }

    private static boolean installStarted(android.app.Activity activity) {
        Intent started = shadowOf(activity).peekNextStartedActivity();
        return started != null && Intent.ACTION_VIEW.equals(started.getAction());
    }

    @Test
    public void adsShowRotateAndCloseAndReadingGoesOnWithoutTheServer() throws Exception {
        ActivityController<BookReaderActivity> controller = startOnText();
        BookReaderActivity activity = controller.get();
        List ads = (List) field(activity.bottomBar, "ads");
        assertEquals(2, ads.size());
        assertEquals(10001, ((AdItem) ads.get(0)).order);
        assertTrue(activity.bottomBar.isAdShowing());
        Object shown = field(activity.bottomBar, "currentIndex");
        controller.pause().resume();
        runFor(500);
        assertNotEquals("a new turn of the ads", shown, field(activity.bottomBar, "currentIndex"));
        while (!Integer.valueOf(1).equals(field(activity.bottomBar, "currentIndex"))) {
            activity.bottomBar.showNextAd();
        }
        AdItem first = (AdItem) ads.get(0);
        activity.bottomBar.clearAds();
        activity.bottomBar.addAd(first);
        activity.bottomBar.setNightMode(true);
        click(adBar(activity, R.id.ad_close_btn));
        assertFalse(activity.bottomBar.isAdShowing());
        BookReaderPageDecorator page = pageView(activity);
        tap(page, page.getWidth() * 0.9f, page.getHeight() * 0.9f);
        assertFalse("closed stays closed", activity.bottomBar.isAdShowing());

        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("cloudary.api.base", "http://127.0.0.1:" + closed + "/s.api?");
        freshDevice();
        System.setProperty("cloudary.api.base", "http://127.0.0.1:" + closed + "/s.api?");
        BookReaderActivity offline = startOnText().get();
        assertTrue(((List) field(offline.bottomBar, "ads")).isEmpty());
        assertEquals(0, offline.getReadState().chapterIndex);
    }

    @Test
    public void theUpdateCheckGivesTheDownloadAddressAndAnAdTapDownloadsAndInstalls() throws Exception {
        BookReaderActivity activity = startOnText().get();
        assertEquals(server.base() + "/files/cloudary.apk", SingleBookApplication.cloudaryAppUrl);
        assertEquals(SingleBookApplication.cloudaryAppUrl, SingleBookApplication.getPrefs().getString("cloudary_app_url", null));

        int pings = server.keepalives.size();
        assertTrue("the launch ping", pings >= 1);
        View ad = adBar(activity, R.id.ad_image_switcher);
        ad.performClick();
        ad.performClick();
        assertEquals(activity.getString(R.string.text_recommand_no_click), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> installStarted(activity), 10000);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk().isFile());
        waitUntil(() -> server.keepalives.size() >= pings + 1, 5000);
        assertEquals("util.keepalive", server.keepalives.get(pings).get("method"));

        ad.performClick();
        assertTrue("a package on the card is installed at once", installStarted(activity));
        shadowOf(activity).getNextStartedActivity();

        PackageInfo client = new PackageInfo();
        client.packageName = "com.quararex.cloudary";
        shadowOf(activity.getPackageManager()).installPackage(client);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.quararex.cloudary");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch,
                new android.content.pm.ResolveInfo() {{ activityInfo = new android.content.pm.ActivityInfo();
                    activityInfo.packageName = "com.quararex.cloudary"; activityInfo.name = "Main"; }});
        ad.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("the installed client is launched", "com.quararex.cloudary", started.getComponent().getPackageName());
    }

    @Test
    public void theInnerCoverAndTheRecommendScreenOfferTheClient() throws Exception {
        BookReaderActivity activity = startOnText().get();
        BookPageFactory book = activity.getReadState();
        BookReaderPageDecorator page = pageView(activity);
        while (book.chapterIndex != -999) {
            tap(page, page.getWidth() * 0.9f, page.getHeight() * 0.9f);
        }
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(page, (ButtonBounds.left + ButtonBounds.right) / 2f, (ButtonBounds.top + ButtonBounds.bottom) / 2f);
        assertEquals(activity.getString(R.string.network_connection_error_please_check_settings), ShadowToast.getTextOfLatestToast());
        assertEquals(-999, book.chapterIndex);

        RecommondActivity recommend = Robolectric.buildActivity(RecommondActivity.class,
                new Intent().putExtra("type_recommand", 2)).setup().get();
        View button = recommend.findViewById(R.id.recommand_download);
        assertEquals(View.VISIBLE, recommend.findViewById(R.id.recommand_title_for_vip).getVisibility());
        shadowOf(recommend.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, true));
        click(button);
        waitUntil(() -> installStarted(recommend), 10000);
        assertEquals(recommend.getString(R.string.text_recommand_install), ((android.widget.TextView) button).getText().toString());
    }

    @Test
    public void theAppRecommendScreenListsItsItemsAndItsLogoOffersTheClient() throws Exception {
        startReader();
        BookReaderAppRecommend recommend = Robolectric.buildActivity(BookReaderAppRecommend.class,
                new Intent().putExtra("apkname", "/cloudary.apk")).setup().get();
        ListView list = recommend.findViewById(R.id.app_list);
        assertEquals(16, list.getAdapter().getCount());
        ImageView icon = new ImageView(recommend);
        recommend.recommendLoader.loadImage(server.base() + "/files/ad1_day.png", icon);
        waitUntil(() -> icon.getDrawable() != null, 5000);
        click(recommend.findViewById(R.id.recommand_logo));
        waitUntil(() -> installStarted(recommend), 10000);
        assertTrue(apk().isFile());
    }

    @Test
    public void aFailedDownloadSaysSoAndLetsTheReaderTryAgain() throws Exception {
        startReader();
        SingleBookApplication.cloudaryAppUrl = server.base() + "/files/gone.apk";
        RecommondActivity recommend = Robolectric.buildActivity(RecommondActivity.class).setup().get();
        android.widget.TextView button = recommend.findViewById(R.id.recommand_download);
        click(button);
        waitUntil(() -> !SingleBookApplication.apkInstalling, 10000);
        assertEquals(recommend.getString(R.string.text_recommand_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(recommend.getString(R.string.text_recommand_down), button.getText().toString());
        assertFalse(apk().exists());
        button.performClick();
        assertTrue("a new try starts", SingleBookApplication.apkInstalling);
        waitUntil(() -> !SingleBookApplication.apkInstalling, 10000);
    }

    @Test
    public void aBadRequestAndAReplyThatIsNoObjectComeBackAsFailures() throws Exception {
        startReader();
        com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            boolean bad = exchange.getRequestURI().getPath().equals("/bad");
            exchange.sendResponseHeaders(bad ? 400 : 200, 0);
            exchange.getResponseBody().write((bad ? "no such method" : "[]").getBytes());
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            unnamed.ApiClient.getInstance().requestStrict(base + "/bad");
            fail();
        } catch (unnamed.ApiException e) {
            assertTrue(e.getMessage().contains("400"));
        } finally {
            assertFalse(unnamed.ApiClient.getInstance().requestStrict(base + "/list").isSuccess());
            http.stop(0);
        }
    }
}
