package com.quararex.woa;

import static com.quararex.cloudary.singlebook.ReaderTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WoaAgentTest {
    static final String IMSI = "460001234567890";
    StubServer server;
    Context context;

    @Before
    public void device() throws Exception {
        freshDevice();
        server = server();
        server.guidRequests.clear();
        server.reports.clear();
        context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(TelephonyManager.class)).setSubscriberId(IMSI);
    }

    private static int rows(String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getFilesDir() + WoaConfig.dbName, null, 0);
        try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    private void waitForInit() {
        waitUntil(() -> "20121201".equals(StorageUtil.getStoredValue(context, "conf_configVersion")) && "ssn-1".equals(StorageUtil.getSsn(context)), 10000);
    }

    @Test
    public void initFetchesAndStoresTheGuidAndTheConfigAndTheNextRecordCarriesTheGuid() throws Exception {
        startReader();
        waitForInit();
        Map<String, String> asked = server.guidRequests.get(0);
        assertEquals(IMSI, asked.get("ismi"));
        assertEquals("212", asked.get("optype"));
        assertEquals("30278", asked.get("appid"));
        Guid guid = StorageUtil.getLatestGuid(context);
        assertNotNull(guid);
        assertEquals("ssn-1", StorageUtil.getSsn(context));
        assertEquals("0", StorageUtil.getStoredValue(context, "sms_login_status", true));
        assertEquals("2|MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAL1stubkey", StorageUtil.getStoredValue(context, "publicKey", true));
        assertEquals(1, rows("sms_intercept_device"));
        assertEquals(1, rows("sms_intercept_app"));
        assertTrue(new ReportRecord(context, "1").toString().contains("|" + guid.getGuid() + "|"));
        assertFalse("nothing of the agent's on the card", new File(Environment.getExternalStorageDirectory() + WoaConfig.dbName).exists());
        StorageUtil.saveLoginMobile(context, "13700000000", 1L);
        newProcess();
        assertEquals("13700000000", StorageUtil.getStoredValue(context, "loginMobile", true));
        String log = new String(java.nio.file.Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "snda/log/woa.log").toPath()));
        assertFalse("the stored number is not logged", log.contains("13700000000"));
        SecurityConfig.setPublicKeyAndVersion("none", "0");
        newProcess();
        StorageUtil.getSsn(context);
        assertEquals("the server's key is back after a restart", "2", SecurityConfig.getVersion());

        for (int i = 0; i < 25; i++) {
            StorageUtil.saveGuid(context, new Guid("old" + i, "key" + i));
        }
        newProcess();
        startReader();
        waitUntil(() -> server.guidRequests.size() == 2 && rows("guid") <= 22, 10000);
        assertNotEquals("old24", StorageUtil.getLatestGuid(context).getGuid());
    }

    @Test
    public void theLaunchReportReachesTheServerWithSessionAndVersion() throws Exception {
        startReader();
        waitUntil(() -> !server.reports.isEmpty(), 10000);
        Map<String, String> report = server.reports.get(0);
        assertEquals("/woa/report/launch.shtm", report.get("path"));
        String[] line = report.get("content").split("\\|", -1);
        assertEquals("0", line[4]);
        assertEquals(AppConfig.sessionId, line[line.length - 2]);
        assertNotNull(AppConfig.sessionId);
        assertEquals("1.0.0.1", line[line.length - 1]);
    }

    private Intent lastRequest(Application app) {
        Intent asked = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (BroadcastSender.ACTION_REQUEST.equals(sent.getAction())) {
                asked = sent;
            }
        }
        return asked;
    }

    /** A new process asks again while it has no uuid, and takes one reply. */
    private void askAndReply(Application app, int command, String data) throws Exception {
        newProcess();
        int before = shadowOf(app).getBroadcastIntents().size();
        StorageUtil.getSsn(context);
        assertEquals(before + 1, shadowOf(app).getBroadcastIntents().size());
        assertEquals(5, lastRequest(app).getIntExtra("key_command", -1));
        app.sendBroadcast(new Intent(BroadcastSender.ACTION_REPLY).putExtra("key_command", command).putExtra("key_data", data));
        runFor(200);
    }

    @Test
    public void theUuidAndMobileComeBackByBroadcastAndAreKept() throws Exception {
        startReader();
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull("the start asks", lastRequest(app));
        askAndReply(app, 3, "13800000000");
        assertNull("a reply without its timestamp is dropped", StorageUtil.uuid);
        askAndReply(app, 1, "13900000000");
        assertEquals("13900000000", StorageUtil.getLocalMobile(context));
        askAndReply(app, 3, "13800000000|1700000000000");
        assertEquals("13800000000", StorageUtil.getStoredValue(context, "loginMobile", true));
        assertNull("the mobile is not taken for the uuid", StorageUtil.uuid);
        askAndReply(app, 5, "uuid-123");
        assertEquals("uuid-123", StorageUtil.uuid);

        newProcess();
        int before = shadowOf(app).getBroadcastIntents().size();
        StorageUtil.getSsn(context);
        assertEquals("the uuid is read back after a restart", "uuid-123", StorageUtil.uuid);
        assertEquals("no new request", before, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void logsGoToTheWoaLogOnlyWhenTheManifestSaysSo() throws Exception {
        File log = new File(Environment.getExternalStorageDirectory(), "snda/log/woa.log");
        startReader();
        assertTrue(Logger.enabled);
        assertTrue(log.length() > 0);

        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("woa_key_showlog", "0");
        log.delete();
        newProcess();
        startReader();
        assertFalse(Logger.enabled);
        assertFalse(log.exists());
    }
}
