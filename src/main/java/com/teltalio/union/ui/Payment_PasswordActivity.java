/*
 * Collects a six-character payment password, hashes it with EncrptUtil.getMd5String and sends it
 * to one of two server calls. The "receive" extra picks the route: "2" changes an existing
 * password, and anything else, including no value, sets a new one. After a successful set, "1"
 * just closes the screen. Otherwise the serialized MianXiQia_Register_InFO extra decides whether
 * to open an account first or go straight to Pending_AuditActivity. Every reply is read with
 * MianXiQia_Request.getcode and getmsg, and only the code "000000" counts as success.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.EncrptUtil;

public class Payment_PasswordActivity extends
        BaseFragmentRequestPermissionActivity {

    private static String TAG = "Payment_PasswordActivity";
    private Button xiayibu;
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;
    private String receive;
    private EditText password;

    /**
     * Starts with no registration info and no receive flag, which leads to the plain set-password
     * path.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Payment_PasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * flag becomes the "receive" extra, which chooses set versus change and decides what happens
     * after success. The registration info travels as a Serializable under the key
     * "MianXiQia_Register_InFO", the same key initView reads.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_InFO, String flag) {
        Intent intent = new Intent(context, Payment_PasswordActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_InFO);
        intent.putExtras(mBundle);
        intent.putExtra("receive", flag);
        context.startActivity(intent);
    }

        /**
         * Like the three-argument form but without receive, so a successful set always continues
         * into the registration-info branch.
         */
        public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_InFO) {
            Intent intent = new Intent(context, Payment_PasswordActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_InFO);
            intent.putExtras(mBundle);
            context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return com.teltalio.union.gdsq.R.layout.payment_password;
    }

    @Override
    protected void initView() {
        super.setTitle("支付密码");
        // Keeps the soft keyboard hidden when the screen opens, even though the password field is
        // present.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ExitClient.activityList.add(this);
        xiayibu = (Button) findViewById(R.id.xiayibu);
        xiayibu.setOnClickListener(this);
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent()
                .getSerializableExtra("MianXiQia_Register_InFO");
        receive = getIntent().getStringExtra("receive");
        password = (EditText) findViewById(R.id.password);
        // Only the title changes here for "2"; onClick checks receive again to choose the actual
        // server call.
        if(!TextUtils.isEmpty(receive)){
            if(receive.equals("2")){
                super.setTitle("修改支付密码");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left) {
            doBack();

        } else if (id == R.id.xiayibu) {
            // Checks run in order: empty input first, then an exact length of 6. For example,
            // "12345" is rejected and "123456" passes; the characters themselves are not checked.
            // Only the hashed value is handed to the API calls.
            String pwd = password.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                showToastMessage("请输入");
            } else if (pwd.length() != 6) {
                showToastMessage("请输入一个6位的密码");
            } else {
                // A null or empty receive and any value other than "2" all end in setPayPassword.
                if(!TextUtils.isEmpty(receive)){
                    if(receive.equals("2")){
                        changePayPassword(EncrptUtil.getMd5String(pwd));
                    }else{
                        setPayPassword(EncrptUtil.getMd5String(pwd));
                    }
                }else{
                    setPayPassword(EncrptUtil.getMd5String(pwd));
                }
             }
        }
    }

    /**
     * Sends the hashed password with the member, business-area account and business-area IDs from
     * UnionApplication. The progress dialog shown in onStart is cancelled on both the error and
     * the completion path.
     */
    private void setPayPassword(String payment_password) {
        getApi().getgetPayment_Password(UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(),
                payment_password,new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("");
                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null) {
                            showToastMessage(error.toString());
                         }
                    }

                    @Override
                    public void onCompelete(Object object) {
                        cancelProgress();
                        Log.i(TAG, "set payment password: " + object.toString());
                        String code = MianXiQia_Request.getcode(object
                                        .toString());
                        String message = MianXiQia_Request.getmsg(object
                                        .toString());
                        // On success, "1" closes the screen. Otherwise an account-open flag of "0"
                        // triggers getOpen_An_Account, and any other value launches
                        // Pending_AuditActivity with tag "1", which there selects the audit-status
                        // page. This screen is not finished in the Pending_AuditActivity case.
                        // Exceptions thrown during this navigation are caught and only printed.
                        if (code.equals("000000")) {
                            try {
                                 if ("1".equals(receive)) {
                                     finish();
                                } else {
                                     if(mianXiQia_Register_inFO.getOpenAccountFlag().equals("0")){
                                         getOpen_An_Account();
                                     }else {
                                         Pending_AuditActivity.lanuch(Payment_PasswordActivity.this, mianXiQia_Register_inFO, "1");
                                     }

                                }
                          } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // message + "" turns a null message into the text "null" rather than
                            // passing null to the toast.
                            showToastMessage(message + "");
                         }
                    }
                });
    }

    /**
     * Asks the server to open the account for the same three IDs. On success it moves to
     * Pending_AuditActivity with tag "1" and closes this screen. On failure it shows the server
     * message and the screen stays open.
     */
    private void getOpen_An_Account() {
        getApi().getOpen_An_Account(UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在上传...");
                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null) {
                            showToastMessage(error.toString());
                         }
                    }

                    @Override
                    public void onCompelete(Object object) {
                        cancelProgress();
                        Log.i(TAG, "open account: " + object.toString());
                        String code = MianXiQia_Request.getcode(object.toString());
                        String message = MianXiQia_Request.getmsg(object.toString());
                        if (code.equals("000000")) {
                            try {
                                Pending_AuditActivity.lanuch(Payment_PasswordActivity.this, mianXiQia_Register_inFO, "1");
                                finish();
                             } catch (Exception e) {
                                 e.printStackTrace();
                             }
                        } else {
                            showToastMessage(message + "");
                         }
                     }
                });
    }

    /**
     * Same request shape as setPayPassword but a different endpoint. Success shows a toast and
     * closes the screen, with no follow-up navigation.
     */
    private void changePayPassword(String payment_password) {
        getApi().getxiugaifumima(UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(),
                payment_password,new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在上传...");
                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null) {
                            showToastMessage(error.toString());
                         }
                    }

                    @Override
                    public void onCompelete(Object object) {
                        cancelProgress();
                        Log.i(TAG, "change payment password: " + object.toString());
                        String code = MianXiQia_Request.getcode(object.toString());
                        String msg = MianXiQia_Request.getmsg(object.toString());
                        if (code.equals("000000")) {
                            try {
                                showToastMessage("设置成功");
                                finish();
                              } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToastMessage(msg + "");
                         }
                    }
                });
    }



    @Override
    protected void doBack() {
        super.doBack();
    }


    /**
     * The dialog is always dismissed; only confirm leads to goSetting.
     */
    public void onClick(Dialog dialog, boolean confirm) {
        super.onClick(dialog, confirm);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }

}
