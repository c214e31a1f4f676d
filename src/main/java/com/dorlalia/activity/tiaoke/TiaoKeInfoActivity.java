/*
 * Shows one class session whose details come from static fields of TiaoKeInfoBean, and lets the
 * teacher either adjust it (tiaoke radio) or suspend it (tingke radio). When one of the week,
 * period, place or teacher boxes is checked, showDialog is called with that box's view id, and
 * onCreateDialog maps the id to a text-entry dialog that overwrites the matching TextView. The
 * TextViews therefore hold both the value on screen and the value that gets sent; unchecking a box
 * restores the original value from the bean. On submit, a parameter map is built from the checked
 * items, the original values and the login credentials, and it is posted to
 * AdjustSchedulePost.aspx.
 */
package com.dorlalia.activity.tiaoke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlalia.activity.LoginActivity;
import com.dorlalia.activity.R;
import com.dorlalia.beans.TiaoKeInfoBean;
import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.util.InternetTool;
import com.dorlalia.util.RequestServerTool;

import java.util.HashMap;
import java.util.Map;

public class TiaoKeInfoActivity extends Activity {

    RadioGroup tiaokeType;
    Button tijiaoBtn;
    Button backBtn;
    /** 课程，班级，周次，节次，地点，教师 **/
    TextView kecheng, skbj, zhouciTxt, jieciTxt, didianTxt, jiaoshiTxt;
    CheckBox linshiTiaokeCkBox, zhouciCkBox, jieciCkBox, didianCkBox,
            jiaoshiCkBox;
    EditText tiaokeYuanyin;
    RadioButton tiaokeRadioBtn, tingkeRadioBtn;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in the static list kept by LoginActivity; nothing here ever
        // removes it.
        LoginActivity.activityList.add(this);
        setContentView(R.layout.tiaokeinfo);
        kecheng = (TextView) findViewById(R.id.kechengName);
        skbj = (TextView) findViewById(R.id.shangkebanji);
        zhouciTxt = (TextView) findViewById(R.id.tiaokeinfozhouci);
        jieciTxt = (TextView) findViewById(R.id.tiaokeinfojieci);
        didianTxt = (TextView) findViewById(R.id.tiaokeinfodidian);
        jiaoshiTxt = (TextView) findViewById(R.id.tiaokeinfojiaoshi);
        // 加载各个控件
        linshiTiaokeCkBox = (CheckBox) findViewById(R.id.linshicheck);
        zhouciCkBox = (CheckBox) findViewById(R.id.tiaokeinfozhouciCheck);
        jieciCkBox = (CheckBox) findViewById(R.id.tiaokeinfojieciCheck);
        didianCkBox = (CheckBox) findViewById(R.id.tiaokeinfodidianCheck);
        jiaoshiCkBox = (CheckBox) findViewById(R.id.tiaokeinfojiaoshiCheck);
        tiaokeType = (RadioGroup) findViewById(R.id.radioGroup);
        tiaokeYuanyin = (EditText) findViewById(R.id.tiaokeYuanyin);
        tijiaoBtn = (Button) findViewById(R.id.tijiaoTiaokeBtn);
        backBtn = (Button) findViewById(R.id.tiaokeBackBtn);
        tiaokeRadioBtn = (RadioButton) findViewById(R.id.tiaokeradio);
        tingkeRadioBtn = (RadioButton) findViewById(R.id.tingkeradio);
        // 各个控件赋值
        linshiTiaokeCkBox.setChecked(true);
        tiaokeRadioBtn.setChecked(true);
        kecheng.setText(TiaoKeInfoBean.kecheng);
        skbj.setText(TiaoKeInfoBean.banji);
        zhouciTxt.setText(TiaoKeInfoBean.tiaokeqianzhouci);
        didianTxt.setText(TiaoKeInfoBean.tiaokeqiandidian);
        // The screen shows the tiaokeqianjiecixx text, but the submit handler sends
        // tiaokeqianjieci as y_jc; the displayed value and the sent value come from different
        // fields.
        jieciTxt.setText(TiaoKeInfoBean.tiaokeqianjiecixx);
        jiaoshiTxt.setText(TiaoKeInfoBean.tiaokeqianjiaoshi);

        // 调课和听课选项事件
        tiaokeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Suspend mode unchecks and disables the temporary-adjust box and disables the
                // period, place and teacher boxes, while the week box stays usable. Disabling a
                // box does not uncheck it. Switching back to adjust mode re-enables the boxes but
                // leaves the temporary box unchecked.
                if (group.getCheckedRadioButtonId() == R.id.tingkeradio) {
                    linshiTiaokeCkBox.setChecked(false);
                    linshiTiaokeCkBox.setEnabled(false);
                    jieciCkBox.setEnabled(false);
                    didianCkBox.setEnabled(false);
                    jiaoshiCkBox.setEnabled(false);
                } else {
                    linshiTiaokeCkBox.setEnabled(true);
                    jieciCkBox.setEnabled(true);
                    didianCkBox.setEnabled(true);
                    jiaoshiCkBox.setEnabled(true);
                }
            }
        });
        // 调课或者听课提交
        View.OnClickListener tijiaoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                String yuanyin = tiaokeYuanyin.getText().toString();
                // Because of the trim, a reason made only of spaces counts as empty and goes to
                // the incomplete-information branch at the end.
                if (yuanyin != null && !"".equals(yuanyin.trim())) {
                    if (tiaokeRadioBtn.isChecked()) {
                        // In adjust mode at least one of the four items must be checked; otherwise
                        // a warning is shown and nothing is sent.
                        if (!zhouciCkBox.isChecked() && !jieciCkBox.isChecked()
                                && !didianCkBox.isChecked()
                                && !jiaoshiCkBox.isChecked()) {
                            new AlertDialog.Builder(TiaoKeInfoActivity.this)
                                    .setTitle("信息不完整").setMessage("你没有调整任何项目！")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialoginterface,
                                                int i) {
                                        }
                                    }).show();
                            return;
                        }
                        params.put("tk_flag", "1");// 调课
                        params.put("tingk_flag", "0");// 非听课

                        // The temporary flag follows the checkbox directly: "1" if it is checked
                        // and "0" if not.
                        if (linshiTiaokeCkBox.isChecked()) {
                            params.put("lstk_flag", "1");// 临时调课
                        } else {
                            params.put("lstk_flag", "0");// 非临时调课
                        }
                        // Only checked items add a new value, and each value is the current
                        // TextView text. If the dialog was cancelled after checking, that text is
                        // still the original value, and it is sent as the new one.
                        if (zhouciCkBox.isChecked()) {
                            params.put("tk_zc", zhouciTxt.getText().toString());
                        }
                        if (jieciCkBox.isChecked()) {
                            params.put("tk_jc", jieciTxt.getText().toString());
                        }
                        if (didianCkBox.isChecked()) {
                            params.put("tk_jsm", didianTxt.getText().toString());
                        }
                        if (jiaoshiCkBox.isChecked()) {
                            params.put("tk_js", jiaoshiTxt.getText().toString());
                        }
                    } else {
                        // Suspend mode always sends tk_zc with the current week text, whether or
                        // not the week box is checked, and ignores the other boxes.
                        params.put("lstk_flag", "0");// 非临时调课
                        params.put("tingk_flag", "1");
                        params.put("tk_flag", "0");
                        params.put("tk_zc", zhouciTxt.getText().toString());
                    }
                    // 设定公共的参数
                    params.put("xnxq", TiaoKeInfoBean.xnxueqi);
                    params.put("skbj", TiaoKeInfoBean.banji);
                    params.put("y_jcz", TiaoKeInfoBean.yuanxinqi);
                    params.put("y_zc", TiaoKeInfoBean.tiaokeqianzhouci);
                    params.put("y_jc", TiaoKeInfoBean.tiaokeqianjieci);
                    params.put("y_js", TiaoKeInfoBean.tiaokeqianjiaoshidm);
                    params.put("y_jsm", TiaoKeInfoBean.tiaokeqianjsdm);
                    params.put("userid", UserLoginInfoBean.userLoginBean
                            .getUserName());
                    params.put("passWD", UserLoginInfoBean.userLoginBean
                            .getPassWorld());
                    params.put("bz", yuanyin);

                    // The request is made directly inside the click handler, so the result dialog
                    // appears only after sendRequestToServer returns.
                    String returnFlag = RequestServerTool.sendRequestToServer(
                            InternetTool.SERVERURL + "/wap/AdjustSchedulePost.aspx",
                            params);
                    // Only the exact reply "1" counts as success; null or any other string shows
                    // the failure dialog.
                    if (returnFlag != null && "1".equals(returnFlag)) {
                        new AlertDialog.Builder(TiaoKeInfoActivity.this)
                                .setTitle("服务器信息").setMessage("服务器已成功收到你的调课信息！")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialoginterface,
                                            int i) {
                                    }
                                }).show();
                    } else {
                        new AlertDialog.Builder(TiaoKeInfoActivity.this)
                                .setTitle("你的调课信息发送失败！").setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialoginterface,
                                            int i) {
                                    }
                                }).show();
                    }
                } else {
                    new AlertDialog.Builder(TiaoKeInfoActivity.this).setTitle(
                            "信息不完整").setMessage("调课原因不能为空！").setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                }
                            }).show();
                    // Puts the cursor back in the empty reason field so it can be typed straight
                    // away.
                    tiaokeYuanyin.requestFocus();
                }
            }
        };

        tijiaoBtn.setOnClickListener(tijiaoListener);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to TiaoKeActivity and finishes this screen, so pressing Back from
                // there does not return here.
                Intent intent = new Intent(TiaoKeInfoActivity.this,
                        TiaoKeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // 周，节。地点，授课老师，事件监听
        zhouciCkBox.setOnCheckedChangeListener(new CheckBoxListener());
        jieciCkBox.setOnCheckedChangeListener(new CheckBoxListener());
        didianCkBox.setOnCheckedChangeListener(new CheckBoxListener());
        jiaoshiCkBox.setOnCheckedChangeListener(new CheckBoxListener());
    }

    // CheckBox监听事件非特定的方法，无论选中哪项都执行这个监听方法。
    class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Checking a box opens the dialog whose id is that box's view id. Unchecking it restores
         * the pre-adjustment value, for example week box checked, "5" entered, week shows 5, box
         * unchecked, week shows tiaokeqianzhouci again.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.tiaokeinfozhouciCheck) {
                if (isChecked) {
                    showDialog(R.id.tiaokeinfozhouciCheck);
                } else {
                    zhouciTxt.setText(TiaoKeInfoBean.tiaokeqianzhouci);
                }

            } else if (buttonView.getId() == R.id.tiaokeinfojieciCheck) {
                if (isChecked) {
                    showDialog(R.id.tiaokeinfojieciCheck);
                } else {
                    jieciTxt.setText(TiaoKeInfoBean.tiaokeqianjiecixx);
                }
            } else if (buttonView.getId() == R.id.tiaokeinfodidianCheck) {
                if (isChecked) {
                    showDialog(R.id.tiaokeinfodidianCheck);
                } else {
                    didianTxt.setText(TiaoKeInfoBean.tiaokeqiandidian);
                }
            } else if (buttonView.getId() == R.id.tiaokeinfojiaoshiCheck) {
                if (isChecked) {
                    showDialog(R.id.tiaokeinfojiaoshiCheck);
                } else {
                    jiaoshiTxt.setText(TiaoKeInfoBean.tiaokeqianjiaoshi);
                }
            }
        }
    }

    /**
     * Create a dialog
     */
    protected Dialog onCreateDialog(int id) {
        // Android calls onCreateDialog only the first time an id is passed to showDialog and
        // reuses that dialog afterwards, so each item's EditText keeps whatever was typed in it
        // last time.
        String title = "";
        TextView txt = null;
        switch (id) {
            case R.id.tiaokeinfozhouciCheck:
                title = "调整周次";
                txt = zhouciTxt;
                break;
            case R.id.tiaokeinfojieciCheck:
                title = "调整节次";
                txt = jieciTxt;
                break;
            case R.id.tiaokeinfodidianCheck:
                title = "调整上课地点";
                txt = didianTxt;
                break;
            case R.id.tiaokeinfojiaoshiCheck:
                title = "调整任课教师";
                txt = jiaoshiTxt;
                break;
        }
        // Final copies let the anonymous OK listener capture the target view and the input field.
        final TextView txtTemp = txt;
        final EditText input = new EditText(this);
        return new AlertDialog.Builder(this).setTitle(title).setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        // OK copies the typed text, even if it is empty, into the item's TextView.
                        // Cancel has no listener, so it just closes the dialog and leaves both the
                        // text and the checkbox as they were.
                        txtTemp.setText(value);
                    }
                }).setNegativeButton("取消", null).create();
    }
}
