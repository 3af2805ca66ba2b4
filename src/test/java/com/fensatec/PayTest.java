/*
 * Tests payments. Each test builds an `FNOrderInfo`, starts it through `FNSdk.Pay` with a notifier
 * that writes into `payEvents`, and clicks on the `FNPayActivity` that opens. The checks cover the
 * price text shown for an amount, one cancel from close plus back, and the Alipay order posted to
 * the test server. They also cover a refused order, the ban screen for a barred uid, and WeChat
 * pay with no WeChat. The last test drives `FNOrderMgr` directly to show that the game hears once
 * per order while `RecordingProvider` sees how each order ended.
 */
package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.fensatec.libweixinpay.FNPayActivity;
import com.fensatec.libweixinpay.FNPayBanActivity;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTestBase {
    /**
     * Holds "success:" plus the order id, "cancel", or "failed:" plus the message, in the order
     * they arrived.
     */
    private final List<String> payEvents = new ArrayList<>();

    private FnPaymentNotifier notifier() {
        return new FnPaymentNotifier() {
            @Override
            public void onSuccess(FNOrderResult paymentData) {
                payEvents.add("success:" + paymentData.orderid);
            }

            @Override
            public void onCancel() {
                payEvents.add("cancel");
            }

            @Override
            public void onFailed(FNOrderResult paymentData, String msg) {
                payEvents.add("failed:" + msg);
            }
        };
    }

    /**
     * The amount is in hundredths, as 600 is shown as "6". "cp-1" is the id that comes back as the
     * order id and is posted as `params`.
     */
    private FNPayActivity pay(int amount) {
        FNSdk.Pay(new FNOrderInfo("gem60", amount, "cp-1", "60 gems", "a bag of gems", "1", "2"), notifier());
        return started(FNPayActivity.class);
    }

    private void click(android.app.Activity screen, String id) {
        screen.findViewById(ResourceUtil.getResourcesIdByName(screen, "id", id)).performClick();
    }

    private static String priceShown(FNPayActivity screen) {
        TextView price = screen.findViewById(ResourceUtil.getResourcesIdByName(screen, "id", "zhifu_price"));
        return price.getText().toString();
    }

    @Test
    public void payScreenShowsThePriceAndCloseOrBackCancelsOnce() throws Exception {
        // The shown price is the amount divided by 100 with trailing zeros dropped: 1250 gives
        // "12.5", 600 gives "6" and 5 gives "0.05". Close followed by back must yield one cancel
        // only.
        FNPayActivity screen = pay(1250);
        assertEquals("12.5", priceShown(screen));
        click(screen, "zhifu_close");
        screen.onBackPressed();
        waitFor(() -> !payEvents.isEmpty());
        assertEquals("[cancel]", payEvents.toString());
        assertTrue(screen.isFinishing());

        payEvents.clear();
        screen = pay(600);
        assertEquals("6", priceShown(screen));
        screen.onBackPressed();
        waitFor(() -> !payEvents.isEmpty());
        assertEquals("[cancel]", payEvents.toString());

        screen = pay(5);
        assertEquals("0.05", priceShown(screen));
    }

    @Test
    public void alipayPostsTheOrderAndEndsWithAlipaysAnswer() throws Exception {
        RecordingProvider provider = RecordingProvider.register();
        // The order is placed after a guest login, and `game_openid` must carry that uid.
        guestLogin();
        int before = server.received("/wxpay/ali/order").size();
        click(pay(600), "zhifu_ali_pay_mask");
        // Waits for one more request on the path than were counted above and takes the new one, at
        // index `before`.
        Map<String, String> order = received("/wxpay/ali/order", before + 1).get(before);
        assertEquals("600", order.get("price"));
        assertEquals("gem60", order.get("pid"));
        assertEquals("cp-1", order.get("params"));
        assertEquals(FNUserinfo.getInstance().FnUid, order.get("game_openid"));
        // No Alipay app and no network here: Alipay's PayTask answers that the pay did not go through.
        waitFor(() -> !payEvents.isEmpty());
        assertEquals(1, payEvents.size());
        assertTrue(payEvents.get(0).startsWith("failed:"));
        // Providers get `applicationCreate` on registering, then `order` and `payFail` for cp-1.
        assertEquals("[applicationCreate, order cp-1, payFail cp-1]", provider.calls.toString());
    }

    @Test
    public void anOrderTheServerRefusesFailsAndABarredUserSeesThePayBanScreen() throws Exception {
        // With nobody logged in, the server refuses the order. The game hears "order failed" and
        // no further screen is started.
        click(pay(600), "zhifu_ali_pay_mask");
        waitFor(() -> !payEvents.isEmpty());
        assertEquals("[failed:order failed]", payEvents.toString());
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        guestLogin();
        // Listing the uid as barred still fails the order, but it also opens `FNPayBanActivity`,
        // whose button closes it. The `finally` clears the setting for later tests.
        settings.setProperty("pay_barred_uids", FNUserinfo.getInstance().FnUid);
        try {
            payEvents.clear();
            click(pay(600), "zhifu_ali_pay_mask");
            waitFor(() -> !payEvents.isEmpty());
            assertEquals("[failed:order failed]", payEvents.toString());
            FNPayBanActivity ban = started(FNPayBanActivity.class);
            click(ban, "fcm_con_fill_again");
            assertTrue(ban.isFinishing());
        } finally {
            settings.setProperty("pay_barred_uids", "");
        }
    }

    @Test
    public void weChatPayWithoutWeChatFails() throws Exception {
        guestLogin();
        FNPayActivity screen = pay(600);
        // WeChat pay fails with the not-installed message and closes the pay screen.
        click(screen, "zhifu_wx_pay_mask");
        waitFor(() -> !payEvents.isEmpty());
        assertEquals("[failed:WeChat is not installed]", payEvents.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theGameHearsOncePerOrderAndProvidersHearHowItEnded() throws Exception {
        RecordingProvider provider = RecordingProvider.register();
        FNOrderInfo info = new FNOrderInfo("gem60", 600, "cp-2", "60 gems", "a bag of gems", "1", "2");
        // For cp-2, success is reported and the later cancel and late failure are dropped, both
        // for the game and for providers. cp-3 fails and cp-4 is cancelled, which makes three game
        // events in all.
        FNOrderMgr.Order(info, notifier());
        FNOrderMgr.OrderStatus(true);
        FNOrderMgr.PayResult(true, "paid");
        FNOrderMgr.Cancel();
        FNOrderMgr.PayResult(false, "late");

        FNOrderMgr.Order(new FNOrderInfo("gem60", 600, "cp-3", "60 gems", "", "1", "2"), notifier());
        FNOrderMgr.PayResult(false, "declined");

        FNOrderMgr.Order(new FNOrderInfo("gem60", 600, "cp-4", "60 gems", "", "1", "2"), notifier());
        FNOrderMgr.Cancel();
        waitFor(() -> payEvents.size() == 3);
        assertEquals("[success:cp-2, failed:declined, cancel]", payEvents.toString());
        assertEquals("[applicationCreate, order cp-2, settle cp-2, order cp-3, payFail cp-3, order cp-4, payCanceled cp-4]",
                provider.calls.toString());
    }
}
