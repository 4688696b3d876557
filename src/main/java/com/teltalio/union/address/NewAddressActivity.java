/*
 * Shows the signed-in member's saved delivery addresses in a list, fetched again from the server
 * each time the screen resumes; with no member signed in it opens the login screen and closes. A
 * successful fetch parses the "datalist" array into one map of strings per address, collects each
 * entry's isDefault value into a parallel list for the adapter, and builds a fresh adapter. Row
 * taps delete an address, open the detail screen, or, when the screen was started with tag "1",
 * write a query string into the static bg field and close. A successful delete triggers the fetch
 * again, and closing with tag "1" sends a broadcast.
 */
package com.teltalio.union.address;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltalio.union.Shopping.Invoice_Activity;
import com.teltalio.union.Shopping.Shopping_Payment_Method_Activity;
import com.teltalio.union.address.adapder.NewAddress_Adapter;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base activity supplies the layout hookup, initView call, progress and toast helpers, the API
 * object and the click callbacks overridden below.
 */
public class NewAddressActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    /**
     * utls and bg are static, so they outlive this activity and keep their values until
     * overwritten. They are written on a row tap with tag "1" and on the header back button, and
     * are never cleared here.
     */
    public static String utls = "";
    public static String bg = "";
    private RecyclerView Hot_Commodities_GengDuo;
    private NewAddress_Adapter adapter;
    private List<Map<String,String>> addresses;
    /**
     * Holds one isDefault string per address, in the same order as addresses. getAddresses
     * replaces it with a new list, and it is handed to each new adapter.
     */
    private List<String> defaultFlags;
    private User user;
    private LinearLayout fapiao;
    private Button newadd;
    private RelativeLayout layout_header;
    /**
     * This "-1" is overwritten in initView with the intent extra, which is null when the
     * one-argument launcher was used.
     */
    private String tag = "-1";
    private String url;
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, NewAddressActivity.class);
        // With this flag an instance already in the task is brought to the front instead of a
        // second one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * The "" + prefix turns a null tag or url into the text "null" rather than a missing extra.
     */
    public static void lanuch(Context context,String tag,String url) {
        Intent intent = new Intent(context, NewAddressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("tag","" + tag);
        intent.putExtra("url","" + url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_address_activity;
    }


    @Override
    protected void initView() {
        super.setTitle("收货地址");
        ExitClient.activityListShopping.add(this);
        user = UnionApplication.getCurrentUser();
        addresses = new ArrayList<Map<String, String>>();
        defaultFlags = new ArrayList<>();

        Hot_Commodities_GengDuo = (RecyclerView) findViewById(R.id.Hot_Commodities_GengDuo);


        newadd = (Button) findViewById(R.id.newadd);
        newadd.setOnClickListener(this);
        RecyclerView.LayoutManager manager;
        manager=new LinearLayoutManager(this);
        Hot_Commodities_GengDuo.setLayoutManager(manager);


        // Both extras are null after the one-argument launcher, so every tag check below calls
        // "1".equals(tag), which tolerates null.
        tag = getIntent().getStringExtra("tag");
        url = getIntent().getStringExtra("url");
        layout_header = (RelativeLayout)findViewById(R.id.layout_header);

        if ("1".equals(tag)){
            layout_header.setVisibility(View.VISIBLE);
        }else{
            layout_header.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The login check runs on every resume, not only the first. finish() after starting login
        // keeps this screen from staying underneath it.
        if (UnionApplication.isLogin()) {//是否登陆
            Query_receiving_address_list();
        } else {
            gotoLogin();
            finish();
        }

    }

    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the member, business-area account and business-area ids. Progress is shown on start
     * and cancelled on both error and completion.
     */
    private void Query_receiving_address_list(){
        getApi().Query_receiving_address_list(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(), new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                if (o != null) {
                    showToastMessage(o.toString());
                }
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                Log.i("NewAddress", "response=" + o.toString());
                String code = MianXiQia_Request.getcode(o.toString());
                String msg =MianXiQia_Request.getmsg(o.toString());

                // Only "000000" counts as success. Any other code shows the server's msg, and the
                // list on screen is left unchanged.
                if (code.equals("000000")) {
                    try {
                        // getAddresses must run before the adapter is built, because it replaces
                        // defaultFlags. A parse that throws leaves addresses and the old adapter as
                        // they were.
                        addresses = getAddresses(o.toString());
                        // A new adapter is built on every successful fetch instead of updating the
                        // old one, so it always receives the defaultFlags list just produced by
                        // getAddresses.
                        adapter = new NewAddress_Adapter(defaultFlags,NewAddressActivity.this);
                        Hot_Commodities_GengDuo.setAdapter(adapter);
                        adapter.setList(addresses);
                        adapter.notifyDataSetChanged();

                                // The listener reads the addresses field when a row is tapped, not
                                // when it is created, so postion always indexes the most recently
                                // fetched list.
                                adapter.setOnItemClickListener(new NewAddress_Adapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int postion, View view, int code) {
                                        if(view.getId() == R.id.shanchu){
                                            // An entry whose isDefault is "0" is refused with a
                                            // toast. Any other value, including an empty string
                                            // for a missing key, goes on to the delete request.
                                            if(addresses.get(postion).get("isDefault").equals("0")){
                                                showToastMessage("默认地址不能删除！");
                                            }else{
                                                delMallsAddrList(addresses.get(postion).get("addressId"));
                                            }
                                        } else if(view.getId() == R.id.list_info){
                                            // With tag "1" a row tap sends the chosen address back
                                            // through bg and closes. Otherwise it opens the detail
                                            // screen, like the edit and body taps below.
                                            if ("1".equals(tag)){
                                                String detailAddress = addresses.get(postion).get("detailAddress");
                                                String username = addresses.get(postion).get("username");
                                                String mobilePhone = addresses.get(postion).get("mobilePhone");
                                                String provinceName =addresses.get(postion).get("provinceName");
                                                String cityName =addresses.get(postion).get("cityName");
                                                String countyName =addresses.get(postion).get("countyName");

                                                // For example, url "u?a=1", username "Li", phone
                                                // "138", names "P", "C", "D", detail "X", addressId
                                                // "7" and member id "9" give
                                                // "u?a=1&username=Li&mobilePhone=138&detailAddress=PCDX&addressId=7&userId=9".
                                                // The values are joined as they are, without URL
                                                // encoding.
                                                bg = url +"&username=" + username +"&mobilePhone="
                                                        + mobilePhone +"&detailAddress=" + provinceName + cityName+ countyName + detailAddress
                                                        +"&addressId=" + addresses.get(postion).get("addressId") +"&userId=" + UnionApplication.getMemberID() ;
                                                utls = url;
                                                Log.i("NewAddress", "bg=" + bg);
                                                finish();
                                            }else{
                                                NewAddressInfoActivity.lanuch(NewAddressActivity.this,addresses.get(postion).get("addressId"));
                                            }
                                        } else if(view.getId() == R.id.bianji){
                                            NewAddressInfoActivity.lanuch(NewAddressActivity.this,addresses.get(postion).get("addressId"));
                                        } else if(view.getId() == R.id.boy_id){
                                            NewAddressInfoActivity.lanuch(NewAddressActivity.this,addresses.get(postion).get("addressId"));
                                        }
                                    }
                                });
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
     * Besides returning the list, this replaces the defaultFlags field. optString puts "" into a
     * map for any missing key. A JSONException while reading the text is caught, and an empty list
     * is returned. If "datalist" is absent, or an element is not an object, a NullPointerException
     * escapes to the caller's catch block instead.
     */
    public  List<Map<String, String>> getAddresses(String jsonStr) {
        defaultFlags = new ArrayList<String>();
        List<Map<String, String>> addressList = null;
        JSONObject response = null;
        JSONArray addressArray = null;
        try {
            addressList = new ArrayList<Map<String, String>>();
            response = new JSONObject(jsonStr);
            addressArray = response.optJSONArray("datalist");
            for (int i = 0; i < addressArray.length(); i++) {
                Map<String, String> address = new HashMap<String, String>();
                JSONObject json = addressArray.optJSONObject(i);
                address.put("addressId", json.optString("addressId"));
                address.put("provinceId", json.optString("provinceId"));
                address.put("provinceName", json.optString("provinceName"));
                address.put("cityId", json.optString("cityId"));
                address.put("cityName", json.optString("cityName"));
                address.put("countyId", json.optString("countyId"));
                address.put("countyName", json.optString("countyName"));
                address.put("detailAddress", json.optString("detailAddress"));
                address.put("username", json.optString("username"));
                address.put("mobilePhone", json.optString("mobilePhone"));
                // The flag is added in the same iteration as its map, so defaultFlags and the
                // returned list keep the same indexes.
                defaultFlags.add(json.optString("isDefault"));
                address.put("isDefault",json.optString("isDefault"));
                addressList.add(address);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addressList;
    }

    /**
     * On success this fetches the whole list again, which replaces the adapter, instead of
     * removing the row locally. On failure the list is left as it is and the server message is
     * shown.
     */
    private void delMallsAddrList(String addressId){
        getApi().delMallsAddrList(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(),addressId, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                if (o != null) {
                    showToastMessage(o.toString());
                }
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                Log.i("NewAddress", "response=" + o.toString());
                String code = MianXiQia_Request.getcode(o.toString());
                String msg =MianXiQia_Request.getmsg(o.toString());

                if (code.equals("000000")) {
                    try {
                       Query_receiving_address_list();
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
     * Sends every address field together with isDefault in one request. On success it only shows a
     * toast and does not fetch the list again.
     */
    private void updateMallsAddrList(String addressId,String provinceId,String cityId,
                                     String countyId,String detailAddress,String username,String mobilePhone,String isDefault){
        getApi().updateMallsAddrList(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(),addressId
                ,provinceId,cityId,countyId,detailAddress,username,mobilePhone,isDefault, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                if (o != null) {
                    showToastMessage(o.toString());
                }
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                Log.i("NewAddress", "response=" + o.toString());
                String code = MianXiQia_Request.getcode(o.toString());
                String msg =MianXiQia_Request.getmsg(o.toString());

                if (code.equals("000000")) {
                    try {
                      showToastMessage("设置成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastMessage("" + msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast, with a fixed action string, is sent only when the screen was started with
        // tag "1", whether it closed after a row tap or through back.
        if ("1".equals(tag)){
            sendBroadcast(new Intent("yiduidashabi"));
        }
    }

    @Override
    public  void onClick(View view) {
        int vid = view.getId();
        // doBack runs first, then bg is reset to the plain url without address parameters, but
        // only when url is non-empty. With an empty or null url, bg keeps its previous value.
        if (vid == R.id.header_left) {
            doBack();
            if(!TextUtils.isEmpty(url)){
                bg = url;
            }
        }else if(view.getId()== R.id.start){
            Shopping_Payment_Method_Activity.lanuch(this);
        }else if (view.getId() == R.id.fapiao) {
            Invoice_Activity.lanuch(this);
        }
        else if(view.getId() == R.id.newadd){
            // "-1" is passed where the other calls pass an existing addressId.
            NewAddressInfoActivity.lanuch(this,"-1");
        }

    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog, boolean confirm) {
        super.onClick(dialog, confirm);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }
}
