// Stand-in for the update dialog library (not served by any registry here): its settings, which
// the stand-in dialog does not need.
package model;

public class UpdateConfig {
    public UpdateConfig(boolean isDebug, boolean force, boolean checkWifi, boolean downloadBy, boolean isShowNotification,
                        String notifyImgRes, String apkSavePath, int apkSaveName, boolean needCheckMd5, boolean showDownloadingToast,
                        int serverVersionCode, boolean alwaysShow, boolean thisTimeShow, String alwaysShowDownLoadDialog, int downloadTimes) {
    }
}
