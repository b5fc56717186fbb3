package start;

import com.quararex.cloudary.singlebook.BookReaderActivity;
import com.quararex.cloudary.singlebook.ReaderTestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not a test): the launcher under Robolectric on a device with its SD card in,
 * run until the book shows, with a screenshot of each page it turns to under target/screens/.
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
        }
        System.out.println("screens saved in " + dir.getAbsolutePath());
    }
}
