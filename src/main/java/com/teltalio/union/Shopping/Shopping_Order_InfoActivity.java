/*
 * Shows the details of one shopping order, identified by the order number passed in the "tag"
 * extra, and lets the user act on it. On every resume getorder_for_goods_info requests the order,
 * getOrderDetail turns the JSON into a one-element list of maps, and the response handler fills
 * the views. It then derives a display code from the order, pay, send and receive statuses and
 * passes it to showStatus. showStatus sets the prompt text and the labels of the two action
 * buttons, and for some states it starts a logistics request whose newest trace fills two views.
 * onClick picks an action from the button's current label: pay, cancel, confirm receipt or a
 * call-support dialog. The list field is shared between the response handler, showStatus and
 * onClick, so they only read it after a successful response has filled it.
 */
package com.teltalio.union.Shopping;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltalio.union.Shopping.adapder.Shopping_Order_Info_Adapter;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.ui.Real_Name_Authentication_ShoppingActivity;
import com.teltalio.union.util.ExitClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shopping_Order_InfoActivity extends BaseFragmentRequestPermissionActivity {

    private static String TAG = "UpdateUserinfo";

    /**
     * Starts this screen without a "tag" extra. initView then reads null for tag, and onResume
     * concatenates it, so the order request receives the text "null" as the order number.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Shopping_Order_InfoActivity.class);
        // If an instance of this activity already exists in the task, it is brought to the front
        // instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void lanuch(Context context, String tag) {
        Intent intent = new Intent(context, Shopping_Order_InfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Concatenating with "" stores the text "null" when tag is null, so the extra is never
        // absent on this path.
        intent.putExtra("tag", "" + tag);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shopping_order_info_activity;
    }

    private RecyclerView Hot_Commodities_GengDuo;
    /**
     * Parsed order from getOrderDetail. It holds at most one map, and every reader uses element 0.
     * It starts empty, so onClick can test its size before a response arrives.
     */
    private List<Map<String, Object>> list;
    private User user;
    private ScrollView scrovllview;
    /**
     * Product rows taken from the order map's "mopbiList" entry and handed to the adapter.
     */
    private List<Map<String, String>> mList;
    private TextView pay_yest, tishi;
    private LinearLayout ll_xsqg;
    private TextView tvHour, tvMinute, tvSecond;
    /**
     * Order number read once from the launching intent. Every request and the merchantId view use
     * it.
     */
    private String tag;
    private LinearLayout shouhuo, as, chengjiaoshij;
    /**
     * Result of getLogistics: element 0 is a summary map, and any trace maps follow in response
     * order.
     */
    private List<Map<String, String>> logisticsList;
    private TextView logisticsCompanyName, receiveTime, shoujianren, phone, dizhi, invoiceType, orderAmount, productFreightAmount, couponAmount, integralAmount, invoiceAmount, realPayAmount, merchantId, payTime, sendTime, name;
    private Shopping_Order_Info_Adapter adapter;
    /**
     * The two action buttons. Their text, set by showStatus, decides what onClick does when they
     * are pressed.
     */
    private Button hui1, red1;

    @Override
    protected void initView() {
        super.setTitle("订单");
        // Registers this activity in two static lists kept by ExitClient.
        ExitClient.activityListShopping.add(this);
        ExitClient.activityListShoppinginfo.add(this);
        user = UnionApplication.getCurrentUser();
        scrovllview = (ScrollView) findViewById(R.id.scrovllview);
        scrovllview.setFocusable(true);
        scrovllview.setFocusableInTouchMode(true);
        scrovllview.requestFocus();
        Hot_Commodities_GengDuo = (RecyclerView) findViewById(R.id.Hot_Commodities_GengDuo);
        pay_yest = (TextView) findViewById(R.id.pay_yest);
        tishi = (TextView) findViewById(R.id.tishi);
        tvHour = (TextView) findViewById(R.id.xiaoshi);
        tvMinute = (TextView) findViewById(R.id.fen);
        tvSecond = (TextView) findViewById(R.id.miao);
        ll_xsqg = (LinearLayout) findViewById(R.id.ll_xsqg);
        shouhuo = (LinearLayout) findViewById(R.id.shouhuo);
        as = (LinearLayout) findViewById(R.id.as);
        logisticsCompanyName = (TextView) findViewById(R.id.logisticsCompanyName);
        receiveTime = (TextView) findViewById(R.id.receiveTime);
        shoujianren = (TextView) findViewById(R.id.shoujianren);
        phone = (TextView) findViewById(R.id.phone);
        dizhi = (TextView) findViewById(R.id.dizhi);
        invoiceType = (TextView) findViewById(R.id.invoiceType);
        orderAmount = (TextView) findViewById(R.id.orderAmount);
        productFreightAmount = (TextView) findViewById(R.id.productFreightAmount);
        couponAmount = (TextView) findViewById(R.id.couponAmount);
        integralAmount = (TextView) findViewById(R.id.integralAmount);
        invoiceAmount = (TextView) findViewById(R.id.invoiceAmount);
        realPayAmount = (TextView) findViewById(R.id.realPayAmount);
        merchantId = (TextView) findViewById(R.id.merchantId);
        payTime = (TextView) findViewById(R.id.payTime);
        sendTime = (TextView) findViewById(R.id.sendTime);
        name = (TextView) findViewById(R.id.name);
        chengjiaoshij = (LinearLayout) findViewById(R.id.chengjiaoshij);
        // The activity is the click listener for the logistics row and both buttons, so presses
        // arrive in onClick(View).
        shouhuo.setOnClickListener(this);
        hui1 = (Button) findViewById(R.id.hui1);
        red1 = (Button) findViewById(R.id.red1);
        hui1.setOnClickListener(this);
        red1.setOnClickListener(this);
        // Empty lists, not null, so later size checks and reads of list work before any response.
        list = new ArrayList<>();
        mList = new ArrayList<>();
        // Read only here. onResume reuses the same value on every reload.
        tag = getIntent().getStringExtra("tag");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so returning from the payment or logistics screen fetches the order
        // again and redraws its state.
        getorder_for_goods_info("" + tag);
    }

    /**
     * Applies one display code chosen by getorder_for_goods_info: "-1" cancelled, "01" unpaid,
     * "02" awaiting shipment, "03" shipped, "04" completed, and "3" awaiting review. Any other
     * code changes nothing. Every branch except "-1" reads list.get(0), so list must already hold
     * the parsed order. The button labels set here must match the strings compared in onClick.
     */
    private void showStatus(String p) {
        if (p.equals("-1")) {
            tishi.setText("已撤单");
            hui1.setVisibility(View.GONE);
            // Cancelled orders still request logistics, so trace text can appear even though the
            // logistics row is hidden below.
            getorder_for_baseUrlCard_LogisticsMsgDetail(tag);
            red1.setText("客服咨询");
            // Hides the transaction time block, the logistics row and the "as" section, leaving
            // only the support button.
            chengjiaoshij.setVisibility(View.GONE);
            shouhuo.setVisibility(View.GONE);
            as.setVisibility(View.GONE);
        } else if (p.equals("01")) {
            pay_yest.setText("订单金额:￥");
            // Unpaid orders show orderAmount, and every later state shows payAmount. An empty or
            // non-numeric amount throws NumberFormatException here. Because showStatus runs inside the
            // try of onCompelete, that also skips setting up the product list.
            double pay = Double.valueOf(list.get(0).get("orderAmount").toString());
            Log.i("Shopping_Order_Info", "amount=" + pay);
            realPayAmount.setText("" + doubleToString(pay));
            tishi.setText("等待买家付款");
            shouhuo.setVisibility(View.GONE);
            hui1.setText("取消订单");
            red1.setText("立即付款");
            chengjiaoshij.setVisibility(View.GONE);
        } else if (p.equals("02")) {
            pay_yest.setText("实付款:￥");
            // The amount string is parsed and formatted to two decimals. For example "12.5"
            // becomes 12.5 and is shown as "12.50".
            double pay = Double.valueOf(list.get(0).get("payAmount").toString());
            Log.i("Shopping_Order_Info", "amount=" + pay);
            realPayAmount.setText("" + doubleToString(pay));
            tishi.setText("等待卖家发货");
            shouhuo.setVisibility(View.GONE);
            hui1.setVisibility(View.GONE);
            red1.setText("客服咨询");
        } else if (p.equals("03")) {
            pay_yest.setText("实付款:￥");
            double pay = Double.valueOf(list.get(0).get("payAmount").toString());
            Log.i("Shopping_Order_Info", "amount=" + pay);
            realPayAmount.setText("" + doubleToString(pay));
            tishi.setText("订单已发货");
            // Only this state keeps the logistics row visible and offers receipt confirmation,
            // while support moves to the grey button.
            getorder_for_baseUrlCard_LogisticsMsgDetail(tag);
            hui1.setText("客服咨询");
            red1.setText("确认收货");
        } else if (p.equals("04")) {
            pay_yest.setText("实付款:￥");
            double pay = Double.valueOf(list.get(0).get("payAmount").toString());
            Log.i("Shopping_Order_Info", "amount=" + pay);
            realPayAmount.setText("" + doubleToString(pay));
            tishi.setText("订单已完成");
            hui1.setVisibility(View.GONE);
            red1.setText("售后咨询");
            // Completed orders also load the newest trace into the logistics views.
            getorder_for_baseUrlCard_LogisticsMsgDetail(tag);

        } else if (p.equals("3")) {
            pay_yest.setText("实付款:￥");
            double pay = Double.valueOf(list.get(0).get("payAmount").toString());
            Log.i("Shopping_Order_Info", "amount=" + pay);
            realPayAmount.setText("" + doubleToString(pay));
            tishi.setText("订单待评价");
            hui1.setVisibility(View.GONE);
            // Same layout as "04", but the red button offers general support instead of
            // after-sales support.
            getorder_for_baseUrlCard_LogisticsMsgDetail(tag);
            red1.setText("客服咨询");

        }
    }

    /**
     * Requests the logistics traces for the given order number and writes the newest trace's
     * station and time into the logistics views. Any code other than "000000" shows the server
     * message instead. Transport errors show the error text. Each callback path cancels the
     * progress indicator that onStart shows.
     */
    private void getorder_for_baseUrlCard_LogisticsMsgDetail(String ordersOrderNo) {
        getApi().getorder_for_baseUrlCard_LogisticsMsgDetail(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), ordersOrderNo,
                new ApiListener() {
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
                        Log.i("Shopping_Order_Info", "response=" + object.toString());
                        // Code and message are pulled from the raw response text by
                        // MianXiQia_Request before any JSON is parsed here.
                        String code = MianXiQia_Request.getcode(object.toString());
                        String msg = MianXiQia_Request.getmsg(object.toString());
                        if (code.equals("000000")) {
                            try {
                                logisticsList = getLogistics(object.toString());
                                Log.i("Shopping_Order_Info", "logistics=" + logisticsList.toString());
                                Log.i("Shopping_Order_Info", "logistics size=" + logisticsList.size());
                                // When the response has no traces, the list holds only the summary
                                // map, so the last entry read below is that map. It has no
                                // acceptstation or accepttime key, get returns null,
                                // TextUtils.isEmpty(null) is true, and both views show the
                                // no-information text.
                                if (logisticsList.size() > 0 && logisticsList != null) {
                                    // Both views are set again just below in every case, so these
                                    // first values never stay on screen.
                                    logisticsCompanyName.setText("" + logisticsList.get(0).get("logisticsCompanyName"));
                                    receiveTime.setText("" + logisticsList.get(0).get("receiveTime"));

                                    // the latest trace entry is the last one in the list
                                    if (TextUtils.isEmpty(logisticsList.get(logisticsList.size() - 1).get("acceptstation"))) {
                                        logisticsCompanyName.setText("暂无信息");
                                    } else {
                                        logisticsCompanyName.setText("" + logisticsList.get(logisticsList.size() - 1).get("acceptstation"));
                                    }
                                    if (TextUtils.isEmpty(logisticsList.get(logisticsList.size() - 1).get("accepttime"))) {
                                        receiveTime.setText("暂无信息");
                                    } else {
                                        receiveTime.setText("" + logisticsList.get(logisticsList.size() - 1).get("accepttime"));
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception from parsing or view updates is only printed,
                                // leaving the logistics views as they were.
                                e.printStackTrace();

                            }
                        } else {
                            showToastMessage("" + msg);
                        }
                    }

                });
    }

    /**
     * Parses a logistics response into a list. Element 0 always carries the four summary fields,
     * and one map follows per entry of "traces", in array order. optString stores "" for missing
     * fields. If the text is not a JSON object, the constructor throws and an empty list is
     * returned. A non-object trace element stops the loop, keeping the entries already added.
     */
    public static List<Map<String, String>> getLogistics(String jsonStr) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("olrLogisticsCompany", "" + json.optString("olrLogisticsCompany"));
            map2.put("logisticsCompany", "" + json.optString("logisticsCompany"));
            map2.put("olrExpressNum", "" + json.optString("olrExpressNum"));
            map2.put("state", "" + json.optString("state"));
            list.add(map2);
            JSONArray traces = json.optJSONArray("traces");
            // The null check in the condition means a response without "traces" yields just the
            // summary map.
            for (int i = 0; traces != null && i < traces.length(); i++) {
                JSONObject jsonObject = traces.getJSONObject(i);
                Map<String, String> trace = new HashMap<String, String>();

                trace.put("accepttime", jsonObject.optString("accepttime"));
                trace.put("acceptstation", jsonObject.optString("acceptstation"));
                trace.put("remark", jsonObject.optString("remark"));

                list.add(trace);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Requests the order details and, on code "000000", parses them, fills every detail view,
     * picks the display state and rebuilds the product list. An empty parse result shows a
     * no-order toast. Any exception thrown while filling views is caught and printed, which leaves
     * the remaining views unset.
     */
    private void getorder_for_goods_info(String ordersOrderNo) {
        getApi().getorder_for_goods_info(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), ordersOrderNo,
                new ApiListener() {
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
                        Log.i("Shopping_Order_Info", "response=" + object.toString());
                        String code = MianXiQia_Request.getcode(object.toString());
                        String msg = MianXiQia_Request.getmsg(object.toString());
                        if (code.equals("000000")) {
                            try {
                                // Replaces the list field that onClick and showStatus read.
                                // getOrderDetail returns an empty list when the text is not valid
                                // JSON, which leads to the toast in the else branch.
                                list = getOrderDetail(object.toString());
                                if (list != null && list.size() > 0) {

                                    // Only "0" means a personal invoice. Any other value,
                                    // including the "" that optString gives for a missing field,
                                    // shows company.
                                    if (list.get(0).get("invoiceType").equals("0")) {
                                        invoiceType.setText("个人");
                                    } else {
                                        invoiceType.setText("公司");
                                    }
                                    name.setText("" + list.get(0).get("merchantName"));
                                    // Shown as the raw string from the response, without
                                    // reformatting.
                                    orderAmount.setText("¥" + list.get(0).get("orderAmount"));
                                    // Freight is reformatted to two decimals, for example "8"
                                    // becomes "8.00". An empty or non-numeric value throws, and
                                    // the catch then skips every line below.
                                    double productFreight = Double.valueOf(list.get(0).get("productFreightAmount").toString());
                                    productFreightAmount.setText("¥" + doubleToString(productFreight));
                                    couponAmount.setText("¥" + list.get(0).get("couponAmount"));
                                    // getOrderDetail stores this as an Integer, so it is shown without
                                    // decimals, e.g. 5 appears as "¥5".
                                    integralAmount.setText("¥" + list.get(0).get("integralAmount"));
                                    // Stored with optInt, so a missing or non-numeric value shows
                                    // as "¥0".
                                    invoiceAmount.setText("¥" + list.get(0).get("invoiceAmount"));
                                    // The raw payAmount written here is only a default. showStatus,
                                    // called below, overwrites it with a two-decimal value for
                                    // every state except the cancelled one, so showStatus has to keep
                                    // running after this line.
                                    realPayAmount.setText("" + list.get(0).get("payAmount"));
                                    // The view named merchantId displays tag, the order number,
                                    // not the merchantId field from the response.
                                    merchantId.setText("" + tag);
                                    payTime.setText("" + list.get(0).get("payTime"));
                                    sendTime.setText("" + list.get(0).get("sendTime"));
                                    shoujianren.setText("" + list.get(0).get("username"));
                                    phone.setText("" + list.get(0).get("mobilePhone"));
                                    dizhi.setText("" + list.get(0).get("address"));
                                    // optString stores "" for missing keys, so these toString
                                    // calls get an empty string rather than null.
                                    String payStatus = list.get(0).get("payStatus").toString();
                                    String sendStatus = list.get(0).get("sendStatus").toString();
                                    String receiveStatus = list.get(0).get("receiveStatus").toString();
                                    // The first matching test wins. Any orderStatus other than
                                    // "00" shows as cancelled, whatever the other statuses are.
                                    // Example: orderStatus "00", payStatus "01", sendStatus "01"
                                    // and receiveStatus "00" skip the first three tests and select
                                    // "03". A combination that matches none keeps the default
                                    // texts set above.
                                    if (!list.get(0).get("orderStatus").equals("00")) {
                                        showStatus("-1");
                                    } else if (payStatus.equals("00")) {
                                        showStatus("01");
                                        // The "as" section is hidden for unpaid and
                                        // awaiting-shipment orders here. showStatus hides it
                                        // itself only in the cancelled branch.
                                        as.setVisibility(View.GONE);
                                    } else if (payStatus.equals("01") && "00".equals(sendStatus)) {
                                        showStatus("02");
                                        as.setVisibility(View.GONE);
                                    } else if ("01".equals(sendStatus) && "00".equals(receiveStatus)) {
                                        showStatus("03");
                                    } else if ("01".equals(receiveStatus)) {
                                        showStatus("04");
                                    }
                                    // The cast holds because getOrderDetail always stores an ArrayList
                                    // under this key.
                                    mList = (ArrayList<Map<String, String>>) list.get(0).get("mopbiList");
                                    // A new adapter and layout manager are attached on every
                                    // successful load, so each resume rebuilds the product list
                                    // from the latest response.
                                    adapter = new Shopping_Order_Info_Adapter(Shopping_Order_InfoActivity.this, mList);
                                    RecyclerView.LayoutManager manager = new LinearLayoutManager(Shopping_Order_InfoActivity.this);
                                    Hot_Commodities_GengDuo.setLayoutManager(manager);
                                    Hot_Commodities_GengDuo.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    showToastMessage("没有获取到订单信息");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else {
                            showToastMessage("" + msg);
                        }
                    }

                });
    }

    /**
     * Formats to exactly two decimals, for example 12.5 gives "12.50" and 0 gives "0.00".
     * DecimalFormat uses the default locale's symbols, so the decimal separator follows the device
     * locale.
     */
    public static String doubleToString(double num) {
        // 使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    /**
     * Parses an order-details response into a one-element list holding a single map.
     * integralAmount and invoiceAmount are stored as Integer, the product rows as a List of string
     * maps under "mopbiList", and every other field as a String. If the text is not a JSON object,
     * the JSONException is caught and an empty list is returned.
     */
    public static List<Map<String, Object>> getOrderDetail(String jsonStr) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Map<String, Object> map1 = new HashMap<String, Object>();

            map1.put("logisticsNo", json.optString("logisticsNo"));
            map1.put("logisticsCompanyName", json.optString("logisticsCompanyName"));
            map1.put("orderStatus", json.optString("orderStatus"));
            map1.put("receiveUserName", json.optString("receiveUserName"));
            map1.put("sendStatus", json.optString("sendStatus"));
            map1.put("receiveStatus", json.optString("receiveStatus"));
            map1.put("sendTime", json.optString("sendTime"));
            map1.put("receiveTime", json.optString("receiveTime"));
            map1.put("merchantId", json.optString("merchantId"));
            map1.put("merchantName", json.optString("merchantName"));
            map1.put("productFreightAmount", json.optString("productFreightAmount"));
            map1.put("couponAmount", json.optString("couponAmount"));
            // optInt gives 0 for a missing or non-numeric value and drops any fraction.
            map1.put("integralAmount", json.optInt("integralAmount"));
            map1.put("orderAmount", json.optString("orderAmount"));
            map1.put("payAmount", json.optString("payAmount"));
            map1.put("invoiceAmount", json.optInt("invoiceAmount"));
            map1.put("realPayAmount", json.optString("realPayAmount"));
            map1.put("payTime", json.optString("payTime"));
            map1.put("remainderPayTime", json.optString("remainderPayTime"));
            map1.put("payStatus", json.optString("payStatus"));
            map1.put("addressId", json.optString("addressId"));
            map1.put("username", json.optString("username"));
            map1.put("mobilePhone", json.optString("mobilePhone"));
            map1.put("address", json.optString("address"));
            map1.put("invoiceHead", json.optString("invoiceHead"));
            map1.put("invoiceType", json.optString("invoiceType"));
            map1.put("invoiceDutyNumber", json.optString("invoiceDutyNumber"));
            map1.put("useIntegralFlag", json.optString("useIntegralFlag"));
            JSONArray products = json.optJSONArray("mopbiList");

            List<Map<String, String>> productList = new ArrayList<Map<String, String>>();
            // Each product becomes a string map. optString fills "" for any absent product field.
            for (int j = 0; j < products.length(); j++) {
                Map<String, String> map2 = new HashMap<String, String>();
                JSONObject object = products.optJSONObject(j);
                map2.put("productId", object.optString("productId"));
                map2.put("productName", object.optString("productName"));
                map2.put("productPrice", object.optString("productPrice"));
                map2.put("productNum", object.optString("productNum"));
                map2.put("productPicIndex", object.optString("productPicIndex"));
                map2.put("unit", object.optString("unit"));
                JSONArray specificationParamList = object.optJSONArray("specificationParamList");
                // Only the first specification entry is kept. Products without specifications have
                // no specification keys, so a get for them returns null.
                if (specificationParamList != null && specificationParamList.length() > 0) {
                    JSONObject specif = specificationParamList.optJSONObject(0);
                    if (specif != null) {
                        map2.put("specificationKey", specif.optString("specificationKey"));
                        map2.put("specificationKeyName", specif.optString("specificationKeyName"));
                        map2.put("specificationValue", specif.optString("specificationValue"));
                    }
                }
                productList.add(map2);
            }
            // Stored under an Object-valued map, which is why the reader casts it back to a list
            // of maps.
            map1.put("mopbiList", productList);
            list.add(map1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches clicks by view id. For the two action buttons, the current label decides the
     * action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left) {
            // doBack is overridden below only to call the base implementation.
            doBack();
        } else if (id == R.id.shouhuo) {
            // Opens the logistics screen for the same order number.
            Shopping_Order_LogisticsActivity.lanuch(this, "" + tag);
        } else if (id == R.id.hui1) {
            // Button actions are chosen by comparing the visible label. Every label set in showStatus
            // must match one of these strings exactly, or the button does nothing.
            if (hui1.getText().toString().equals("客服咨询")) {
                dialog();
            }
            // Two separate tests on one label, so at most one of them can match.
            if (hui1.getText().toString().equals("取消订单")) {
                cancelOrdersOrder(tag);
            }
        } else if (id == R.id.red1) {
            if (red1.getText().toString().equals("确认收货")) {
                confirmMallsReceiptOrder(tag);
            } else if (red1.getText().toString().equals("客服咨询")) {
                dialog();
            } else if (red1.getText().toString().equals("售后咨询")) {
                dialog();
            } else if (red1.getText().toString().equals("立即付款")) {
                // list is still empty until the first detail response succeeds, so payment is
                // refused with a toast.
                if (list.size() == 0) {
                    showToastMessage("暂无数据");
                } else {
                    String realPayAmount;
                    // showStatus labels this button for payment only in the "01" state, which
                    // requires payStatus "00", so from that state the order amount is what gets
                    // passed on.
                    if (list.get(0).get("payStatus").toString().equals("00")) {
                        realPayAmount = "" + list.get(0).get("orderAmount").toString();
                    } else {
                        realPayAmount = "" + list.get(0).get("payAmount").toString();
                    }
                    // Wraps the single order number in bracket-and-quote text, for example tag
                    // "123" becomes "['123']".
                    String ordersOrderNoList = "['" + tag + "']";
                    String productId = "0";
                    String useIntegralFlag = list.get(0).get("useIntegralFlag").toString();
                    // The product id and the last argument are passed as the fixed value "0", and
                    // useIntegralFlag is passed on unchanged from the response.
                    Real_Name_Authentication_ShoppingActivity.lanuch(this, realPayAmount, ordersOrderNoList, productId, useIntegralFlag, "0");
                }

            }
        }
    }

    /**
     * Sends the receipt confirmation for the order. On code "000000" the screen closes, and any
     * other code shows the server message.
     */
    private void confirmMallsReceiptOrder(String ordersOrderNo) {
        getApi().confirmMallsReceiptOrder(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
                ordersOrderNo,
                new ApiListener() {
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
                        Log.i("Shopping_Order_Info", "response=" + object.toString());
                        String code = MianXiQia_Request.getcode(object.toString());
                        String msg = MianXiQia_Request.getmsg(object.toString());
                        if (code.equals("000000")) {

                            try {
                                // Closing the screen means the new order state is not redrawn
                                // here. The screen underneath is shown instead.
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else {
                            showToastMessage("" + msg);
                        }
                    }

                });
    }

    /**
     * Sends the cancellation for the order. On code "000000" the screen closes, and any other code
     * shows the server message.
     */
    private void cancelOrdersOrder(String ordersOrderNo) {
        getApi().cancelOrdersOrder(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), ordersOrderNo,
                new ApiListener() {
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
                        Log.i("Shopping_Order_Info", "response=" + object.toString());
                        String code = MianXiQia_Request.getcode(object.toString());
                        String msg = MianXiQia_Request.getmsg(object.toString());
                        if (code.equals("000000")) {
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else {
                            showToastMessage("" + msg);
                        }
                    }

                });
    }

    /**
     * Shows a contact-support dialog built from the dialog_phone layout. Its submit button opens
     * the dialer, and its cancel button closes the dialog.
     */
    private void dialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // show() runs first so the AlertDialog has built its own content. setContentView
        // afterwards replaces it with the inflated view.
        dialog.show();
        dialog.getWindow().setContentView(view);
        // Outside touches no longer close the dialog. The cancel button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) view.findViewById(com.geetest.sdk.R.id.title);
        title.setText("联系客服");
        TextView content = (TextView) view.findViewById(com.teltalio.payplugin.R.id.content);
        content.setText("tel:" + getString(R.string.mianxiqie_phone));
        TextView submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself. The dialog stays open because nothing dismisses it here.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + getString(R.string.mianxiqie_phone)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog, boolean isOk) {
        super.onClick(dialog, isOk);
        dialog.dismiss();

        if (isOk) {
            goSetting();
        }
    }

    /**
     * Countdown state, starting at 2:15:36. computeTime changes it, and the handler displays it.
     */
    private long mHour = 2;
    private long mMin = 15;
    private long mSecond = 36;
    /**
     * Loop flag for the ticking thread in startRun. The thread keeps posting messages while it is
     * true.
     */
    private boolean isRun = true;
    /**
     * Created with no Looper argument, so the Handler binds to the thread that builds the
     * activity, which is the main thread. handleMessage can therefore update views. Each message
     * with what == 1 decrements the countdown once.
     */
    private Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                computeTime();

                if (mHour < 10) {
                    tvHour.setText("0" + mHour);
                } else {
                    tvHour.setText("0" + mHour);
                }
                // Minutes and seconds are padded to two digits, for example 5 shows as "05" and 36
                // as "36".
                if (mMin < 10) {
                    tvMinute.setText("0" + mMin);
                } else {
                    tvMinute.setText("" + mMin);
                }
                if (mSecond < 10) {
                    tvSecond.setText("0" + mSecond);
                } else
                    tvSecond.setText("" + mSecond);

            }
        }
    };


    /**
     * 开启倒计时
     */
    private void startRun() {
        // The thread sleeps before each message, so the first tick arrives one second after the
        // start and then once per second while isRun stays true.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        Thread.sleep(1000);
                        Message message = Message.obtain();
                        message.what = 1;
                        timeHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 计算时，分,秒
     */
    private void computeTime() {
        // Decrements by one second, borrowing from higher units. Example: 2:00:00 becomes second
        // -1, which is reset to 59 while minutes drop to -1. Minutes are then reset to 59 and
        // hours drop to 1, giving 1:59:59.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
            }
        }

    }
}
