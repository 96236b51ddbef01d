/*
 * Shows a status label while a background task turns the extracted APK of the selected package
 * into Java source, then replaces the label with the output folder's path or shows a failure
 * toast. The tool label and package name come from MainActivity's static fields, which must be set
 * before this activity starts. JaDX reads the APK directly, while CFR and FernFlower first get a
 * jar built from it by dex2jar.
 */
package app.suratspecial.pureapkfilemanager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.d2j.dex.Dex2jar;

import org.benf.cfr.reader.api.CfrDriver;
import org.jetbrains.java.decompiler.main.decompiler.ConsoleDecompiler;

import java.io.File;
import java.util.Collections;

import evtalor.Collector;
import evtalor.MainActivity;
import jadx.api.JadxArgs;
import jadx.api.JadxDecompiler;

public class ProcessingActivity extends AppCompatActivity {
    private TextView textView;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        textView = new TextView(this);
        textView.setText("Decompiling...");
        setContentView(textView);
        // The order matters: doInBackground reads names[0] as the tool label and names[1] as the
        // package name.
        new Decompiler().execute(MainActivity.strName, MainActivity.selectedName);
    }

    class Decompiler extends AsyncTask<String, Void, File> {
        protected File doInBackground(String... names) {
            File apk = Collector.apkFile(names[1]);
            // The output sits beside the APK, so hello.app gives the folder
            // ExtractedApks/hello.app_src.
            File out = new File(apk.getParentFile(), names[1] + "_src");
            try {
                if (names[0].equals("JaDX 0.6.1")) {
                    JadxArgs args = new JadxArgs();
                    args.setInputFile(apk);
                    args.setOutDir(out);
                    try (JadxDecompiler jadx = new JadxDecompiler(args)) {
                        jadx.load();
                        jadx.save();
                    }
                } else {
                    // CFR and FernFlower read no dex: dex2jar goes first.
                    File jar = new File(apk.getParentFile(), names[1] + ".jar");
                    Dex2jar.from(apk).to(jar.toPath());
                    if (names[0].equals("CFR 0.110")) {
                        new CfrDriver.Builder().withOptions(Collections.singletonMap("outputdir", out.getPath())).build().analyse(Collections.singletonList(jar.getPath()));
                    } else {
                        // Any label other than the two exact strings above reaches FernFlower; a
                        // null label throws at the first equals and ends in the failure toast.
                        ConsoleDecompiler.main(new String[]{jar.getPath(), out.getPath()});
                    }
                }
                // The folder is returned without checking what was written; only an exception
                // turns the result into null.
                return out;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * This runs on the main thread, so it may touch textView.
         */
        protected void onPostExecute(File out) {
            if (out == null) {
                Toast.makeText(ProcessingActivity.this, R.string.toast_failed, Toast.LENGTH_SHORT).show();
            } else {
                textView.setText(out.getPath());
            }
        }
    }
}
