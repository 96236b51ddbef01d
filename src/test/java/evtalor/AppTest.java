/*
 * Robolectric tests that drive the app through its screens. The starter screen opens the package
 * list, and search filters it. A tap saves the APK once storage permission is granted, and each of
 * the three tools writes Java source. A copy that fails is retried through root. Two fake packages
 * are installed before each test, and AsyncTasks run on the calling thread, so idling the main
 * looper is enough to finish background work.
 */
package evtalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.*;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.TextView;

import app.suratspecial.pureapkfilemanager.*;

import java.nio.file.*;
import java.util.ArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /** Made with Debian's smali: the class hello.Hello with the method greetTheWorld. */
    static final Path HELLO = Paths.get("src/test/resources/hello.apk");

    @Before
    public void setUp() {
        // AsyncTask bodies run inline, so ProcessingActivity's work ends within the looper idle
        // that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        install("hello.app", "Greeter", HELLO.toString());
        // Its source is the ExtractedApks file named beta, which exists only after
        // missingSourceFallsBackToRoot copies it there.
        install("com.beta.camera", "Beta Camera", Collector.apkFile("beta").getPath());
    }

    static void install(String packageName, String label, String sourceDir) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        // loadLabel returns this text, which the Adapter both shows and searches.
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.sourceDir = sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
    }

    static MainActivity start() {
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
        starter.findViewById(R.id.bGetStarted).performClick();
        // The intent that StarterActivity fired is replayed here to build MainActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(starter).getNextStartedActivity()).setup().get();
        // Runs posted main-looper work, so the list is filled before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View row(MainActivity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> views = new ArrayList<>();
        activity.findViewById(android.R.id.list).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // The parent of the first view showing the text is its row; this throws if no view shows
        // the text.
        return (View) views.get(0).getParent();
    }

    @Test
    public void getStartedOpensTheListWhoseUpArrowFinishesIt() {
        MainActivity activity = start();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listShowsInstalledAppsAndSearchFiltersThem() {
        MainActivity activity = start();
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(android.R.id.list)).getAdapter();
        assertEquals(View.GONE, activity.findViewById(android.R.id.progress).getVisibility());
        // The label and the package name resolve to the same row, so both sit in one item.
        assertEquals(row(activity, "Greeter"), row(activity, "hello.app"));
        SearchView searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        searchView.setQuery("GREET", false);
        // GREET matches only Greeter's label, ignoring case, and com.beta matches only
        // com.beta.camera's package name.
        assertEquals(1, adapter.getItemCount());
        searchView.setQuery("com.beta", false);
        assertEquals(1, adapter.getItemCount());
        searchView.setQuery("", false);
        // Three, not two: the list holds one package besides the two installed in setUp.
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void tapSavesTheApkOnceAllowedAndEachDecompilerWritesItsSource() throws Exception {
        MainActivity activity = start();
        // This tap comes before the grant, so it only asks for permission and no APK is written.
        row(activity, "hello.app").performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Collector.apkFile("hello.app").exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // item indexes the dialog's choices, so each pass picks a different tool for the same
        // saved APK.
        for (int item = 0; item < 3; item++) {
            row(activity, "hello.app").performClick();
            assertArrayEquals(Files.readAllBytes(HELLO), Files.readAllBytes(Collector.apkFile("hello.app").toPath()));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            ProcessingActivity processing = Robolectric.buildActivity(ProcessingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The activity's only view is its TextView, whose text after success is the output
            // folder; the walk finds Hello.java under it.
            Path source = Files.walk(Paths.get(((TextView) ((ViewGroup) processing.findViewById(android.R.id.content)).getChildAt(0)).getText().toString()))
                    .filter(file -> file.endsWith("Hello.java")).findFirst().get();
            assertTrue(MainActivity.strName, Files.readString(source).contains("greetTheWorld"));
            // Deleting it makes the next tool write its own Hello.java instead of finding this
            // one.
            Files.delete(source);
        }
        Files.delete(Collector.apkFile("hello.app").toPath());
        // The static selections from the last pass remain, but the APK is gone, so the task fails
        // and shows the toast.
        Robolectric.buildActivity(ProcessingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingSourceFallsBackToRoot() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        row(activity, "com.beta.camera").performClick();
        // The beta source is still absent, so accepting the dialog ends in the Failed toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        row(activity, "com.beta.camera").performClick();
        // Stands for a source that only root can read.
        Files.copy(HELLO, Collector.apkFile("beta").toPath());
        // With the source present, this attempt copies it under the package's own name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(Files.readAllBytes(HELLO), Files.readAllBytes(Collector.apkFile("com.beta.camera").toPath()));
        // A successful copy leads straight to the dialog for choosing a tool.
        assertEquals("Pick a Decompiler:-", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
