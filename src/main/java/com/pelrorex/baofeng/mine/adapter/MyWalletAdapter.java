/*
 * Binds price rows into item_wallet_product cards and picks, for each row, the text to show from
 * the runtime class of its item. The exchange flag set at construction affects only what a tap
 * does, not how a row is drawn. Taps go to the chargeCallback owner: first the login check, then,
 * for exchange rows, a comparison with the diamond count cached in PreferenceStore, and for
 * recharge rows a call to onCharge. setData replaces the whole list and refreshes.
 */
package com.pelrorex.baofeng.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.viewmodel.CaidouPriceTable;
import com.pelrorex.baofeng.mine.model.RechargeProductItem;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The price rows of the wallet. In exchange mode each row trades diamonds for the lottery
 * partner's currency (CaidouPriceTable); otherwise each row buys diamonds (RechargeProductItem).
 * A row's button asks for a login first, and an exchange the diamonds cannot cover opens the
 * shortage dialog.
 */
public class MyWalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final chargeCallback callback;
    private final boolean exchange;
    /**
     * Typed as List<?> because it holds either row class. A null passed to setData becomes an
     * empty list.
     */
    private List<?> items = new ArrayList<>();

    public MyWalletAdapter(Context context, chargeCallback callback, boolean exchange) {
        this.context = context;
        this.callback = callback;
        this.exchange = exchange;
    }

    public void setData(List<?> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallet_product, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured by the click listener. The listener is set again on every bind, so a reused
        // holder always acts on the item it showed last.
        final Object item = items.get(position);
        TextView titleView = (TextView) holder.itemView.findViewById(R.id.tv_title);
        TextView priceView = (TextView) holder.itemView.findViewById(R.id.tv_desc);
        if (item instanceof CaidouPriceTable) {
            CaidouPriceTable table = (CaidouPriceTable) item;
            titleView.setText(table.getDiamonds() + "钻石");
            priceView.setText(formatAmount(table.getCurrency_258()) + "蓝钻");
        } else {
            RechargeProductItem product = (RechargeProductItem) item;
            titleView.setText(product.getDiamonds() + "钻石");
            // A price of 6.0 shows as ¥6, and 6.5 as ¥6.5.
            priceView.setText("¥" + formatAmount(product.getPrice()));
        }
        holder.itemView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check comes first, so a signed-out user never reaches the diamond
                // comparison or onCharge.
                if (!LoginUtils.isLoggedIn(context)) {
                    callback.loginCallback();
                } else if (exchange && item instanceof CaidouPriceTable) {
                    CaidouPriceTable table = (CaidouPriceTable) item;
                    // The comparison uses the cached count, not a new read. With 50 diamonds
                    // stored, a row costing 60 opens the shortage dialog and a row costing 50
                    // opens the confirm.
                    if (PreferenceStore.getInstance(context).getUserDiamondCount() < table.getDiamonds()) {
                        callback.showLackOfDiamondDialog();
                    } else {
                        callback.showExchangeConfirm(table);
                    }
                } else if (item instanceof RechargeProductItem) {
                    callback.onCharge((RechargeProductItem) item);
                }
            }
        });
    }

    /** 12.0 shows as 12, 12.5 as 12.5. */
    private static String formatAmount(float amount) {
        // A value equal to its long truncation has no fractional part, so it prints without a
        // decimal point.
        return amount == (long) amount ? String.valueOf((long) amount) : String.valueOf(amount);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Implemented by the screen that hosts the list, and called only from row taps.
     */
    public interface chargeCallback {
        void loginCallback();

        void showExchangeConfirm(CaidouPriceTable caidouPriceTable);

        void showLackOfDiamondDialog();

        /** A diamond product was chosen to buy; only the recharge wallet sells them. */
        default void onCharge(RechargeProductItem product) {
        }
    }
}
