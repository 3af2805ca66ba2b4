package com.fensatec.libweixinpay;

import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.fensatec.util.ResourceUtil;

/**
 * Counts down on a TextView and keeps it unclickable until the timer finishes.
 */
public class CountDownTimerUtil extends CountDownTimer {

    private static String Tag = CountDownTimerUtil.class.getSimpleName();
    private TextView mTextView;

    public CountDownTimerUtil(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        //millisInFuture:总时长,countDownInterval:时间间隔
        Log.d(Tag, "new :"+millisInFuture+","+countDownInterval);
        mTextView = textView;
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTextView.setClickable(false);//设置倒计时时间点击无效
        // The starting text is always "60s", whatever millisInFuture is.
        mTextView.setText("60s");//设置倒计时时间显示
    }


    @Override
    public void onTick(long millisUntilFinished) {
        Log.d(Tag, "onTick :"+millisUntilFinished
                +","+millisUntilFinished / 1000 +"s");
        // Integer division rounds down, so 59,999 ms shows as "59s".
        mTextView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        Log.d(Tag, "onFinish ");
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The label comes from a string resource looked up by name through the view's own
        // context, which stays valid after the phone login screen has closed.
        mTextView.setText(ResourceUtil.getResourcesIdByName(mTextView.getContext(), "string", "fn_tel_get_code"));
        mTextView.setClickable(true);//重新获得点击
    }

}
