/*
 * Shows a message screen as its own Activity. Show packs title, message and button text into an
 * intent and starts it from the current game activity. onCreate fills three text views in a layout
 * found by name. Tapping the close image or the button text finishes the activity, which clears
 * the static instance and turns off the exit animation.
 */
package com.fensatec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatec.util.ResourceUtil;

public class FNDialog extends Activity {

    static FNDialog instance = null;
    public static void Show(String title,String msg,String btn){

         // The main game activity must be live, since it serves both as the intent's context and
         // as the starter.
         Intent intent=new Intent(FNContext.getInstance().getGameActivity(),FNDialog.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
         intent.putExtra("title",title);
        intent.putExtra("msg",msg);
        intent.putExtra("btn",btn);
        FNContext.getInstance().getGameActivity().startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at runtime, so resources with these names
        // must exist.
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_pay_ban"));
        instance=this;
        Intent intent=getIntent();
        String title= intent.getStringExtra("title");
        {
            TextView txt = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fcm_tips_title"));
            Log.d("FNDialog","title:"+title);
            txt.setText(title);
        }
        String msg = intent.getStringExtra("msg");
        {
            TextView txt = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fcm_tips_tips"));
            Log.d("FNDialog","msg:"+msg);
            txt.setText(msg);
        }
        String btn = intent.getStringExtra("btn");
        {
            // This view holds the button text; the same view gets a close listener further down.
            TextView Btntxt = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fcm_con_fill_again"));
            Log.d("FNDialog","btn:"+btn);
            Btntxt.setText(btn);
        }

        ImageView close = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fcm_con_img_fill_again"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FNDialog.this.finish();
            }
        });


        // Same id as the button text above, so tapping the labelled button closes the screen.
        TextView closeTxt = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fcm_con_fill_again"));
        closeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FNDialog.this.finish();
            }
        });
    }

    @Override
    public  void finish() {
        // Set in onCreate and cleared here, so it points at the showing dialog from creation until
        // it finishes.
        instance = null;
        super.finish();
        // Zero for both animations removes the closing transition.
        overridePendingTransition(0, 0);
    }
}
