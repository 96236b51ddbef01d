/*
 * Copies an installed app's APK into ExtractedApks on external storage, under the package name,
 * either by streaming the file or by running cp as root through su. apkFile creates the folder on
 * every call, so writers can open the target file straight away.
 */
package evtalor;

import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.*;

public class Collector {
    public static File apkFile(String packageName) {
        File folder = new File(Environment.getExternalStorageDirectory(), "ExtractedApks");
        folder.mkdirs();
        return new File(folder, packageName + ".apk");
    }

    public void extractWithoutRoot(PackageInfo packageInfo) throws IOException {
        try (InputStream in = new FileInputStream(packageInfo.applicationInfo.sourceDir);
             OutputStream out = new FileOutputStream(apkFile(packageInfo.packageName))) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the n bytes just read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    public void extractWithRoot(PackageInfo packageInfo) throws Exception {
        String command = "cp " + packageInfo.applicationInfo.sourceDir + " " + apkFile(packageInfo.packageName);
        Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", command});
        // A non-zero exit from su or cp becomes an IOException that names the command.
        if (process.waitFor() != 0) {
            throw new IOException(command + " failed as root");
        }
    }
}
