/*
 * Forces an app update when both a mandatory version and a download URL are set and the local
 * version compares lower than the mandatory one; otherwise it does nothing. Before the release
 * note is passed to the update library along with the URL, each literal backslash-n pair in it
 * becomes a real line break.
 */
package com.fensatec;

import android.text.TextUtils;
import android.util.Log;

import com.fensatec.util.VersionCompare;

import model.UpdateConfig;

import update.UpdateAppUtils;

public class FNAppUpdate {
    public static void CheckUpdate(String localVersion) {
        if (!TextUtils.isEmpty(FNContext.MandatoryUpdateVersion) && !TextUtils.isEmpty(FNContext.UpdateUrl)) {
            if (VersionCompare.compare2(localVersion, FNContext.MandatoryUpdateVersion) < 0) {
                // 初始化
                UpdateAppUtils.init(FNContext.getInstance().getApplicationContext());
                // 设置更新配置
                UpdateAppUtils.getInstance().
                        updateConfig(new UpdateConfig(false, true, false, false, true, "", "", 0x00000101, false, true, 0, false, true, "", 0));
                String releaseNote = FNContext.ReleaseNote;
                if (!TextUtils.isEmpty(releaseNote)) {
                    // Example: a note stored as Fixes\nNew maps, with a literal backslash, shows
                    // as two lines.
                    releaseNote = releaseNote.replace("\\n", "\n");
                }
                Log.d("FNAppUpdate", "" + releaseNote);
                Log.d("FNAppUpdate", "" + FNContext.ReleaseNote);
                // 设置更新
                UpdateAppUtils.getInstance()
                        .apkUrl(FNContext.UpdateUrl)
                        .updateContent(releaseNote)
                        .update();
            }

        }
    }
}
