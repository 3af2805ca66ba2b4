/*
 * Lazily created single instance that builds Adjust events pre-filled with the parameters shared
 * by every report.
 */
package analytics.adjust;

import com.adjust.sdk.AdjustEvent;
import com.fensatec.FNContext;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

public class AdjustTracker {
    public static AdjustTracker instance;

    /**
     * Double-checked creation, locked on FNContext.class, so concurrent first calls still yield a
     * single instance.
     */
    public static AdjustTracker getInstance() {
        if (instance == null) {
            synchronized (FNContext.class) {
                if (instance == null) {
                    instance = new AdjustTracker();
                }
            }
        }
        return instance;
    }

    // 创建带有公共回调参数的事件
    public final AdjustEvent createEvent(String token) {
        AdjustEvent event = new AdjustEvent(token);
        event.addCallbackParameter("uid", FNUserinfo.getInstance().FnUid);
        event.addCallbackParameter("appid", FNUtils.getApplicationMetaData("FN_APP_ID"));
        // eventTime is in whole seconds, e.g. 1234567 ms becomes "1234". uid and zoneId are read
        // from the current user and role at the moment the event is built.
        event.addCallbackParameter("eventTime", Long.toString(System.currentTimeMillis() / 1000L));
        event.addCallbackParameter("zoneId", Integer.toString(FNUserinfo.getRoleinfo().ZoneId));
        return event;
    }
}
