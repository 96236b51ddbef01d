/*
 * Shows a start screen whose button handler opens MainActivity, with log lines in between.
 */
package evtalor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import app.suratspecial.pureapkfilemanager.R;

public class StarterActivity extends AppCompatActivity {
    private static final String TAG = "AppLog/StarterActivity";

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_starter_new);
    }

    /**
     * The public signature taking a View is the form an XML onClick binding needs; it always goes
     * straight on to MainActivity.
     */
    public void bGetStartedClicked(View view) {
        Log.i(TAG, "bGetStartedClicked");
        Log.i(TAG, "The interstitial wasn't loaded yet.");
        nextActivity();
    }

    private void nextActivity() {
        // This activity is not finished, so pressing back in MainActivity returns here.
        startActivity(new Intent(this, MainActivity.class));
    }

    protected void onResume() {
        super.onResume();
    }

    public void onBackPressed() {
        Log.i(TAG, "The interstitial wasn't loaded yet.");
        super.onBackPressed();
    }
}
