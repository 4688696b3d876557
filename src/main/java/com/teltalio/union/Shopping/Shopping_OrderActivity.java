/*
 * Shows the member's shopping orders as a paged list, filtered by six tab buttons that each set an
 * order status code for the server request. Each resume and each tab press goes back to page 1 and
 * replaces the list, while a pull-up at the bottom asks for the next page and appends it;
 * orderStatus and pageIndex are the state these paths share. baseUrlCard_getorder_for_goods sends
 * the request, getOrders flattens the JSON reply into string maps that each carry a nested product
 * list, and the inner ListViewAdapter turns each map into a row whose labels follow its pay, send
 * and receive statuses. Tapping a row, or any of its buttons, opens the order detail screen with
 * that row's order number.
 */
package com.teltalio.union.Shopping;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.union.Shopping.adapder.Shopping_Order_Info_Adapter;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both pull-view listener interfaces so that setListView can register this activity for
 * pull-down and pull-up events.
 */
public class Shopping_OrderActivity  extends BaseFragmentRequestPermissionActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
    private static String TAG = "UpdateUserinfo";
    private User user;
    private ListViewAdapter adapter;
    private Button quanbu,daifukuan,daifahuo,daishouhuo,daipingjia,yiwancheng;
    private RelativeLayout layout_header;
    private TextView tishi;
    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an instance already in the task to the front instead
     * of stacking a second one, and onResume then reloads it from the first tab.
     */
    public static void lanuch(Context activity) {
        Intent intent = new Intent(activity, Shopping_OrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
    /**
     * Status code of the active tab, "00" for the all-orders tab. Footer loads reuse it, so pages
     * that are appended later belong to the same tab as the first page.
     */
    private String orderStatus="00";
    private AbPullToRefreshView mAbPullToRefreshView = null;
    @Override
    protected int getLayoutId() {
        return R.layout.shopping_order_activity;
    }

    @Override
    protected void initView() {
        super.setTitle("订单");
        ExitClient.activityListShopping.add(this);
        layout_header = (RelativeLayout) findViewById(R.id.layout_header);
        layout_header.setVisibility(View.GONE);
        user = UnionApplication.getCurrentUser();
        quanbu = (Button) findViewById(R.id.quanbu);
        daifukuan = (Button) findViewById(R.id.daifukuan);
        daifahuo = (Button) findViewById(R.id.daifahuo);
        daishouhuo = (Button) findViewById(R.id.daishouhuo);
        daipingjia = (Button) findViewById(R.id.daipingjia);
        yiwancheng = (Button) findViewById(R.id.yiwancheng);

        quanbu.setOnClickListener(this);
        daifukuan.setOnClickListener(this);
        daifahuo.setOnClickListener(this);
        daishouhuo.setOnClickListener(this);
        daipingjia.setOnClickListener(this);
        yiwancheng.setOnClickListener(this);
        tishi = (TextView) findViewById(R.id.tishi);
        // setListView has to run before any request goes out, because every request callback calls
        // methods on mAbPullToRefreshView.
        setListView();
        shouyi_listview = (ListView) findViewById(R.id.shouyi_listview);
        // The adapter is created only once. Later responses either swap its backing list or extend
        // it, and the ListView keeps this same adapter.
        adapter = new ListViewAdapter(Shopping_OrderActivity.this);
        shouyi_listview.setAdapter(adapter);
        mList = new ArrayList<Map<String, Object>>();
        shouyi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the adapter holds every loaded page, mList only the latest one
                Shopping_Order_InfoActivity.lanuch(Shopping_OrderActivity.this,(String) ((Map<String, Object>) adapter.getItem(position)).get("ordersOrderNo"));
            }
        });
    }
    /**
     * One-based number of the last page requested for the current tab. Tab presses and resumes
     * reset it to 1, and pull-ups raise it by one.
     */
    private int pageIndex = 1;
    private final int pageCount = 10;
    /**
     * Holds the most recently parsed page. After a replacing load, the adapter shares this same
     * list object.
     */
    private List<Map<String, Object>> mList;
   private ListView shouyi_listview;
    @Override
    protected void onResume(){
        super.onResume();
        // Each resume, including the return from the detail screen, highlights the all-orders tab
        // and replaces the list with page 1 of status "00".
        quanbu();
        orderStatus="00";
        pageIndex = 1;
        baseUrlCard_getorder_for_goods(orderStatus,"" + pageIndex,"0");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each tab case follows the same three steps: highlight its button, store its status code,
        // then request page 1 with jinru "0" so the adapter's rows are replaced rather than
        // appended.
        switch (v.getId()) {
            case R.id.header_left:
                doBack();
                break;
            case R.id.quanbu:
                quanbu();
                orderStatus="00";
                pageIndex = 1;
                baseUrlCard_getorder_for_goods(orderStatus,"" + pageIndex,"0");
                break;
            case R.id.daifukuan:
                daifukuan();
                orderStatus="01";
                pageIndex = 1;
                baseUrlCard_getorder_for_goods(orderStatus,"" + pageIndex,"0");
                break;
            case R.id.daifahuo:
                daifahuo();
                orderStatus="02";
                pageIndex = 1;
                baseUrlCard_getorder_for_goods(orderStatus,"" + pageIndex,"0");
                break;
            case R.id.daishouhuo:
                daishouhuo();
                //03待收货
                orderStatus="03";
                pageIndex = 1;
                baseUrlCard_getorder_for_goods(orderStatus,"" + pageIndex,"0");
                break;
            case R.id.daipingjia:
                daipingjia();
                orderStatus="04";
                pageIndex = 1;
                baseUrlCard_getorder_for_goods(orderStatus,"" + pageIndex,"0");
                break;
            case R.id.yiwancheng:
                dianjiyiwancheng();
                orderStatus="04";
                pageIndex = 1;
                baseUrlCard_getorder_for_goods(orderStatus,"" + pageIndex,"0");
                break;
        }
    }

    /**
     * Each of these six helpers gives one button the highlight colour #fff80830 and the other five
     * the grey #ff666666. Only one tab therefore looks selected at a time.
     */
    private void quanbu(){
        quanbu.setTextColor(Color.parseColor("#fff80830"));
        daifukuan.setTextColor(Color.parseColor("#ff666666"));
        daifahuo.setTextColor(Color.parseColor("#ff666666"));
        daishouhuo.setTextColor(Color.parseColor("#ff666666"));
        daipingjia.setTextColor(Color.parseColor("#ff666666"));
        yiwancheng.setTextColor(Color.parseColor("#ff666666"));
    }
    private void daifukuan(){
        quanbu.setTextColor(Color.parseColor("#ff666666"));
        daifukuan.setTextColor(Color.parseColor("#fff80830"));
        daifahuo.setTextColor(Color.parseColor("#ff666666"));
        daishouhuo.setTextColor(Color.parseColor("#ff666666"));
        daipingjia.setTextColor(Color.parseColor("#ff666666"));
        yiwancheng.setTextColor(Color.parseColor("#ff666666"));
    }
    private void daifahuo(){
        quanbu.setTextColor(Color.parseColor("#ff666666"));
        daifukuan.setTextColor(Color.parseColor("#ff666666"));
        daifahuo.setTextColor(Color.parseColor("#fff80830"));
        daishouhuo.setTextColor(Color.parseColor("#ff666666"));
        daipingjia.setTextColor(Color.parseColor("#ff666666"));
        yiwancheng.setTextColor(Color.parseColor("#ff666666"));
    }
    private void daishouhuo(){
        quanbu.setTextColor(Color.parseColor("#ff666666"));
        daifukuan.setTextColor(Color.parseColor("#ff666666"));
        daifahuo.setTextColor(Color.parseColor("#ff666666"));
        daishouhuo.setTextColor(Color.parseColor("#fff80830"));
        daipingjia.setTextColor(Color.parseColor("#ff666666"));
        yiwancheng.setTextColor(Color.parseColor("#ff666666"));
    }
    private void daipingjia(){
        quanbu.setTextColor(Color.parseColor("#ff666666"));
        daifukuan.setTextColor(Color.parseColor("#ff666666"));
        daifahuo.setTextColor(Color.parseColor("#ff666666"));
        daishouhuo.setTextColor(Color.parseColor("#ff666666"));
        daipingjia.setTextColor(Color.parseColor("#fff80830"));
        yiwancheng.setTextColor(Color.parseColor("#ff666666"));
    }
    private void dianjiyiwancheng(){
        quanbu.setTextColor(Color.parseColor("#ff666666"));
        daifukuan.setTextColor(Color.parseColor("#ff666666"));
        daifahuo.setTextColor(Color.parseColor("#ff666666"));
        daishouhuo.setTextColor(Color.parseColor("#ff666666"));
        daipingjia.setTextColor(Color.parseColor("#ff666666"));
        yiwancheng.setTextColor(Color.parseColor("#fff80830"));
    }

    /**
     * Row adapter for the order list. Each row is one order map built by getOrders, and each row
     * holds a nested RecyclerView for that order's products.
     */
    public class ListViewAdapter extends BaseAdapter {
        Context context;
        private final LayoutInflater mInflater;
        private List<Map<String,Object>> list;
        private List<Map<String,String>> list_info;

        public ListViewAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            list = new ArrayList<Map<String,Object>>();
            list_info = new ArrayList<Map<String,String>>();
        }

        /**
         * Appends to the current backing list. For example, a 10-row first page followed by a
         * 10-row second page gives getCount() == 20.
         */
        public void setList(List<Map<String,Object>> list) {
            this.list.addAll(list);
        }

        /**
         * Replaces the backing list by reference, so the adapter and the caller's list are then
         * one object. A later setList appends into that same object.
         */
        public void setLists(List<Map<String,Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A single holder field is reused by every getView call. It is reassigned at the start of
         * each call, so it only ever refers to the row being bound.
         */
        private ImageItemHolder viewHolder;
        /**
         * This field shadows the activity's own adapter field, so inside this class the name
         * "adapter" means the nested product adapter.
         */
        private Shopping_Order_Info_Adapter adapter ;
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated only when the ListView passes no recycled view. The view
            // lookups are then cached in an ImageItemHolder stored as the view's tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.recycler_item_order,null);
                viewHolder = new ImageItemHolder();
                viewHolder.info = (LinearLayout) view.findViewById(R.id.info);
                viewHolder.list = (RecyclerView) view.findViewById(R.id.list);
                viewHolder.merchantName = (TextView) view.findViewById(R.id.name);
                viewHolder.payStatus = (TextView) view.findViewById(R.id.paytag);
                viewHolder.payAmount = (TextView) view.findViewById(R.id.pay);
                viewHolder.wuliu = (Button) view.findViewById(R.id.wl);
                viewHolder.tag = (Button) view.findViewById(R.id.dangqianzhangtai);
                viewHolder.pay_yest = (TextView)view.findViewById(R.id.pay_yest);
                viewHolder.productFreightAmount = (TextView)view.findViewById(R.id.yunfei);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ImageItemHolder) view.getTag();
            }
            if (list != null && list.size() > 0) {
                // An empty merchantName leaves the TextView's text unchanged. On a recycled view,
                // that text is whatever the earlier row put there.
                if (!TextUtils.isEmpty((String) list.get(position).get("merchantName"))) {
                    viewHolder.merchantName.setText((String) list.get(position).get("merchantName"));
                }
                if (!TextUtils.isEmpty((String) list.get(position).get("productFreightAmount"))) {
                    try {
                        // Shown as the server sends it: "8" shows (含运费：8), "8.50" shows
                        // (含运费：8.50). A non-numeric value throws and shows (含运费：0).
                        BigDecimal t = new BigDecimal((String) list.get(position).get("productFreightAmount"));
                        viewHolder.productFreightAmount.setText("(含运费："+t+")");
                    } catch (Exception e) {
                        viewHolder.productFreightAmount.setText("(含运费："+0+")");
                    }
                }
                try {
                    // getOrders always stores an ArrayList under mopbiList, so this cast holds for
                    // rows it built. list_info is a field overwritten for each row, and the nested
                    // adapter below receives whichever list this row set.
                    list_info = (ArrayList<Map<String, String>>) list.get(position).get("mopbiList");
                    // Rows are matched in order. Any orderStatus other than "00" wins first, then
                    // payStatus "00", then payStatus "01" with sendStatus "00", then sendStatus
                    // "01" with receiveStatus "00", then receiveStatus "01". getOrders stores every
                    // field with optString, so absent fields compare as "" rather than null.
                    if(!list.get(position).get("orderStatus").equals("00")) {
                        viewHolder.payStatus.setText("已撤单");
                        viewHolder.tag.setText("客服咨询");
                        viewHolder.wuliu.setVisibility(View.GONE);
                    }else if (list.get(position).get("payStatus").equals("00")){
                        viewHolder.pay_yest.setText("订单金额:￥");
                        // Amounts arrive as strings and pass through doubleToString. For example,
                        // "12.5" shows as 12.50 and "7" as 7.00. An empty string throws
                        // NumberFormatException, which the catch below absorbs.
                        double a = Double.valueOf(list.get(position).get("orderAmount").toString());
                        Log.i("Shopping_Order", "amount=" + a);
                        viewHolder.payAmount.setText(Shopping_OrderActivity.doubleToString(a));
                        viewHolder.payStatus.setText("待付款");
                        viewHolder.tag.setText("立即付款");
                        viewHolder.wuliu.setVisibility(View.GONE);
                    }else if (list.get(position).get("payStatus").equals("01")&&"00".equals(list.get(position).get("sendStatus"))){
                        viewHolder.pay_yest.setText("实付款:￥");
                        double a = Double.valueOf(list.get(position).get("payAmount").toString());
                        Log.i("Shopping_Order", "amount=" + a);
                        viewHolder.payAmount.setText(Shopping_OrderActivity.doubleToString(a));
                        viewHolder.payStatus.setText("待发货");
                        viewHolder.tag.setText("客服咨询");
                        viewHolder.wuliu.setVisibility(View.GONE);
                    }else if ("01".equals(list.get(position).get("sendStatus"))&&"00".equals(list.get(position).get("receiveStatus"))){
                        viewHolder.pay_yest.setText("实付款:￥");
                        double a = Double.valueOf(list.get(position).get("payAmount").toString());
                        Log.i("Shopping_Order", "amount=" + a);
                        viewHolder.payAmount.setText(Shopping_OrderActivity.doubleToString(a));
                        viewHolder.payStatus.setText("待收货");
                        viewHolder.tag.setText("客服咨询");
                        viewHolder.wuliu.setVisibility(View.VISIBLE);
                    }else if ("01".equals(list.get(position).get("receiveStatus"))){
                        viewHolder.pay_yest.setText("实付款:￥");
                        double a = Double.valueOf(list.get(position).get("payAmount").toString());
                        Log.i("Shopping_Order", "amount=" + a);
                        viewHolder.payAmount.setText(Shopping_OrderActivity.doubleToString(a));
                        viewHolder.payStatus.setText("已完成");
                        viewHolder.tag.setText("客服咨询");
                        viewHolder.wuliu.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){

                }
                // The row body and both buttons all open the same detail screen, keyed by the
                // order number of the position this view is bound to now.
                viewHolder.info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Shopping_Order_InfoActivity.lanuch(Shopping_OrderActivity.this,(String) list.get(position).get("ordersOrderNo"));
                    }
                });
                viewHolder.wuliu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Shopping_Order_InfoActivity.lanuch(Shopping_OrderActivity.this,(String) list.get(position).get("ordersOrderNo"));
                    }
                });
                viewHolder.tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Shopping_Order_InfoActivity.lanuch(Shopping_OrderActivity.this,(String) list.get(position).get("ordersOrderNo"));
                    }
                });
                // Each bind creates a new product adapter and a new LinearLayoutManager for the
                // nested list. The row's product list is passed to both the constructor and
                // setList before the notify call.
                adapter = new Shopping_Order_Info_Adapter(context,list_info);
                RecyclerView.LayoutManager manager = new LinearLayoutManager(Shopping_OrderActivity.this);
                viewHolder.list.setLayoutManager(manager);
                viewHolder.list.setAdapter(adapter);
                adapter.setList(list_info);
                adapter.notifyDataSetChanged();
            }
            return view;
        }

        /**
         * Caches the child views of one inflated row so that getView does not repeat findViewById
         * on recycled rows.
         */
        class ImageItemHolder {
            public LinearLayout info;
            public RecyclerView list;
            public TextView merchantName,payStatus,payAmount;
            public Button wuliu,tag;
            public TextView pay_yest,productFreightAmount;
        }
    }

    /**
     * destpage is the page number as a string. jinru "1" marks a pull-up that appends its result
     * and must roll pageIndex back on failure; any other value replaces the list.
     */
    private void baseUrlCard_getorder_for_goods(String orderStatus,String destpage,String jinru) {
        // The member, business-area account and business-area IDs all come from UnionApplication
        // on each call, together with the tab status and the page.
        getApi().getorder_for_goods(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),orderStatus, destpage, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在加载");
            }

            @Override
            public void onError(Object o) {
                // On a transport error the spinner and both pull animations are stopped, so the
                // view can be pulled again.
                cancelProgress();
                mAbPullToRefreshView.onHeaderRefreshFinish();
                mAbPullToRefreshView.onFooterLoadFinish();
                // Only a pull-up had already advanced pageIndex, so only that case steps it back.
                // The next pull-up then asks for the same page again.
                if (jinru.equals("1")){
                    pageIndex--;
                }
                if (o != null) {
                    showToastMessage(o.toString());
                }
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                Log.i("Shopping_Order", "response=" + o.toString());
                String code = MianXiQia_Request.getcode(o.toString());
                String msg = MianXiQia_Request.getmsg(o.toString());
                // "000000" is the only reply code treated as success. Any other code goes to the
                // else branch and shows the server's msg as a toast.
                if (code.equals("000000")) {
                    try {
                        mList = getOrders(o.toString());
                        // A pull-up adds the new page after the rows already shown. A tab press or
                        // resume makes the new page the adapter's whole list.
                        if (jinru.equals("1")){
                            adapter.setList(mList);
                        }else {
                            adapter.setLists(mList);
                        }
                        // The hint follows the number of rows the adapter holds, so an empty
                        // last page keeps it hidden while earlier pages are shown.
                        if (adapter.getCount()>0){
                            tishi.setVisibility(View.GONE);
                        }else {
                            tishi.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }
                } else {
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    // This mirrors onError: a rejected pull-up steps pageIndex back so that the
                    // failed page is asked for again next time.
                    if (jinru.equals("1")){
                        pageIndex--;
                    }
                    showToastMessage("" + msg);
                }
            }
        });
    }

    /**
     * Turns the reply into one map per order. Each scalar field is read with optString, so a
     * missing key becomes "". The product array is stored as an ArrayList of string maps under
     * "mopbiList". For example, two orders where the first has three products give a list of size
     * 2 whose first mopbiList has size 3.
     */
    public static List<Map<String, Object>> getOrders(String jsonStr) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optJSONArray returns null when "datalist" is absent or is not an array.
            JSONArray data = json.optJSONArray("datalist");
            for (int i = 0; i < data.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject order = data.optJSONObject(i);
                map.put("ordersOrderNo", order.optString("ordersOrderNo"));
                map.put("merchantId", order.optString("merchantId"));
                map.put("merchantName", order.optString("merchantName"));
                map.put("orderStatus", order.optString("orderStatus"));
                map.put("payAmount", order.optString("payAmount"));
                map.put("orderAmount", order.optString("orderAmount"));
                map.put("productFreightAmount", order.optString("productFreightAmount"));
                map.put("invoiceAmount", order.optString("invoiceAmount"));
                map.put("payStatus", order.optString("payStatus"));
                map.put("sendStatus", order.optString("sendStatus"));
                map.put("receiveStatus", order.optString("receiveStatus"));
                JSONArray products = order.optJSONArray("mopbiList");
                List<Map<String, String>> productList = new ArrayList<Map<String, String>>();
                // Each product keeps its id, name, price, count, picture index and unit as
                // strings, plus at most one specification.
                for (int j = 0; j < products.length(); j++) {
                    Map<String, String> map2 = new HashMap<String, String>();
                    JSONObject object = products.optJSONObject(j);
                    map2.put("productId", object.optString("productId"));
                    map2.put("productName", object.optString("productName"));
                    map2.put("productPrice", object.optString("productPrice"));
                    map2.put("productNum", object.optString("productNum"));
                    map2.put("productPicIndex", object.optString("productPicIndex"));
                    map2.put("productNum", object.optString("productNum"));
                    map2.put("unit", object.optString("unit"));
                    JSONArray specificationParamList = object.optJSONArray("specificationParamList");
                    // Only the first entry of specificationParamList is kept. A product with no
                    // such list, or an empty one, has no specification keys in its map.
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
                map.put("mopbiList", productList);
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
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

    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // The page number is advanced before the request goes out, and set back when the load
        // fails. For example, the first pull-up after a tab change asks for page 2.
        pageIndex++;
        baseUrlCard_getorder_for_goods(orderStatus, "" + pageIndex, "1");
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        // A pull-down only closes both indicators. It does not reload anything; a fresh page 1
        // comes only from a tab press or onResume.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }
    private void setListView(){
        // 设置下拉刷新样式
        mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.investPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    }
    /**
     * The "0.00" pattern always prints two decimals, at least one integer digit and no grouping.
     * For example, 0.5 gives "0.50" and 1234.567 gives "1234.57". The decimal separator follows
     * the device's default locale.
     */
    public static String doubleToString(double num){
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        return df.format(num);
    }
}
