/*
 * Binds WifiAp items to list rows. An item with securityType -2 gets a download layout with an
 * underlined link and no holder. Every other item gets the wifi row, whose ViewHolder is kept as
 * the view's tag and rebound on each call. The row shows one of connected text, a progress bar or
 * a connect button. Clicks reach itemListener with the bound position, and layouts, ids, strings
 * and drawables are looked up by name through ResourceUtil.
 */
package com.elbebex.wifilocating.sdk.list;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbebex.wifilocating.sdk.config.model.ItemActionListener;
import com.elbebex.wifilocating.sdk.cache.ApCache;
import com.elbebex.wifilocating.sdk.connect.ResourceUtil;

/**
 * WIFI列表适配器
 */
public final class WifiListAdapter extends BaseListAdapter<WifiAp> {

    /**
     * State sets for the signal icon: encryptedState for secured APs, plainState for open ones.
     */
    public int[] plainState;
    public int[] encryptedState;
    public int[] connectedState;
    /**
     * Package-private; the click listeners read it when a click happens, not when they are
     * created.
     */
    ItemActionListener itemListener;
    /**
     * View ids inside a wifi row that get a ButtonClickListener on each bind; null means none.
     */
    private int[] clickableIds = null;

    public WifiListAdapter(Context context) {
        super(context);
        this.encryptedState = new int[] { ResourceUtil.getAttrId(context, "state_encrypted")};
        this.connectedState = new int[] { ResourceUtil.getAttrId(context, "ap_connected")};
    }

    /**
     * Listeners are attached to the ids each time a row is bound.
     */
    public final void setItemListener(ItemActionListener itemActionListener, int... ids) {
        // Replaces both the listener and the ids from any earlier call.
        itemListener = itemActionListener;
        clickableIds = ids;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // The type follows position only: with 10 items, position 9 is type 0 and positions 0 to 8
        // are type 1, so a recycled view is offered only to positions of its own type.
        return position == getCount() - 1 ? 0 : 1;
    }

    @Override
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // items is non-null here, since getCount is 0 for a null list and no view is requested
        // then.
        WifiAp ap = items.get(position);
        String str1 ;
        if (convertView == null) {
            LayoutInflater from = LayoutInflater.from(context);
            // 下载项
            if (ap.securityType == -2) {
                convertView = from.inflate(ResourceUtil.getLayoutId(context, "download_wifimaster"), parent, false);
                str1 = context.getString(ResourceUtil.getStringId(context, "download_install_complete"));
                SpannableString spannableString = new SpannableString(str1);
                spannableString.setSpan(new UnderlineSpan(), 0, str1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ((TextView) convertView.findViewById(ResourceUtil.getViewId(context, "download"))).setText(spannableString);
                convertView.findViewById(ResourceUtil.getViewId(context, "download")).setOnClickListener(new ItemClickListener(this, position));
                return convertView;
            }

            convertView = from.inflate(ResourceUtil.getLayoutId(context, "wifi_list_item"), parent, false);
            holder = new ViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(ResourceUtil.getViewId(context, "signal"));
            holder.ssidView = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "ap_ssid"));
            holder.statusView = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "tv_connected"));
            holder.connectButton = (Button) convertView.findViewById(ResourceUtil.getViewId(context, "btn_connect"));
            holder.progressBar = (ProgressBar) convertView.findViewById(ResourceUtil.getViewId(context, "connect_pb"));
            convertView.setTag(holder);
        } else if (ap.securityType == -2) {
            return convertView;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Bound on every call, so a recycled row reports the position it now shows.
        if (clickableIds != null && itemListener != null) {
            int length = clickableIds.length;
            for (int elementPos = 0; elementPos < length; elementPos++) {
                int viewId = clickableIds[elementPos];
                // Every registered id must exist in the row, or findViewById returns null here.
                convertView.findViewById(viewId).setOnClickListener(new ButtonClickListener(this, position));
            }
        }
        // An unknown signal clears the icon; otherwise the 0..3 signal level and the secured or
        // open state set decide how the drawable is shown.
        if (ap.getRssi() == Integer.MAX_VALUE) {
            holder.icon.setImageDrawable(null);
        } else {
            holder.icon.setImageLevel(ap.getSignalLevel());
            holder.icon.setImageResource(ResourceUtil.getDrawableId(context, "wifi_signal"));
            holder.icon.setImageState(ap.securityType != 0 ? encryptedState : plainState, true);
        }
        holder.ssidView.setText(ap.ssid);
        // ApCache treats an unknown BSSID as allowed, so only a portal need or a stored false flag
        // shows retry.
        if (ap.getNeedsPortal() || !ApCache.getInstance().isFlagAllowed(ap.bssid)) {
            holder.connectButton.setText(ResourceUtil.getStringId(context, "retry"));
        } else {
            holder.connectButton.setText(ResourceUtil.getStringId(context, "connect_for_free"));
        }
        // Each branch sets all three views, because a recycled row keeps the visibility from its
        // previous item; a favorite AP shows the progress bar just like a connecting one.
        if (ap.isConnected()) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(ResourceUtil.getStringId(context, "connected"));
            holder.connectButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else if (ap.isConnecting() || ap.getFavorite()) {
            new StringBuilder("connect ap:").append(ap.ssid).append(" ").append(position);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.connectButton.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
        } else {
            holder.connectButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);

        }
        return convertView;
    }

}
