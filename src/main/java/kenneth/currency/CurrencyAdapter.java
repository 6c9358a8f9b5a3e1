/*
 * Feeds a RecyclerView with one row per rate: flag, code label, title, a cross price against the
 * base currency and its percentage change, all read from Currency.state and the rate's string
 * fields. onCreateViewHolder inflates a row, RowViewHolder caches its views and forwards taps to
 * the static listeners, and bindRow fills the views. moveItem reorders the list during drags. The
 * list is held by reference, so after setItems or outside edits the caller must notify the adapter
 * to redraw.
 */
package kenneth.currency;

import Kenneth.Currency.R;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class CurrencyAdapter extends RecyclerView.Adapter {
    String tag = "RecycleAdaper";
    /**
     * Static, so the listener last set through any adapter instance serves every row of every
     * instance.
     */
    public static CurrencyAdapter.OnItemClickListener clickListener;
    public static CurrencyAdapter.OnItemLongClickListener longClickListener;

    public void setClickListener(OnItemClickListener clickListener) {
        CurrencyAdapter.clickListener = clickListener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        CurrencyAdapter.longClickListener = longClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        String tag = "ViewHolder";
        LinearLayout row;
        ImageView flagView;
        TextView currencyView;
        TextView titleView;
        TextView priceView;
        TextView changeView;

        /**
         * Looks each row view up once; any of them may be null if the layout lacks the id, which
         * bindRow checks for all but row.
         */
        public RowViewHolder(Context context, View parent) {
            super(parent);

            if (Currency.state.debug) Log.e(tag, "ViewHolder constructor");
            this.row = parent.findViewById(R.id.row);
            this.flagView = parent.findViewById(R.id.ID_IMG_FLAG);
            this.currencyView = parent.findViewById(R.id.ID_TW_CURRENCY);
            this.titleView = parent.findViewById(R.id.ID_TW_TITLE);
            this.priceView = parent.findViewById(R.id.ID_TW_PRICE);
            this.changeView = parent.findViewById(R.id.ID_TW_CHANGE);

            parent.setOnClickListener((View v) -> notifyClick(v));
            parent.setOnLongClickListener((View v) -> notifyLongClick(v));
        }

        /**
         * getAdapterPosition gives NO_POSITION while the holder is being removed or not yet laid
         * out, and such taps are dropped.
         */
        private void notifyClick(View v) {
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && clickListener != null) {
                clickListener.onItemClick(v, position);
            }
        }

        private boolean notifyLongClick(View v) {
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && longClickListener != null) {
                longClickListener.onItemLongClick(v, position);
                // A handled long press is consumed, so no click follows it on release.
                return true;
            }
            // An unhandled long press stays unconsumed, so the normal click may still follow.
            return false;
        }
    }

    Context context;
    private ArrayList items;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as a RowViewHolder, so the cast holds.
        bindRow((RowViewHolder) holder, position);
    }

    /**
     * Parses the rate's strings with Double.parseDouble on every bind, so a non-numeric standard,
     * change or base value throws here. The price block sets price, which the change block then
     * reads, so the two must stay in this order.
     */
    public void bindRow(RowViewHolder holder, int position) {
        String changeText = "";
        Double changeRate = null;
        CurrencyData.Rate rate = (CurrencyData.Rate) items.get(position);

        if (Currency.state.debug) Log.e(tag, "onBindViewHolder : " + rate.sign);

        if (rate != null) {
            // Stripes rows by position: even rows get the first color, odd rows the second.
            holder.row.setBackgroundColor(position % 2 == 0 ? 0xFF000000 : 0xFF333333);

            //보이기
            if (holder.flagView != null)
                holder.flagView.setImageResource(Currency.getFlagRes(rate.sign));
            // With base KRW and useSign on, JPY, IDR and VND read "JPY 100" and the rest "1 USD";
            // with other bases useSign gives "1 USD"; with useSign off only the code shows.
            if (holder.currencyView != null)
                holder.currencyView.setText(Currency.state.baseSign.equals("KRW") ?
                        (Currency.state.useSign ?
                         (rate.sign.equals("JPY") || rate.sign.equals("IDR") || rate.sign.equals("VND")?
                          String.format("%s 100", rate.sign) : String.format("1 %s", rate.sign)) : rate.sign) :
                        (Currency.state.useSign ?
                            String.format("1 %s", rate.sign) :
                            rate.sign
                        )
                );
            if (holder.titleView != null) holder.titleView.setText(Currency.getTitleRes(rate.sign));

            //가격 Display
            // JPY, IDR and VND are scaled by 100 against the other currencies
            Double price = null;
            if (holder.priceView != null) {
                DecimalFormat format2;
                if (Currency.state.baseSign.equals("KRW")) {
                    // Shows the rate's own standard value: below 1,000,000 with two decimals, e.g.
                    // "1320.5" as "1,320.50"; otherwise divided by 1000 with a literal K suffix,
                    // e.g. "1500000" as "1,500K".
                    if (Currency.state.useSign) {
                        format2 = new DecimalFormat("###,##0K");
                        if (Double.parseDouble(rate.standard) < 1000000) {
                            format2 = new DecimalFormat("###,##0.00");
                        }
                        holder.priceView.setText(
                                format2.format(
                                        (Double.parseDouble(rate.standard) < 1000000 ?
                                        Double.parseDouble(rate.standard) : Double.parseDouble(rate.standard) / 1000)
                                )
                        );
                    } else {
                        // Cross price is base value over rate value, e.g. baseStandard "1300" and
                        // standard "1400" give 0.928571.
                        price = Double.parseDouble(Currency.state.baseStandard) / Double.parseDouble(rate.standard);
                        if (Currency.state.baseSign.equals("JPY") || Currency.state.baseSign.equals("IDR") || Currency.state.baseSign.equals("VND")) {
                            if (rate.sign.equals("JPY") || rate.sign.equals("IDR") || rate.sign.equals("VND")) ;
                            else {
                                if (!Currency.state.useSign) price /= 100;
                                else price *= 100;
                            }
                        } else {
                            if (rate.sign.equals("JPY") || rate.sign.equals("IDR") || rate.sign.equals("VND")) {
                                if (Currency.state.useSign) price /= 100;
                                else price *= 100;

                            }
                        }
                        // Fewer decimals as the price grows: 1,000,000 and up is divided by 1000
                        // and shown with K, then two, four, five or six decimals for 1000 and up,
                        // 100 and up, 10 and up, and below; e.g. 12.3456789 shows as "12.34568".
                        if (price >= 1000000) format2 = new DecimalFormat("###,##0K");
                        else if (price >= 1000) {
                            format2 = new DecimalFormat("###,##0.00");
                        } else if (price >= 100) {
                            format2 = new DecimalFormat("###,##0.0000");
                        } else if (price >= 10) {
                            format2 = new DecimalFormat("###,##0.00000");
                        } else {
                            format2 = new DecimalFormat("###,##0.000000");
                        }
                        holder.priceView.setText(
                                price < 1000000 ? format2.format(price) : format2.format(price / 1000)
                        );
                    }
                } else {
                    if (Currency.state.useSign) {
                        // useSign decides the direction: standard / baseStandard, or else baseStandard /
                        // standard.
                        price = Double.parseDouble(rate.standard) / Double.parseDouble(Currency.state.baseStandard);
                    } else {
                        price = Double.parseDouble(Currency.state.baseStandard) / Double.parseDouble(rate.standard);
                    }
                    // Rescales by 100 when exactly one of base and rate is JPY, IDR or VND,
                    // dividing or multiplying by which side it is and by useSign, and leaves the
                    // price alone when both or neither are; e.g. base JPY at "900", rate "1300",
                    // useSign on: 1300 / 900 = 1.4444, times 100 gives 144.4444.
                    if (Currency.state.baseSign.equals("JPY") || Currency.state.baseSign.equals("IDR") || Currency.state.baseSign.equals("VND")) {
                        if (rate.sign.equals("JPY") || rate.sign.equals("IDR") || rate.sign.equals("VND")) ;
                        else {
                            if (!Currency.state.useSign) price /= 100;
                            else price *= 100;
                        }
                    } else {
                        if (rate.sign.equals("JPY") || rate.sign.equals("IDR") || rate.sign.equals("VND")) {
                            if (Currency.state.useSign) price /= 100;
                            else price *= 100;
                        }
                    }
                    if (price >= 1000000) format2 = new DecimalFormat("###,##0K");
                    else if (price >= 1000) {
                        format2 = new DecimalFormat("###,##0.00");
                    } else if (price >= 100) {
                        format2 = new DecimalFormat("###,##0.0000");
                    } else if (price >= 10) {
                        format2 = new DecimalFormat("###,##0.00000");
                    } else {
                        format2 = new DecimalFormat("###,##0.000000");
                    }
                    holder.priceView.setText(
                            price < 1000000 ? format2.format(price) : format2.format(price / 1000)
                    );
                }
            }
            // changeText is the rate's own change string, shown as is in the KRW useSign case.
            if (holder.changeView != null) {
                changeText = rate.change;
                if (Currency.state.baseSign.equals("KRW")) {
                    if (Currency.state.useSign) {
                        changeRate = null;
                    } else {
                        // Builds the previous cross price from each side's value before its change
                        // (standard minus change), applies the same 100 rescaling as the price,
                        // then turns the gap to the current price into a percentage.
                        changeRate = (Double.parseDouble(Currency.state.baseStandard) - Double.parseDouble(Currency.state.baseChange)) /
                                (Double.parseDouble(rate.standard) - Double.parseDouble(rate.change));
                        if (Currency.state.baseSign.equals("JPY") || Currency.state.baseSign.equals("IDR") || Currency.state.baseSign.equals("VND")) {
                            if (rate.sign.equals("JPY") || rate.sign.equals("IDR") || rate.sign.equals("VND")) ;
                            else {
                                if (!Currency.state.useSign) changeRate /= 100;
                                else changeRate *= 100;
                            }
                        } else {
                            if (rate.sign.equals("JPY") || rate.sign.equals("IDR") || rate.sign.equals("VND")) {
                                if (Currency.state.useSign) changeRate /= 100;
                                else changeRate *= 100;
                            }
                        }
                        changeRate = (price - changeRate) / changeRate * 100;
                    }
                } else {
                    // Previous cross price, in the same direction as price; e.g. base 1300 with
                    // change 10, rate 1400 with change 20, useSign off: 1290 / 1380 = 0.934783.
                    if (Currency.state.useSign) {
                        changeRate = (Double.parseDouble(rate.standard) - Double.parseDouble(rate.change)) /
                                (Double.parseDouble(Currency.state.baseStandard) - Double.parseDouble(Currency.state.baseChange));
                    } else {
                        changeRate = (Double.parseDouble(Currency.state.baseStandard) - Double.parseDouble(Currency.state.baseChange)) /
                                (Double.parseDouble(rate.standard) - Double.parseDouble(rate.change));
                    }
                    if (Currency.state.baseSign.equals("JPY") || Currency.state.baseSign.equals("IDR") || Currency.state.baseSign.equals("VND")) {
                        if (rate.sign.equals("JPY") || rate.sign.equals("IDR") || rate.sign.equals("VND")) {
                        } else {
                            if (!Currency.state.useSign) changeRate /= 100;
                            else changeRate *= 100;
                        }
                    } else {
                        if (rate.sign.equals("JPY") || rate.sign.equals("IDR") || rate.sign.equals("VND")) {
                            if (Currency.state.useSign) changeRate /= 100;
                            else changeRate *= 100;
                        }
                    }
                    // Percentage move from the previous to the current cross price; continuing the
                    // example, (0.928571 - 0.934783) / 0.934783 * 100 is about -0.6645.
                    changeRate = (price - changeRate) / changeRate * 100;
                }
                // Color follows the sign of the change: Currency.upBlue swaps the colors used for
                // falls and rises, and zero gets a third color. The KRW useSign case judges the
                // raw change string, and the KRW percentage case compares the unrounded value.
                if (Currency.state.baseSign.equals("KRW")) {
                    if (Currency.state.useSign) {
                        if (Double.parseDouble(changeText) < 0.00) {
                            holder.changeView.setTextColor(
                                    Currency.upBlue ? 0xFFF88888 : 0xFF33B5E5
                            );
                        } else if (Double.parseDouble(changeText) == 0.00) {
                            holder.changeView.setTextColor(0xFFCCCCCC);
                        } else {
                            holder.changeView.setTextColor(
                                    Currency.upBlue ? 0xFF33B5E5 : 0xFFF88888
                            );
                        }
                    } else {
                        if (changeRate < 0.00) {
                            holder.changeView.setTextColor(
                                    Currency.upBlue ? 0xFFF88888 : 0xFF33B5E5
                            );
                        } else if (changeRate == 0.00) {
                            holder.changeView.setTextColor(0xFFCCCCCC);
                        } else {
                            holder.changeView.setTextColor(
                                    Currency.upBlue ? 0xFF33B5E5 : 0xFFF88888
                            );
                        }
                    }
                } else {
                    // Rounds to two decimals before comparing so the color matches the shown text,
                    // e.g. -0.004 rounds to 0.0 and gets the zero color.
                    if (Currency.state.useSign) {
                        if (Math.round(changeRate * 100.0) / 100.0 < 0.00) {
                            holder.changeView.setTextColor(
                                    Currency.upBlue ? 0xFFF88888 : 0xFF33B5E5
                            );
                        } else if (Math.round(changeRate * 100.0) / 100.0 == 0.00) {
                            holder.changeView.setTextColor(0xFFCCCCCC);
                        } else {
                            holder.changeView.setTextColor(
                                    Currency.upBlue ? 0xFF33B5E5 : 0xFFF88888
                            );
                        }
                    } else {
                        if (Math.round(changeRate * 100.0) / 100.0 < 0.00) {
                            holder.changeView.setTextColor(
                                    Currency.upBlue ? 0xFFF88888 : 0xFF33B5E5
                            );
                        } else if (Math.round(changeRate * 100.0) / 100.0 == 0.00) {
                            holder.changeView.setTextColor(0xFFCCCCCC);
                        } else {
                            holder.changeView.setTextColor(
                                    Currency.upBlue ? 0xFF33B5E5 : 0xFFF88888
                            );
                        }
                    }
                }

                DecimalFormat format;
                if (Currency.state.baseSign.equals("KRW")) {
                    if (Currency.state.useSign) {
                        // A raw change above 1000 in magnitude is divided by 1000 and shown with
                        // K, e.g. 2600 as "3K"; smaller ones keep two decimals.
                        format = Math.abs(Double.parseDouble(changeText)) > 1000 ?
                                new DecimalFormat("###,##0K;") : new DecimalFormat("###,##0.00;");
                        holder.changeView.setText(
                                Math.abs(Double.parseDouble(changeText)) > 1000 ?
                                        format.format(Double.parseDouble(changeText) / 1000) : format.format(Double.parseDouble(changeText))
                        );
                    } else {
                        // Percentages above 100,000 in magnitude are divided by 1000 and shown
                        // with K before the % sign.
                        format = Math.abs(changeRate) > 100000 ?
                                new DecimalFormat("###,##0K;") : new DecimalFormat("###,##0.00;");
                        holder.changeView.setText(
                                Math.abs(changeRate) > 100000 ?
                                        String.format("%s%%", format.format(changeRate / 1000)) :
                                        String.format("%s%%", format.format(changeRate))
                        );
                    }
                } else {
                    // Math.round cuts to two decimals before formatting, e.g. -0.6645 becomes
                    // -0.66 and shows as "-0.66%".
                    format = Math.abs(changeRate) > 100000 ?
                            new DecimalFormat("###,##0K;") : new DecimalFormat("###,##0.00;");
                    holder.changeView.setText(
                            Math.abs(changeRate) > 100000 ?
                                    String.format("%s%%", format.format(Math.round(changeRate / 1000 * 100.0) / 100.0)) :
                                    String.format("%s%%", format.format(Math.round(changeRate * 100.0) / 100.0))
                    );
                }
            }
        }
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (Currency.state.debug) Log.e(tag, "onCreateViewHolder");

        Context context = parent.getContext();
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View view = layoutInflater.inflate(R.layout.row, parent, false);
        return new RowViewHolder(context, view);
    }

    /**
     * Swaps the entries at from and to and reports a move, which matches a one-step drag; bad
     * indexes throw from Collections.swap, and the result is always true.
     */
    public boolean moveItem(int from, int to) {
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
        return true;
    }

    /**
     * Replaces the list reference without notifying; the caller must refresh the view.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    public CurrencyAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;

        if (Currency.state.debug) Log.e(tag, "RecycleAdaper constructor, items=" + items.size());
    }
}
