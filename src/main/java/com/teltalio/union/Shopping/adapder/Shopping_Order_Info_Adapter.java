/*
 * Inflates item_order_product rows and fills them from each product map, with the price prefixed
 * by ¥ and the quantity by x.
 */
package com.teltalio.union.Shopping.adapder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.union.gdsq.R;

import java.util.List;
import java.util.Map;

/**
 * 订单里的商品：名称、单价、数量和单位、第一条规格
 */
public class Shopping_Order_Info_Adapter extends BaseRecyclerAdapter {
	private LayoutInflater inflater;

	/**
	 * Keeps a reference to the given list, not a copy.
	 */
	public Shopping_Order_Info_Adapter(Context context, List<Map<String, String>> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BaseRecyclerViewHolder(inflater.inflate(R.layout.item_order_product, parent, false));
	}

	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
		// The rows look up their TextViews on every bind, because the base holder caches no views.
		Map<String, String> map = list.get(position);
		((TextView) holder.itemView.findViewById(R.id.product_name)).setText(map.get("productName"));
		((TextView) holder.itemView.findViewById(R.id.product_price)).setText("¥" + map.get("productPrice"));
		((TextView) holder.itemView.findViewById(R.id.product_num)).setText("x" + map.get("productNum") + map.get("unit"));
		// Starts empty, so a recycled row loses the previous spec text when this product has no
		// value. With the key name Color and the value Red, the text becomes Color：Red.
		String spec = "";
		if (!TextUtils.isEmpty(map.get("specificationValue"))) {
			spec = map.get("specificationKeyName") + "：" + map.get("specificationValue");
		}
		((TextView) holder.itemView.findViewById(R.id.product_spec)).setText(spec);
	}
}
