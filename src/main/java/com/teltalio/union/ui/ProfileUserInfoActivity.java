/*
 * Shows the current member's profile and lets them edit it. When created, it fetches the user from
 * the server to fill the name, phone, sex and head photo, refreshes sign-in data, and shows the
 * real-name status from the record passed in the Intent. A name change is sent as soon as it is
 * confirmed. A sex change only updates the label until doBack finds it differs from the sexstring
 * baseline. A head photo goes from camera or gallery through the system crop screen, is compressed
 * and uploaded, and is shown once the server accepts it. The cash-card row checks the wallet's
 * bank cards and may ask for a pay PIN, verified on the server, before opening
 * My_Cash_Card_Activity.
 */
package com.teltalio.union.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.teltalio.pay.http.PayFileUpLoadListener;
import com.teltalio.pay.http.Response;
import com.teltalio.union.SexDialog;
import com.teltalio.union.Shopping.view.PayPwdEditText;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.customview.MyImageView;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.User;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.permission.RequestPermissionProcess;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.util.HasSDCardUtil;
import com.teltalio.union.view.AddPicturePopupWindowUI;
import com.teltalio.union.view.InputPasswordDialog;
import com.teltalio.union.view.UpdateUserNameDialog;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 个人信息管理
 *
 */
public class ProfileUserInfoActivity extends BaseFragmentRequestPermissionActivity implements InputPasswordDialog.InputPayPasswdListener, UpdateUserNameDialog.UpdateUserNameListener {

    private static String TAG = "UpdateUserinfo"; // 打印Tag

    private User user;
    private TextView etName;
    private RelativeLayout item_name;
    private LinearLayout authentication_with_real_name;//提交信息实名认证界面
    private TextView tvSex;

    /**
     * PNG bytes of the most recent avatar built by sendBitmap; the same array is handed to the
     * upload call.
     */
    private byte[] photodata;
    private TextView bank_card;// 我的银行卡
    private TextView cash_card;// 我的网点服务
    private TextView zhuantai;// 转态(审核)
    private TextView phone;// 手机号

    private RelativeLayout rout;// 头像部分
    private MyImageView headImg;// 头像

    private String Timestr;
    /* 头像文件 */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * Camera output file in the external storage root. camera() asks the camera to write it and
     * the PHOTO_REQUEST_CAMERA branch reads the same path, so both must use this name.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * onActivityResult switches on these request codes, so each must stay distinct from 3, 5, 6, 7
     * and the literal 10 used for the bank card screen. Codes 0 to 2 belong to the setFace and
     * startPhotoZoom flow.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * This is the request code for SexDialog. The result arrives in the SEX_REQUEST_CODE branch
     * of onActivityResult.
     */
    public static final int SEX_REQUEST_CODE = 3;// SexDialog
    /**
     * Codes of the avatar chain: camera() or gallery() returns to a branch that calls crop(), and
     * crop's result under PHOTO_REQUEST_CUT feeds sendBitmap().
     */
    private static final int PHOTO_REQUEST_CAMERA = 5;
    private static final int PHOTO_REQUEST_GALLERY = 6;
    private static final int PHOTO_REQUEST_CUT = 7;
    /**
     * Set to the camera output file when the camera returns; only the crop request reads it.
     */
    private File tempFile;
    /**
     * Cropped avatar from the last PHOTO_REQUEST_CUT result. sendBitmap compresses it and
     * mUploadListener displays it after the upload succeeds, so it must not be replaced between
     * those two steps.
     */
    private Bitmap bitmap;

    boolean isModify;

    private AddPicturePopupWindowUI popupWindow;
    private InputPasswordDialog dialog;

    /**
     * Holds one entry only, so setFace's dialog can only report index 0.
     */
    private String[] items = new String[]{"选择本地图片"};
    /**
     * Sex label as last filled by putInfo; doBack compares the on-screen label with it to decide
     * whether to submit.
     */
    String sexstring = "";
    /**
     * Name sent by dealSubmit: set from the user in putInfo and replaced by updateUserNameOk just
     * before it submits.
     */
    String name = "";

    private PayPwdEditText payPwdEditText;
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;

    private UpdateUserNameDialog updateUserNameDialog;

    /**
     * Layout whose views initView looks up by id.
     */
    @Override
    protected int getLayoutId() {

        return R.layout.updateuser;
    }

    /**
     * Opens the screen with no registration record, so showAuthStatus leaves the status row as
     * laid out and the cash-card screen is later opened with a null record.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context,ProfileUserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Stores the record under "MianXiQia_Register_InFO", the same key initView reads back, so the
     * two strings must match.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_InFO) {
        Intent intent = new Intent(context, ProfileUserInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_InFO);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    /**
     * Adds this activity to ExitClient.activityList, takes the cached current user, binds the
     * views and click handlers, then starts the profile fetch and the sign-in refresh and shows
     * the auth status. The views are filled only when the fetch returns. Until then the cached
     * user answers clicks such as the name row.
     */
    @Override
    protected void initView() {
        super.setTitle("个人信息");
        ExitClient.activityList.add(this);
        user = UnionApplication.getCurrentUser();
        etName = (TextView) findViewById(R.id.up_name);
        item_name = (RelativeLayout) findViewById(R.id.item_name);
        authentication_with_real_name = (LinearLayout) findViewById(R.id.authentication_with_real_name);
        item_name.setOnClickListener(this);
        authentication_with_real_name.setOnClickListener(this);
        tvSex = (TextView) findViewById(R.id.up_sex);
        tvSex.setOnClickListener(this);
        bank_card = (TextView) findViewById(R.id.bank_card);
        bank_card.setOnClickListener(this);
        zhuantai = (TextView) findViewById(R.id.zhuantai);
        phone = (TextView) findViewById(R.id.phone);
        headImg = (MyImageView) findViewById(R.id.headImg);
        rout = (RelativeLayout) findViewById(R.id.rout);
        rout.setOnClickListener(this);
        cash_card = (TextView) findViewById(R.id.cash_card);
        cash_card.setOnClickListener(this);
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        getUserInfo();
        sigin();
        showAuthStatus();

    }

    /**
     * 身份认证状态提示
     */
    private void showAuthStatus() {
        // A status of "0" hides the whole real-name row. Codes not listed, or no record (the
        // context-only lanuch), leave zhuantai as it is in the layout.
        if (mianXiQia_Register_inFO == null) {
            return;
        }
        if (mianXiQia_Register_inFO.getAuthStatus().equals("00")) {
            zhuantai.setText("未提交");
        } else if (mianXiQia_Register_inFO.getAuthStatus().equals("01")) {
            zhuantai.setText("审核中");
        } else if (mianXiQia_Register_inFO.getAuthStatus().equals("03")) {
            zhuantai.setText("审核失败");
        } else if (mianXiQia_Register_inFO.getAuthStatus().equals("04")) {
            zhuantai.setText("未认证");
        } else if (mianXiQia_Register_inFO.getAuthStatus().equals("0")) {
            authentication_with_real_name.setVisibility(View.GONE);
        } else if (mianXiQia_Register_inFO.getAuthStatus().equals("02")) {
            zhuantai.setText("审核通过");
        }
    }

    /**
     * 数据页面填充
     */
    private void putInfo() {
        // Copies the fetched user into the views and resets the name and sexstring baselines. A
        // sex of "0" shows 女 and any other value shows 男, the mapping dealSubmit reverses. The
        // head photo loads through callBack, which rounds it or falls back to the default icon.
        etName.setText(user.getName());
        name = user.getName();
        phone.setText(user.getMobilePhone());
        tvSex.setText((user.getSex().equals("0") ? "女" : "男"));
        sexstring = tvSex.getText().toString().trim();
        ImageUtils.getInstace(this).display(headImg, user.getHeadPhoto(), callBack);

    }
    /**
     * 获取个人资料
     */
    CustomerAsyncTask task;

    /**
     * Builds one task and reuses it on each call. doInBack fetches the profile for the current
     * business area and member, and onPosExcute fills the screen. It runs from initView and again
     * after each successful dealSubmit, which refreshes the baselines.
     */
    private void getUserInfo() {
        if (task == null) {
            task = new CustomerAsyncTask(this) {
                com.teltalio.model.response.Response res = null;

                @Override
                public void onPrepare() {
                    super.onPrepare();
                }

                @Override
                public void doInBack() {
                    res = getNewApi().getUserInfo(UnionApplication.getBusinessAreaID(),
                            UnionApplication.getBusinessAreaMemberID(), "0", null);

                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    cancelProgress();
                    // The task is created once and run again on each call. res.data is cast to
                    // JSONObject and saved together with the parsed user; data that gives no user
                    // keeps the user already held.
                    if (res.flag != com.teltalio.model.response.Response.FLAG.FAIL) {
                        User parsed = User.onParseResponse((JSONObject) res.data);
                        if (parsed == null) {
                            showToastMessage("获取用户信息错误");
                            return;
                        }
                        user = parsed;
                        putInfo();
                        UnionApplication.onSaveCurrentUser(user, (JSONObject) res.data);

                    }
                }
            };
        }
        task.excute();
    }

    /**
     * Routes clicks from this screen's rows and from the photo popup, which is built with this
     * activity as its click listener.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.up_sex) {// 修改性别
            // The current label goes to SexDialog. The choice returns in the SEX_REQUEST_CODE
            // branch and reaches the server only through doBack.
            Intent intent = new Intent(ProfileUserInfoActivity.this, SexDialog.class);
            intent.putExtra("sex", tvSex.getText().toString());
            startActivityForResult(intent, SEX_REQUEST_CODE);
        } else if (viewId == R.id.bank_card) {//银行卡
            // onActivityResult's case 10 reacts when this screen returns result code 3.
            startActivityForResult(new Intent(this, BankCardActivity.class), 10);

        } else if (v.getId() == R.id.header_left) {
            doBack();
        } else if (v.getId() == R.id.rout) {//拍照
            // Without the camera permission the request is handed to the base class's
            // onCheckResult with code 0 instead of opening the popup.
            if (RequestPermissionProcess.getInstance(this).checkPermission("android.permission.CAMERA")) {
                startAnimation();
            } else {
                onCheckResult(0, "android.permission.CAMERA");
            }

        } else if (viewId == R.id.btn_take_photo) {
            if (popupWindow != null)
                popupWindow.dismiss();
            camera();
        } else if (viewId == R.id.btn_pick_photo) {
            gallery();
            if (popupWindow != null)
                popupWindow.dismiss();
        } else if (viewId == R.id.cash_card) {
            getData();
        } else if (viewId == R.id.item_name) {
            // The dialog starts with the cached user's name and reports back through
            // updateUserNameOk or updateUserNameCancel.
            updateUserNameDialog = UpdateUserNameDialog.getInstance(user.getName(), this);
            updateUserNameDialog.show(getSupportFragmentManager(), "");
        }

    }


    @Override
    protected void doBack() {
        // Runs the base back handling first, then submits only if the sex label differs from the
        // sexstring baseline. A name change was already sent, so it is not checked here. Example:
        // the baseline is 男 and SexDialog returned 女, so leaving sends sex "0".
        super.doBack();
        if (!sexstring.equals(tvSex.getText().toString().trim())) {
            dealSubmit();
        }
    }

    /**
     * 查询钱包银行卡数量
     */
    private void getData() {
        // A reply flag of 0 shows its message and still opens My_Cash_Card_Activity with "1". Any
        // other flag needs a pay password: a NoPayPwd of "1" or empty only shows a prompt,
        // otherwise the PIN dialog opens.
        getApi().getMBank(
                UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), new ApiListener() {

                    @Override
                    public void onStart() {
                        showProgress("正在查询银行卡...");
                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null) {
                            showToastMessage(error.toString());
                        }

                    }

                    @Override
                    public void onCompelete(Object result) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) result;
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                            My_Cash_Card_Activity.lanuch(ProfileUserInfoActivity.this, mianXiQia_Register_inFO, "1");
                        } else {
                            if (UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1")
                                    || TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd())) {
                                showToastMessage("没有设置支付密码，请设置");
                            } else {
                                dialog();
                            }

                        }

                    }
                });
    }

    /**
     * 提供对话框
     */
    private void dialog() {
        // Builds the PIN dialog from new_user_payment. show() comes before setContentView because
        // AlertDialog sets up its window content when shown. Clearing FLAG_ALT_FOCUSABLE_IM lets
        // the input method open for the PIN field. This local dialog hides the field of the same
        // name.
        View view = LayoutInflater.from(this).inflate(R.layout.new_user_payment, null);
        final Dialog dialog = new AlertDialog.Builder(ProfileUserInfoActivity.this).create();
        dialog.show();

        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Touches outside are ignored; the lis1 icon or a finished PIN closes it.
        dialog.setCanceledOnTouchOutside(false);
        ImageView lis1 = (ImageView) view.findViewById(R.id.lis1);


        lis1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
        payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.usercard_light_hei,
                R.color.usercard_light_hei, 35);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                showProgress("正在提交申请...");
                dialog.dismiss();
                // prepareVerifyTask must run before excute, because verifyTask stays null until its
                // first call. Later calls only replace verifyPin, which the reused task reads in
                // doInBack.
                prepareVerifyTask(str);
                verifyTask.excute();
            }
        });
    }

    /**
     * 接口回调
     *
     * @param pin
     */
    @Override
    public void ok(String pin) {
        // Callback of InputPasswordDialog. It closes the dialog held in the field, then verifies
        // the PIN through the same reused task as the PIN dialog built in dialog().
        showProgress("正在提交申请...");
        dialog.dismiss();
        prepareVerifyTask(pin);
        verifyTask.excute();
    }

    /**
     * 提现接口
     */
    private void getDatas(final String pwd) {

        // The password is sent as the uppercased result of EncrptUtil.getMd5String, and Money is
        // fixed at 0. A reply flag of 0 shows the server message; other replies show nothing.
        String RequestParam = "Passwd=" + EncrptUtil.getMd5String(pwd).toUpperCase() + "& Money="
                + 0;

        getApi().getWithdraw(UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), RequestParam,
                new ApiListener() {

                    @Override
                    public void onStart() {
                        showProgress("正在提交申请...");
                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null) {
                            showToastMessage(error.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object result) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) result;
                        if (mResponse != null) {
                            JSONObject jsonObject = (JSONObject) mResponse.data;
                            if (jsonObject != null
                                    && jsonObject.length() <= 0) {
                            }
                            if (mResponse.flag == 0) {
                                showToastMessage(mResponse.errorMessage);
                            }
                        }
                    }
                });
    }

    /**
     * 验证支付密码
     */
    CustomerAsyncTask verifyTask;
    String verifyPin = "";
    int resultCodeInt = -100;

    private void prepareVerifyTask(final String pwd) {
        // Stores the PIN in verifyPin, which doInBack reads when the task runs, and builds the
        // task only on the first call. The PIN is sent as entered, without the digest getDatas
        // applies. SUCCESS opens My_Cash_Card_Activity with the record and "1", and FAIL shows the
        // server message. The progress the caller showed is then closed.
        verifyPin = pwd;

        if (verifyTask == null) {
            verifyTask = new CustomerAsyncTask(this) {
                com.teltalio.model.response.Response res;

                @Override
                public void doInBack() {
                    try {

                        res = getUnionApi().getVerify_Payment_Password(
                                UnionApplication.getBusinessAreaID(),
                                UnionApplication.getMemberID(),
                                UnionApplication.getBusinessAreaAccountID(),
                                verifyPin);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    try {
                        if (res.flag == com.teltalio.model.response.Response.FLAG.SUCCESS) {
                            My_Cash_Card_Activity.lanuch(ProfileUserInfoActivity.this,
                                    mianXiQia_Register_inFO, "1");
                        }
                        if (res.flag == com.teltalio.model.response.Response.FLAG.FAIL) {

                            showToastMessage(res.errorMessage);
                        }
                        cancelProgress();
                    } catch (Exception e) {
                    }
                }
            };
        }
    }

    //验证支付密码
    private void getverifypaymentpassword(final String pwd) {

        String RequestParam = "Passwd=" + EncrptUtil.getMd5String(pwd).toUpperCase() + "& Money=" + 0;

    }

    @Override
    public void updateUserNameOk(String name) {
        // An empty name keeps the dialog open with a prompt. Otherwise the name is stored and sent
        // at once. dealSubmit also sends the current sex label, so a pending sex change goes with
        // it.
        if (StringUtil.isEmpty(name)) {
            showToastMessage("请输入用户名称");
            return;
        }
        updateUserNameDialog.dismiss();
        this.name = name;
        dealSubmit();
    }

    @Override
    public void updateUserNameCancel() {

    }

    @Override
    public void cancel() {
        dialog.dismiss();
    }

    /**
     * 从相册中取图片
     */
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 照相获取图片
     */
    public void camera() {
        // When external storage is mounted, the camera writes the full picture to PHOTO_FILE_NAME
        // in its root, and the result branch checks the same condition before reading that file.
        // Without storage no output path is set, and that branch only shows a toast.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }

        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    private void startAnimation() {
        // The popup is created once and reused; it is placed in the window holding the bank_card
        // view, at the bottom centre.
        if (popupWindow == null) {
            popupWindow = new AddPicturePopupWindowUI(this, this);
        }

        popupWindow.showAtLocation(findViewById(R.id.bank_card),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void setFace() {
        // Offers a single option that opens an image picker with ACTION_GET_CONTENT. Its result,
        // under IMAGE_REQUEST_CODE, goes to startPhotoZoom.
        new AlertDialog.Builder(this)
                .setTitle("设置头像")
                .setItems(items, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intentFromGallery = new Intent();
                                intentFromGallery.setType("image/*"); // 设置文件类型
                                intentFromGallery
                                        .setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intentFromGallery,
                                        IMAGE_REQUEST_CODE);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result skips every branch, but every result, cancelled or not, is passed on
        // to the base class at the end.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    if (HasSDCardUtil.hasSdcard()) {
                        File tempFile = new File(
                                Environment.getExternalStorageDirectory()
                                        + IMAGE_FILE_NAME);
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(ProfileUserInfoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
                                .show();
                    }

                    break;
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                case SEX_REQUEST_CODE:
                    // 点击修改性别
                    isModify = true;
                    // Only the label and isModify change here; the server is told in doBack.
                    tvSex.setText(data.getStringExtra("sex"));
                    break;
                case PHOTO_REQUEST_GALLERY:
                    // 从相册返回的数据
                    if (data != null) {
                        Uri uri = data.getData();
                        crop(uri);
                    }
                    break;
                case PHOTO_REQUEST_CAMERA:
                    // 从相机返回的数据
                    if (hasSdcard()) {
                        // Reads back the file camera() asked the camera to write, so the name and
                        // directory must match those in camera().
                        tempFile = new File(Environment.getExternalStorageDirectory(),
                                PHOTO_FILE_NAME);
                        crop(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(ProfileUserInfoActivity.this, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    // 从剪切图片返回的数据
                    bitmap = data.getParcelableExtra("data");
                    sendBitmap();
                    break;
                case 10://银行卡
                    // Only result code 3 from BankCardActivity is acted on here.
                    if (resultCode == 3) {
                        isModify = true;
                    }
                    break;
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 剪切图片
     */
    public void startPhotoZoom(Uri uri) {
        // Requests a square crop from the system crop action and returns it inline. The result
        // under RESULT_REQUEST_CODE goes to getImageToView.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪切图片的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 取出剪裁后的图片
     */
    private void getImageToView(Intent data) {

        // Reads the cropped bitmap from the "data" extra that return-data in startPhotoZoom asks
        // for.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
        }

    }

    @SuppressLint("NewApi")
    private void dealSex() {
        // The label is set straight from the picked index, 0 for 男 and 1 for 女. As with SexDialog,
        // it is submitted only when doBack sees a difference.
        final String[] items = new String[]{"男", "女"};
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("性别")
                .setItems(items, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tvSex.setText(items[which]);
                    }
                }).show();
    }

    /**
     * 剪裁图片
     */
    private void crop(Uri uri) {
        // The same kind of square crop as startPhotoZoom, but 250 by 250 in JPEG with face
        // detection off. The bitmap comes back under PHOTO_REQUEST_CUT for upload.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);// No face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; a card that is read-only or missing gives false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    private void dealSubmit() {
        // Sends name and sex together with the birthday and ids taken unchanged from user. The
        // label maps back as 女 to "0" and anything else to "1", the reverse of putInfo. On success
        // the profile is fetched again, which resets the name and sexstring baselines.
        String birth = user.getBirthday();

        String sex = tvSex.getText().toString().equals("女") ? "0" : "1";
        getApi().updateUserInfo(
                UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
                name, "", user.getIds(), sex, birth,
                new ApiListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null) {
                            showToastMessage(error.toString());
                        }

                    }

                    @Override
                    public void onCompelete(Object result) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) result;
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                        } else {
                            showToastMessage("修改成功!");
                            getUserInfo();
                        }
                    }
                });
    }

    /**
     * 修改头像
     */
    private void sendBitmap() {
        // compressImage first lowers the JPEG quality until the encoding is about 100 KB, then
        // decodes it back. That bitmap is re-encoded as PNG, which is lossless and ignores the
        // quality of 100. The bytes are uploaded with the tag "send", and mUploadListener shows
        // the image once the server accepts it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        compressImage(bitmap).compress(Bitmap.CompressFormat.PNG, 100, out);
        photodata = out.toByteArray();
        getApi().sendbyte(UnionApplication.getBusinessAreaID(),
                photodata, "send", mUploadListener);
    }

    /**
     * 设置用户头像
     */
    private void putHeadLogo(Bitmap bitmap) {

        // Both uploaded and downloaded photos come through here, so every head image shown is
        // passed through BMapUtil.toRoundBitmap.
        Bitmap bm = BMapUtil.toRoundBitmap(bitmap);
        headImg.setImageBitmap(bm);
    }

    /**
     * Progress and start callbacks are ignored; errors only show a toast.
     */
    private PayFileUpLoadListener mUploadListener = new PayFileUpLoadListener() {

        @Override
        public void onTransferred(String tag, long num) {
        }

        @Override
        public void onStart(String tag, long fileSize) {
        }

        @Override
        public void onError(String tag, String error) {
            showToastMessage(error);
        }

        @Override
        public void onCompelete(String tag, Response res) {
            // The head image changes only after the server accepts the upload. On error or a
            // refusal the previous image stays and the message is shown.
            if (res.flag == 0) {
                showToastMessage(res.errorMessage);
                return;
            }
            putHeadLogo(bitmap);
        }
    };

    /**
     * 得到头像
     */
    private BitmapLoadCallBack<ImageView> callBack = new BitmapLoadCallBack<ImageView>() {

        @Override
        public void onLoadFailed(ImageView arg0, String arg1, Drawable arg2) {
            // On a failed download the default head icon is turned into a bitmap and rounded the
            // same way, so the placeholder looks like a loaded photo.
            Drawable drawableimg = getResources().getDrawable(
                    R.drawable.icon_my_head_default);
            Bitmap bitmap = BMapUtil.drawableToBitamp(drawableimg);
            Bitmap bm = BMapUtil.toRoundBitmap(bitmap);
            arg0.setImageBitmap(bm);
        }

        @Override
        public void onLoadCompleted(ImageView arg0, String arg1,
                                    Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {

            putHeadLogo(arg2);
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;

        // Any back-key action other than UP is consumed here; only the first DOWN of a press runs
        // doBack, not the repeats of a held key. The UP event still reaches the parent dispatcher.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if (event.getRepeatCount() == 0) {
                doBack();
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    private Bitmap compressImage(Bitmap image) {
        // Encodes at quality 100, and while the byte count divided by 1024 with integer division
        // exceeds 100, encodes again at a lower quality. The loop uses 100 on its first pass, then
        // 90, 80 and so on. Example: 103,423 bytes gives 100 and stops, while 103,424 bytes gives
        // 101 and goes on.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    private CustomerAsyncTask signTask = null;

    private void sigin() {
        // Builds one task and reuses it. It fetches sign-in data for the business area account and
        // stores the reply through UnionApplication.onSaveMemberSignInfo. initView starts it once.
        if (signTask == null) {
            signTask = new CustomerAsyncTask(this) {
                com.teltalio.model.response.Response res = null;

                @Override
                public void onPrepare() {
                    super.onPrepare();
                }

                @Override
                public void doInBack() {
                    res = getNewApi().signIn(UnionApplication.getBusinessAreaAccountID());
                }

                @Override
                public void onPosExcute() {
                    cancelProgress();
                    super.onPosExcute();
                    UnionApplication.onSaveMemberSignInfo((JSONObject) res.data);
                }
            };
        }
        signTask.excute();
    }

    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Date that pickerListener updates in place.
     */
    private Date d = new Date();

    // 日期选择回调
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Date's setters count years from 1900 and months from 0, like DatePicker, so only the
            // year is shifted: a picked year Y is stored as Y - 1900.
            d.setYear(year - 1900);
            d.setMonth(month);
            d.setDate(day);
            LogUtil.log(TAG, Timestr);
        }
    };


    @Override
    public void onClick(Dialog dialog, boolean confirm) {
        // Handles the base class's dialog callback: the dialog is always dismissed, and only a
        // confirmation goes on to goSetting.
        super.onClick(dialog, confirm);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }
}
