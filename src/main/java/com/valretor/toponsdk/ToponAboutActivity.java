/*
 * Screen that shows the current user's nickname and id, the device id, the app version and a fixed
 * line-type label, all read from GameInstance and GameUtils in onCreate. Long-pressing any of four
 * table rows copies that row's displayed value to the clipboard and shows a toast. currentUser is
 * dereferenced directly, so GameInstance must already be filled, as ToponMainActivity.onCreate
 * does.
 */
package com.valretor.toponsdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class ToponAboutActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a);

        Log.i(GameUtils.logTag,"Begin activity ToponAbout....");

        ImageView imageView = findViewById(R.id.v);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // CircleCrop crops the image into a circle as part of Glide's load.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());

        // Glide decodes the drawable resource off the main thread and sets it into the view when
        // it is ready.
        RequestBuilder<Drawable> builder = Glide.with(this)
                .load(R.drawable.a)
                .apply(options);

        builder.override(imageView.getWidth(),imageView.getHeight()).into(imageView);

        TextView nickname = findViewById(R.id.q);
        // Throws if currentUser is null; ToponMainActivity.onCreate always sets it, falling back
        // to an empty user.
        nickname.setText(GameInstance.getInstance().currentUser.nickname);

        Log.i(GameUtils.logTag,"Set userProfile");

        // Finishing this activity returns to whichever activity started it.
        findViewById(R.id.a).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView appversion = findViewById(R.id.I);
        // Shows the first two entries of getAppVersion's array as "first(second)"; the method is
        // called once per entry.
        appversion.setText(String.format("%s(%s)",GameUtils.getAppVersion(this)[0],GameUtils.getAppVersion(this)[1]));

        TextView deviceid = findViewById(R.id.h);
        deviceid.setText(GameInstance.getInstance().uniqueId);

        TextView userid = findViewById(R.id.s);
        userid.setText(GameInstance.getInstance().currentUser.openid);

        TextView lineType = findViewById(R.id.e);
        // The line-type label is fixed text, not read from any configuration.
        lineType.setText("国内线下");


        // Each long-press handler expects the row's first child to be a LinearLayout whose second
        // child is the value TextView; any other layout structure throws ClassCastException or
        // NullPointerException.
        TableRow nicknameRow = findViewById(R.id.p);
        // 设置长按事件监听器
        nicknameRow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 获取TableRow第一个子布局中第二个TextView的文本内容
                TextView valueTextView = (TextView)((LinearLayout) nicknameRow.getChildAt(0)).getChildAt(1);
                // The text is read at press time, so the copy matches what is shown at that
                // moment.
                String textToCopy = valueTextView.getText().toString();

                // 复制到剪贴板
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", textToCopy);
                clipboard.setPrimaryClip(clip);

                // 显示Toast提示
                Toast.makeText(getApplicationContext(), "用户昵称已复制到剪贴板！", Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so no click is delivered after it.
                return true; // 返回true表示事件已被处理
            }
        });

        // Same copy-on-long-press behaviour for the device id row.
        TableRow deviceIDRow = findViewById(R.id.i);
        deviceIDRow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 获取TableRow第一个子布局中第二个TextView的文本内容
                TextView valueTextView = (TextView)((LinearLayout) deviceIDRow.getChildAt(0)).getChildAt(1);
                String textToCopy = valueTextView.getText().toString();

                // 复制到剪贴板
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", textToCopy);
                clipboard.setPrimaryClip(clip);

                // 显示Toast提示
                Toast.makeText(getApplicationContext(), "设备ID已复制到剪贴板！", Toast.LENGTH_SHORT).show();
                return true; // 返回true表示事件已被处理
            }
        });

        // Same copy-on-long-press behaviour for the user id row.
        TableRow userIdRow = findViewById(R.id.r);
        userIdRow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 获取TableRow第一个子布局中第二个TextView的文本内容
                TextView valueTextView = (TextView)((LinearLayout) userIdRow.getChildAt(0)).getChildAt(1);
                String textToCopy = valueTextView.getText().toString();

                // 复制到剪贴板
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", textToCopy);
                clipboard.setPrimaryClip(clip);

                // 显示Toast提示
                Toast.makeText(getApplicationContext(), "用户ID已复制到剪贴板！", Toast.LENGTH_SHORT).show();
                return true; // 返回true表示事件已被处理
            }
        });

        // Same copy-on-long-press behaviour for the version row, copying the combined
        // "first(second)" text.
        TableRow versionRow = findViewById(R.id.H);
        versionRow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 获取TableRow第一个子布局中第二个TextView的文本内容
                TextView valueTextView = (TextView)((LinearLayout) versionRow.getChildAt(0)).getChildAt(1);
                String textToCopy = valueTextView.getText().toString();

                // 复制到剪贴板
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clip = ClipData.newPlainText("Label", textToCopy);
                clipboard.setPrimaryClip(clip);

                // 显示Toast提示
                Toast.makeText(getApplicationContext(), "版本号已复制到剪贴板！", Toast.LENGTH_SHORT).show();
                return true; // 返回true表示事件已被处理
            }
        });

    }
}
