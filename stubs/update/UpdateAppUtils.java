// Stand-in for the update dialog library (not served by any registry here): a dialog that shows
// the update content; its button opens apkUrl.
package update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import model.UpdateConfig;

/**
 * Shows a non-cancelable dialog with the stored content, and its button opens the stored apkUrl in
 * a new task.
 */
public class UpdateAppUtils {
    private static final UpdateAppUtils instance = new UpdateAppUtils();
    private static Context context;
    private String apkUrl;
    private String content;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static UpdateAppUtils getInstance() {
        return instance;
    }

    public UpdateAppUtils updateConfig(UpdateConfig config) {
        return this;
    }

    public UpdateAppUtils apkUrl(String url) {
        apkUrl = url;
        return this;
    }

    public UpdateAppUtils updateContent(String updateContent) {
        content = updateContent;
        return this;
    }

    public void update() {
        final String url = apkUrl;
        new AlertDialog.Builder(context)
                .setTitle("Update")
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("Update", (dialog, which) -> context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .show();
    }
}
