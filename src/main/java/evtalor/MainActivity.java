/*
 * Lists installed packages in a searchable list and lets the user extract one, then pick one of
 * three option labels before ProcessingActivity starts. onCreate builds the toolbar, a banner ad
 * and the RecyclerView with its Adapter, then starts a Loader task that feeds PackageInfo objects
 * into the adapter one at a time and hides the progress bar and loading dialog when done. An
 * interstitial ad is loaded at creation and shown only after an option is picked, and only if it
 * has finished loading. Extraction first goes through the PermissionManager, tries the non-root
 * path, and asks about a root path if that throws. The picked label is left in the static strName.
 */
package evtalor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.suratspecial.pureapkfilemanager.ProcessingActivity;
import app.suratspecial.pureapkfilemanager.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class MainActivity extends AppCompatActivity {
    private Adapter apkListAdapter;
    private ProgressBar progressBar;
    private Loader loader;

    private InterstitialAd interstitialAd;

    /**
     * Static, so it outlives this activity: ExtractOptionDialog writes the picked label here just
     * before starting ProcessingActivity, and the value stays until the next pick.
     */
    public static String strName = "";
    public static String selectedName = "";
    private final String TAG = "fbadslog";

    /**
     * Shows the interstitial only once loading has finished; if it is still loading or failed,
     * nothing happens and no reload is tried. Relies on loadfbads having run first, as onCreate
     * does.
     */
    public void showfbads() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Creates a new interstitial for the placement id in the fb_inertial string resource and
     * starts an asynchronous load; the listener only logs the outcome, so a failed load just
     * leaves isAdLoaded false.
     */
    public void loadfbads() {
        this.interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_inertial));
        this.interstitialAd.setAdListener(new InterstitialListener());
        this.interstitialAd.loadAd();
    }

    /**
     * Every callback only logs under the fbadslog tag; none changes activity state, and nothing
     * reloads the ad after it is dismissed.
     */
    class InterstitialListener implements InterstitialAdListener {
        InterstitialListener() {
        }

        public void onInterstitialDisplayed(Ad ad) {
            Log.e(MainActivity.this.TAG, "Interstitial ad displayed.");
        }

        public void onInterstitialDismissed(Ad ad) {
            Log.e(MainActivity.this.TAG, "Interstitial ad dismissed.");
        }

        public void onError(Ad ad, AdError adError) {
            Log.e(MainActivity.this.TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
        }

        public void onAdLoaded(Ad ad) {
            Log.d(MainActivity.this.TAG, "Interstitial ad is loaded and ready to be displayed!");
        }

        public void onAdClicked(Ad ad) {
            Log.d(MainActivity.this.TAG, "Interstitial ad clicked!");
        }

        public void onLoggingImpression(Ad ad) {
            Log.d(MainActivity.this.TAG, "Interstitial ad impression logged!");
        }
    }

    /**
     * Releases the interstitial, then dismisses the loading dialog in case the Loader is still
     * running, so the dialog does not outlive the activity window.
     */
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        loader.dialog.dismiss();
        super.onDestroy();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters: the adapter must exist before the Loader starts, because its progress
     * callbacks add items to it, and the Loader must be built here on the UI thread because its
     * constructor shows a dialog.
     */
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_new);
        loadfbads();
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("All Files");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        AdView adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(adView);
        adView.loadAd();
        // Uses the framework list id, so the layout's RecyclerView must carry android:id/list, and
        // the progress bar android:id/progress.
        RecyclerView recyclerView = findViewById(android.R.id.list);
        this.apkListAdapter = new Adapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(apkListAdapter);
        progressBar = findViewById(android.R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        loader = new Loader(this);
        loader.execute();
        // doExtract and onRequestPermissionsResult both use this manager.
        permissionResolver = new PermissionManager(this);
    }

    private PermissionManager permissionResolver;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The manager returns true when it handled the request code; any other result goes to the
        // base class.
        if (!permissionResolver.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Called from Loader.onProgressUpdate on the UI thread, once per installed package.
     */
    public void addItem(PackageInfo packageInfo) {
        apkListAdapter.addItem(packageInfo);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        ((SearchView) menu.findItem(R.id.search).getActionView()).setOnQueryTextListener(new SearchQueryListener());
        return true;
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Filters live: every text change goes to the adapter, so submit returns false and leaves
     * default handling to the SearchView.
     */
    class SearchQueryListener implements SearchView.OnQueryTextListener {
        SearchQueryListener() {
        }

        public boolean onQueryTextChange(String str) {
            MainActivity.this.apkListAdapter.setSearchPattern(str);
            return true;
        }

        public boolean onQueryTextSubmit(String str) {
            return false;
        }
    }

    /**
     * No input and no result, only per-package progress values passed from the background loop to
     * the UI thread.
     */
    class Loader extends AsyncTask<Void, PackageInfo, Void> {
        ProgressDialog dialog;
        MainActivity mainActivity;

        public Loader(MainActivity mainActivity) {
            // The dialog is shown as soon as the task is constructed, so the Loader must be
            // created on the UI thread. It stays up until onPostExecute or onDestroy dismisses it.
            this.dialog = ProgressDialog.show(mainActivity, MainActivity.this.getString(R.string.dlg_loading_title), MainActivity.this.getString(R.string.dlg_loading_body));
            this.mainActivity = mainActivity;
        }

        protected Void doInBackground(Void... voidArr) {
            // Each package is handed to publishProgress one at a time, so the list fills in on the UI
            // thread while the query loop runs in the background.
            for (PackageInfo packageInfo : MainActivity.this.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA)) {
                publishProgress(packageInfo);
            }
            return null;
        }

        protected void onProgressUpdate(PackageInfo... packageInfoArr) {
            super.onProgressUpdate(packageInfoArr);
            // Each publishProgress call carries exactly one package, so only the first element is
            // read.
            this.mainActivity.addItem(packageInfoArr[0]);
        }

        /**
         * Runs once after the loop ends and closes both the modal dialog and the inline progress
         * bar.
         */
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            this.dialog.dismiss();
            this.mainActivity.hideProgressBar();
        }
    }

    /**
     * On API 16 and later this finishes this activity and those below it with the same affinity;
     * older versions can only finish this one.
     */
    private void exitApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }

    /**
     * Does nothing when resolve() returns false, and onRequestPermissionsResult does not call back
     * into here, so the user must start the extraction again after that.
     */
    @SuppressLint({"WrongConstant"})
    public void doExtract(final PackageInfo packageInfo) {
        if (permissionResolver.resolve()) {
            final Collector collector = new Collector();
            try {
                // The root path is offered only when this attempt throws. The option dialog opens
                // after either extraction succeeds.
                collector.extractWithoutRoot(packageInfo);
                ExtractOptionDialog();
            } catch (Exception e) {
                e.printStackTrace();

                // The same Collector and packageInfo are captured by the listener, so the root
                // attempt reuses them; the negative button has no listener and only closes the
                // dialog.
                new AlertDialog.Builder(MainActivity.this).setTitle(R.string.alert_root_title).setMessage(R.string.alert_root_body).setPositiveButton(R.string.alert_root_yes, new DialogInterface.OnClickListener() {
                    @SuppressLint({"WrongConstant"})
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            collector.extractWithRoot(packageInfo);
                            ExtractOptionDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure on the root path ends with a short toast; there is no
                            // further fallback.
                            Toast.makeText(MainActivity.this, R.string.toast_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(R.string.alert_root_no, null).show();
            }
        }
    }

    /**
     * Picking a row stores its label text, not its index, in strName, so renaming a label changes
     * the stored value.
     */
    public void ExtractOptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Pick a Decompiler:-");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("CFR 0.110");
        arrayAdapter.add("JaDX 0.6.1");
        arrayAdapter.add("FernFlower(Analytical Decompiler)");
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                strName = arrayAdapter.getItem(i);
                startActivity(new Intent(MainActivity.this, ProcessingActivity.class));
                // Runs after startActivity is called; if the ad has not loaded, the new screen
                // just opens without it.
                showfbads();
            }
        });
        builder.show();
    }

    /**
     * The up arrow enabled in onCreate finishes this activity instead of navigating to a parent;
     * every other item goes to the base class.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
