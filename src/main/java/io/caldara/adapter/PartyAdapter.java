/*
 * Lays parties out two per list row: row r shows party 2r in the left cell and, when it exists,
 * party 2r+1 in the right cell. Each row keeps two ViewHolders under separate tag keys. Each cell
 * carries its party's index under a third key, so onClick can map a tapped cell straight back into
 * the parties list.
 */
package io.caldara.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.caldara.R;
import io.caldara.callback.ItemClickListener;
import io.caldara.model.Party;
import io.caldara.util.CommonUtils;
import io.caldara.util.Logger;

import java.util.List;

/**
 * Parties adapter, two parties per row
 */
public class PartyAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The three keys are resource ids used only as distinct View.setTag keys: one for each half's
     * holder and one for the party index on each half.
     */
    private final int leftHolderTagKey = R.drawable.icon_money;
    private final int rightHolderTagKey = R.drawable.icon_area;
    private final int partyIndexTagKey = R.drawable.icon_calendar;
    private Context context;
    private List<Party> parties;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ItemClickListener<Party> listener;

    public PartyAdapter(Context context, List<Party> parties,
                        ItemClickListener<Party> listener) {
        this.context = context.getApplicationContext();
        this.parties = parties;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // Rounds up: 5 parties give (5 + 1) / 2 = 3 rows, 4 parties give 2, and an empty list
        // gives 0.
        return (parties.size() + 1) / 2;
    }

    public Party getParty(int position) {
        return parties.get(position);
    }

    @Override
    public Object getItem(int position) {
        // Returns the left-hand party of the row; the right-hand one is reached only through
        // getParty(position * 2 + 1).
        return getParty(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder leftHolder, rightHolder;
        View leftView, rightView;
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_club_detail, null);
            leftView = view.findViewById(R.id.left_party_view);
            leftHolder = new ViewHolder();
            leftHolder.container = leftView;
            leftHolder.icon = (ImageView) leftView.findViewById(R.id.item_icon1);
            leftHolder.name = (TextView) leftView.findViewById(R.id.line1Tv1);
            leftHolder.time = (TextView) leftView.findViewById(R.id.line2Tv1);
            leftHolder.countdown = (TextView) leftView.findViewById(R.id.line3Tv1);
            view.setTag(leftHolderTagKey, leftHolder);

            rightView = view.findViewById(R.id.right_party_view);
            rightHolder = new ViewHolder();
            rightHolder.container = rightView;
            rightHolder.icon = (ImageView) rightView.findViewById(R.id.item_icon2);
            rightHolder.name = (TextView) rightView.findViewById(R.id.line1Tv2);
            rightHolder.time = (TextView) rightView.findViewById(R.id.line2Tv2);
            rightHolder.countdown = (TextView) rightView.findViewById(R.id.line3Tv2);
            view.setTag(rightHolderTagKey, rightHolder);
        } else {
            // On a recycled row the holders come back from their tag keys, while the two cell
            // views are looked up again because they are not cached.
            leftHolder = (ViewHolder) view.getTag(leftHolderTagKey);
            rightHolder = (ViewHolder) view.getTag(rightHolderTagKey);
            leftView = view.findViewById(R.id.left_party_view);
            rightView = view.findViewById(R.id.right_party_view);
        }

        Party party = parties.get(position * 2);
        leftHolder.icon.setImageResource(R.drawable.loading);
        String imageUrl = party.getPosterUrl();
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(imageUrl, leftHolder.icon);
        }
        leftHolder.name.setText(party.getName());
        String time = party.getHoldTime();
        // The last three characters of the start time are dropped for display; times of three
        // characters or fewer are shown unchanged. getHoldTime must not return null.
        if (time.length() > 3) {
            leftHolder.time.setText(time.substring(0, time.length() - 3));
        } else {
            leftHolder.time.setText(time);
        }
        // The countdown is computed from the untrimmed hold time, not the shortened display text.
        leftHolder.countdown.setText(CommonUtils.formatCountdownDays(party.getHoldTime()));
        // The tag holds the party's list index, not the row position.
        leftView.setTag(partyIndexTagKey, position * 2);
        leftView.setOnClickListener(this);

        // With 5 parties, row 2 checks 2 * 2 + 1 = 5 < 5, which fails, so only the left cell is
        // shown.
        if (position * 2 + 1 < parties.size()) {
            rightHolder.container.setVisibility(View.VISIBLE);
            Party nextParty = parties.get(position * 2 + 1);
            // The placeholder is set before loading, so a recycled cell does not keep the previous
            // poster.
            rightHolder.icon.setImageResource(R.drawable.loading);
            String url = nextParty.getPosterUrl();
            if (url != null && !TextUtils.isEmpty(url)) {
                imageLoader.displayImage(url, rightHolder.icon);
            }
            rightHolder.name.setText(nextParty.getName());
            String t = nextParty.getHoldTime();
            // Same trimming as the left cell: an 8-character time keeps its first 5 characters.
            if (t.length() > 3) {
                rightHolder.time.setText(t.substring(0, t.length() - 3));
            } else {
                rightHolder.time.setText(t);
            }
            rightHolder.countdown.setText(CommonUtils.formatCountdownDays(nextParty.getHoldTime()));
            rightView.setTag(partyIndexTagKey, position * 2 + 1);
            rightView.setOnClickListener(this);
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space in the layout.
            rightHolder.container.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    static class ViewHolder {
        View container;
        ImageView icon;
        TextView name;
        TextView time;
        TextView countdown;
    }

    @Override
    public void onClick(View view) {
        try {
            Object tag = view.getTag(partyIndexTagKey);
            if (tag != null && tag instanceof Integer) {
                int position = (Integer) tag;
                // Compared against parties.size() rather than getCount(), because the tag holds a
                // party index, not a row position; failures are logged.
                if (position < parties.size()) {
                    Party party = parties.get(position);
                    if (listener != null) {
                        listener.onItemClick(party, view, position);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
