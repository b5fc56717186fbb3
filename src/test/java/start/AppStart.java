package start;

import com.quararex.cloudary.singlebook.BookReaderActivity;
import com.quararex.cloudary.singlebook.ReaderTestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not a test): the stand-in server of stubs/ on a free port, with the settings
 * cloudary.api.base and woa.host pointing the app at it, then the launcher under Robolectric on a
 * device with its SD card in, run until the book shows, with a screenshot of each page it turns
 * to under target/screens/.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ReaderTestSupport.freshDevice();
        BookReaderActivity activity = ReaderTestSupport.startReader().get();
        File dir = new File("target/screens");
        ReaderTestSupport.screenshot(activity, new File(dir, "0-first-page.png"));
        for (int i = 1; i <= 5; i++) {
            int w = activity.getWindow().getDecorView().getWidth();
            int h = activity.getWindow().getDecorView().getHeight();
            ReaderTestSupport.tap(ReaderTestSupport.pageView(activity), w * 0.9f, h * 0.9f);
            ReaderTestSupport.screenshot(activity, new File(dir, i + "-after-turn-" + i + ".png"));
            ReaderTestSupport.dismissTips(activity);
        }
        System.out.println("screens saved in " + dir.getAbsolutePath() + "; the stand-in server ("
                + ReaderTestSupport.server().base() + ") recorded its requests in target/stub-server/");
    }
}
