/*
 * Feeds the app list's RecyclerView from two lists: every package added so far, and the subset
 * whose package name or label contains the search text, ignoring case. addItem appends and
 * notifies only when the new entry matches, while setSearchPattern rebuilds the subset and
 * refreshes everything. A tap records the package name in MainActivity.selectedName before asking
 * the activity to extract that package.
 */
package evtalor;

import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.suratspecial.pureapkfilemanager.R;

public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MainActivity mainActivity;
    private final List<PackageInfo> packages = new ArrayList<>();
    private final List<PackageInfo> shown = new ArrayList<>();
    /**
     * Caches each label, so filtering and binding call loadLabel at most once per package.
     */
    private final Map<PackageInfo, String> labels = new HashMap<>();
    /**
     * An empty pattern matches every package, because contains("") is always true.
     */
    private String searchPattern = "";

    public Adapter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void addItem(PackageInfo packageInfo) {
        packages.add(packageInfo);
        if (matches(packageInfo)) {
            shown.add(packageInfo);
            // Matches are appended in order, so the new row's position is the end of shown.
            notifyItemInserted(shown.size() - 1);
        }
    }

    public void setSearchPattern(String text) {
        // Lowercased once here, and matches lowercases both sides, so the query GREET finds the
        // label Greeter.
        searchPattern = text.toLowerCase();
        shown.clear();
        for (PackageInfo packageInfo : packages) {
            if (matches(packageInfo)) {
                shown.add(packageInfo);
            }
        }
        notifyDataSetChanged();
    }

    private boolean matches(PackageInfo packageInfo) {
        return packageInfo.packageName.toLowerCase().contains(searchPattern) || label(packageInfo).toLowerCase().contains(searchPattern);
    }

    private String label(PackageInfo packageInfo) {
        return labels.computeIfAbsent(packageInfo, key -> key.applicationInfo.loadLabel(mainActivity.getPackageManager()).toString());
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_app, parent, false)) {
        };
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PackageInfo packageInfo = shown.get(position);
        ((TextView) holder.itemView.findViewById(R.id.label)).setText(label(packageInfo));
        ((TextView) holder.itemView.findViewById(R.id.packageName)).setText(packageInfo.packageName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This is set first because ProcessingActivity later reads it as the package name.
                MainActivity.selectedName = packageInfo.packageName;
                mainActivity.doExtract(packageInfo);
            }
        });
    }

    public int getItemCount() {
        return shown.size();
    }
}
