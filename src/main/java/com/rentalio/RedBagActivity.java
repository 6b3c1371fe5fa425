/*
 * Collects a red packet's count, total amount and title, checks them, and passes the built RedBag
 * to a listener registered before the screen opened, then closes. The listener is a static field,
 * so it outlives each activity and is shared by every instance. setRedBagListener must have been
 * called before the send button is tapped for the packet to reach anyone.
 */
package com.rentalio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rentalio.mode.bean.RedBag;

/**
 * Screen where the user fills in a red packet (count, total amount, title) and hands it to the chat.
 */
public class RedBagActivity extends BaseActivity {
    /**
     * Null means the packet is built but delivered nowhere.
     */
    private static RedBagListener redBagListener;

    private EditText countEdit, amountEdit, titleEdit;

    public static void setRedBagListener(RedBagListener listener) {
        redBagListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redbag);
        countEdit = findViewById(R.id.red_count);
        amountEdit = findViewById(R.id.red_amount);
        titleEdit = findViewById(R.id.red_title);
        findViewById(R.id.red_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String count = countEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();
        // Input that doesn't parse (empty, ".", a count past int's range) counts as 0.
        int num = 0;
        float money = 0;
        try {
            // Count is parsed first; if it fails, amount is never parsed and money stays 0, but
            // the count check below is reported first.
            num = Integer.parseInt(count);
            money = Float.parseFloat(amount);
        } catch (NumberFormatException ignored) {
        }
        if (num <= 0) {
            Toast.makeText(this, "请输入红包个数", Toast.LENGTH_SHORT).show();
            return;
        }
        if (money <= 0) {
            Toast.makeText(this, "请输入总金额", Toast.LENGTH_SHORT).show();
            return;
        }
        String title = titleEdit.getText().toString().trim();
        RedBag redBag = new RedBag();
        // An empty title falls back to the field's hint text.
        redBag.setTitle(TextUtils.isEmpty(title) ? titleEdit.getHint().toString() : title);
        redBag.setNum(num);
        // The amount is passed on as the trimmed text typed, e.g. "10.50", not as the parsed
        // float.
        redBag.setAmount(amount);
        if (redBagListener != null) {
            redBagListener.onRedBagSubmitted(redBag);
        }
        // Finishes even when no listener is set.
        finish();
    }

    public interface RedBagListener {
        void onRedBagSubmitted(RedBag redBag);
    }
}
