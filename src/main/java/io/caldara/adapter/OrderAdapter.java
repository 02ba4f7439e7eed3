/*
 * Binds orders to recycled list rows, styling each row by its order status and showing the club
 * name, the formatted arrival time and the club address. getView stores the row position under a
 * resource-id tag key. onClick maps that tag back to the order and passes it to the
 * ItemClickListener.
 */
package io.caldara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.caldara.R;
import io.caldara.callback.ItemClickListener;
import io.caldara.model.Order;
import io.caldara.util.CommonUtils;
import io.caldara.util.Logger;

import java.util.List;

/**
 * orders adapter
 */
public class OrderAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * A resource id used only as a distinct View.setTag key for the row position.
     */
    private final int orderTagKey = R.drawable.icon_drink;
    private Context context;
    private List<Order> orders;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ItemClickListener<Order> listener;

    public OrderAdapter(Context context, List<Order> orders,
                        ItemClickListener<Order> listener) {
        this.context = context.getApplicationContext();
        this.orders = orders;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    public Order getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the holder stored as the row's
        // plain tag.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_order, null);
            holder = new OrderAdapter.ViewHolder();
            holder.statusLayout = view.findViewById(R.id.status_layout);
            holder.statusText = (TextView) view.findViewById(R.id.line0Tv);
            holder.line1Text = (TextView) view.findViewById(R.id.line1Tv);
            holder.clubName = (TextView) view.findViewById(R.id.line2Tv);
            holder.arriveTime = (TextView) view.findViewById(R.id.line3Tv);
            holder.address = (TextView) view.findViewById(R.id.line4Tv);
            holder.line5Text = (TextView) view.findViewById(R.id.line5Tv);
            view.setTag(holder);
        } else {
            holder = (OrderAdapter.ViewHolder) view.getTag();
        }
        Order order = orders.get(position);


        // Status strings are compared exactly. "waiting" gets the wait colour, text and stop icon,
        // while "plan" and "history" share the processed style with the ok icon. Any other status
        // leaves the background, text and icon as the row last showed them. getStatus must not
        // return null here.
        if (order.getStatus().equals("waiting")) {
            holder.statusLayout.setBackgroundColor(context.getResources().getColor(R.color.order_wait));
            holder.statusText.setText(context.getString(R.string.order_wait));
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_stop, 0, 0, 0);
        } else if (order.getStatus().equals("plan") || order.getStatus().equals("history")) {
            holder.statusLayout.setBackgroundColor(context.getResources().getColor(R.color.order_processed));
            holder.statusText.setText(context.getString(R.string.order_processed));
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ok, 0, 0, 0);
        }
        // The club name and the address both come from order.getClub(), which must be non-null.
        holder.clubName.setText(order.getClub().getName());
        holder.arriveTime.setText(CommonUtils.formatDateWithWeek(order.getArriveAt()));
        holder.address.setText(order.getClub().getAddress());


        // Rebinding overwrites the position tag, so a recycled row always reports its current
        // position.
        view.setTag(orderTagKey, position);
        view.setOnClickListener(this);

        return view;
    }

    static class ViewHolder {
        View statusLayout;
        TextView statusText;
        TextView line1Text;
        TextView clubName;
        TextView arriveTime;
        TextView address;
        TextView line5Text;
    }

    @Override
    public void onClick(View view) {
        try {
            Object tag = view.getTag(orderTagKey);
            if (tag != null && tag instanceof Integer) {
                int position = (Integer) tag;
                // Rejects positions beyond the current list size; exceptions from the lookup or
                // the listener are logged and swallowed.
                if (position < getCount()) {
                    Order order = orders.get(position);
                    if (listener != null) {
                        listener.onItemClick(order, view, position);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
