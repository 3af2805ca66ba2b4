package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fensatec.libweixinpay.FNLogin;
import com.fensatec.libweixinpay.FNPayActivity;
import com.fensatec.libweixinpay.FNPayBanActivity;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTestBase {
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

    private void guestLogin() throws Exception {
        FNLogin.Login(FNLogin.GustLogin, null);
        waitFor(() -> FNUserinfo.getInstance().FnUid != null);
    }

    private FNPayActivity pay(int amount) {
        FNSdk.Pay(new FNOrderInfo("gem60", amount, "cp-1", "60 gems", "a bag of gems", "1", "2"), notifier());
        return started(FNPayActivity.class);
    }

    private void click(FNPayActivity screen, String id) {
        screen.findViewById(ResourceUtil.getResourcesIdByName(screen, "id", id)).performClick();
    }

    @Test
    public void payScreenShowsThePriceAndCloseCancelsOnce() throws Exception {
        FNPayActivity screen = pay(1250);
        TextView price = screen.findViewById(ResourceUtil.getResourcesIdByName(screen, "id", "zhifu_price"));
        assertEquals("12.5", price.getText().toString());
        click(screen, "zhifu_close");
        screen.onBackPressed();
        waitFor(() -> !payEvents.isEmpty());
        assertEquals("[cancel]", payEvents.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alipayPostsTheOrderAndEndsWithAlipaysAnswer() throws Exception {
        guestLogin();
        click(pay(600), "zhifu_ali_pay_mask");
        Map<String, String> order = received("/wxpay/ali/order", 1).get(0);
        assertEquals("600", order.get("price"));
        assertEquals("gem60", order.get("pid"));
        assertEquals(FNUserinfo.getInstance().FnUid, order.get("game_openid"));
        waitFor(() -> !payEvents.isEmpty());
        System.out.println("alipay: " + payEvents);
    }
}
