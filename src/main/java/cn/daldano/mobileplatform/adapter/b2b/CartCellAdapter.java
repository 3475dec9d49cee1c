/*
 * Binds a grouped shopping-cart list. Each CartGroup becomes a header with its title, followed by
 * its CartCell rows, and a footer appears only after the last group. Each row shows product,
 * provider and price, and splits the stored quantity into whole boxes and leftover singles in two
 * editable fields. The plus/minus buttons, the Done key and the text watchers keep those fields
 * consistent and rebuild total = boxes × box size + singles. They write that total back with
 * setQty and pass the cell, with the view that triggered the change, to the AdapterCallBack, which
 * must be set before any row is touched.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.CartCell;
import cn.daldano.mobileplatform.model.b2b.CartGroup;
import cn.daldano.mobileplatform.util.AdapterCallBack;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class CartCellAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Drives group count, headers and rows; null makes the list empty, with no headers or footer.
     */
    private List<CartGroup> cartGroups;
    /**
     * Only its size is read, for the footer count; rows are bound from each group's own cell list.
     */
    private List<CartCell> cartCells;
    /**
     * Receives every checkbox, delete, quantity and promotion event from the rows.
     */
    private AdapterCallBack adapterCallBack;

    /**
     * Groups, cells and callback must all be supplied through the setters before the list binds.
     */
    public CartCellAdapter(Context context) {
        super(context);
    }

    public void setCartGroups(List<CartGroup> cartGroups) {
        this.cartGroups = cartGroups;
    }

    public void setCartCells(List<CartCell> cartCells) {
        this.cartCells = cartCells;
    }

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
    }

    /**
     * The callback still has to be set separately with setAdapterCallBack.
     */
    public CartCellAdapter(Context context, List<CartGroup> cartGroups, List<CartCell> cartCells) {
        super(context);
        this.cartGroups = cartGroups;
        this.cartCells = cartCells;
    }

    @Override
    public int getGroupCount() {
        return cartGroups == null ? 0 : cartGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero when either the group list or this group's cell list is null, so a group without
        // cells still shows its header.
        return cartGroups == null ? 0
                : (cartGroups.get(groupPosition).getCartCells() == null
                ? 0 : cartGroups.get(groupPosition).getCartCells().size());
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group gets a header as soon as groups are set.
        return cartGroups != null;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // Only the last group has a footer; with 3 groups, only position 2 gets one.
        return cartGroups != null && groupPosition == (cartGroups.size() - 1);
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.b2b_cart_adapter_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.b2b_cart_adapter_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.cell_b2b_cart;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        String header = cartGroups.get(groupPosition).getHeader();
        TextView b2bProductRecommendCarouselTitle = (TextView) holder.itemView.findViewById(R.id.b2b_cart_section_header_promotion);
        b2bProductRecommendCarouselTitle.setText(header);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        TextView cardViewCardFooter = (TextView) holder.itemView.findViewById(R.id.b2b_cart_section_footer_promotion);
        // Counts the flat cartCells list rather than this group's cells, so that list must be set
        // as well as the groups.
        cardViewCardFooter.setText("共 " + cartCells.size() + " 件商品");
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        CartCell cartCell = cartGroups.get(groupPosition).getCartCells().get(childPosition);

        TextView b2bCartProductFullnameCn = (TextView) holder.itemView.findViewById(R.id.b2b_cart_product_fullname_cn);
        TextView provideName = (TextView) holder.itemView.findViewById(R.id.provide_name);
        TextView b2bCartBarcodeCode = (TextView) holder.itemView.findViewById(R.id.b2b_cart_barcode_code);
        TextView b2bCartCostSingleSingles = (TextView) holder.itemView.findViewById(R.id.b2b_cart_cost_single_singles);
        ImageButton b2bCartSwitchButton = (ImageButton) holder.itemView.findViewById(R.id.b2b_cart_switch_button);
        ImageButton b2bCartDeleteButton = (ImageButton) holder.itemView.findViewById(R.id.b2b_cart_delete_button);
        CheckBox b2bCartCheckSingle = (CheckBox) holder.itemView.findViewById(R.id.b2b_cart_check_single);
        ImageButton b2bCartSubOButton = (ImageButton) holder.itemView.findViewById(R.id.b2b_cart_sub_o_button);
        ImageButton b2bCartAddOButton = (ImageButton) holder.itemView.findViewById(R.id.b2b_cart_add_o_button);
        EditText b2bCartQtyOInput = (EditText) holder.itemView.findViewById(R.id.b2b_cart_qty_o_input);
        ImageButton b2bCartSubMButton = (ImageButton) holder.itemView.findViewById(R.id.b2b_cart_sub_m_button);
        ImageButton b2bCartAddMButton = (ImageButton) holder.itemView.findViewById(R.id.b2b_cart_add_m_button);
        EditText b2bCartQtyMInput = (EditText) holder.itemView.findViewById(R.id.b2b_cart_qty_m_input);
        TextView b2bCartNumberM = (TextView) holder.itemView.findViewById(R.id.b2b_cart_number_m_label);
        TextView b2bCartNumberO = (TextView) holder.itemView.findViewById(R.id.b2b_cart_number_o_label);

        // The click does not write the selection flag itself; it hands the checkbox and cell to
        // the callback, and the flag read below sets the checked state on the next bind.
        b2bCartCheckSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallBack.startCallBack(b2bCartCheckSingle, cartCell);
            }
        });

        // Only the exact value "Y" shows as checked.
        b2bCartCheckSingle.setChecked(cartCell.getSelectionFlag().equals("Y"));

        b2bCartDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallBack.startCallBack(b2bCartDeleteButton, cartCell);
            }
        });

        b2bCartProductFullnameCn.setText(cartCell.getNameFullCn());
        // Provider is shown as "[code]name".
        provideName.setText("[" + cartCell.getProvider().code + "]" + cartCell.getProvider().name);
        b2bCartBarcodeCode.setText(cartCell.getBarcode() + " / " + cartCell.getCode());

        // A missing single-unit pack gives an empty unit name. The box pack, however, is read
        // directly here and below.
        String packSName = cartCell.getPackS() == null ? "" : cartCell.getPackS().getName();
        b2bCartNumberM.setText("箱数 (内含 " + cartCell.getPackM().getSize() + " " + packSName + ")");
        b2bCartNumberO.setText("零数 (单位 " + packSName + ")");

        // Only "Y" shows and only "N" hides the singles wrapper; any other value leaves whatever
        // visibility the recycled row already had.
        if (cartCell.getOddFlag().equals("Y")) {
            holder.itemView.findViewById(R.id.b2b_cart_s_wrapper).setVisibility(View.VISIBLE);
        } else {
            if (cartCell.getOddFlag().equals("N")) {
                holder.itemView.findViewById(R.id.b2b_cart_s_wrapper).setVisibility(View.GONE);
            }
        }

        // Quantity and price arrive as strings and are parsed on every bind. With price "2.5" and
        // qty "24", the label reads ¥2.5 × 24 = ¥60.00, and only the total is rounded to two
        // places.
        int qty = Integer.parseInt(cartCell.getQty());
        double costSingle = Double.parseDouble(cartCell.getPrice());
        double costSingles = Double.parseDouble(cartCell.getPrice()) * qty;
        b2bCartCostSingleSingles.setText("¥" + costSingle + " × " + qty + " = ¥" + String.format("%.2f", costSingles));

        // Box size in single units: the divisor for the split below and the multiplier whenever
        // the total is rebuilt.
        int packSNumberM = Integer.parseInt(cartCell.getPackM().getSize());

        // split the total quantity into whole boxes and remaining single units
        int qtyNumberM = qty / packSNumberM;
        // With qty 25 and box size 12, this gives 2 boxes and 1 single. These bind-time values are
        // also what the focus listeners restore.
        int qtyNumberO = qty % packSNumberM;
        b2bCartQtyMInput.setText(String.valueOf(qtyNumberM));
        b2bCartQtyOInput.setText(String.valueOf(qtyNumberO));

        // Refuses a step that would bring the total to zero (singles 0, boxes 1) or make boxes
        // negative while singles remain. With box size 12, 3 boxes and 0 singles, the click shows
        // 2 boxes and commits qty 24.
        b2bCartSubMButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b2bCartQtyMInput.getText().toString().isEmpty() || b2bCartQtyOInput.getText().toString().isEmpty()) {
                    Toasty.warning(holder.itemView.getContext(), "不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Integer.parseInt(b2bCartQtyOInput.getText().toString()) == 0) {
                    if (Integer.parseInt(b2bCartQtyMInput.getText().toString()) == 1) {
                        Toasty.warning(holder.itemView.getContext(), "箱数不得小于 1", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (Integer.parseInt(b2bCartQtyMInput.getText().toString()) == 0) {
                    Toasty.warning(holder.itemView.getContext(), "箱数不得小于 0", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The field is updated first and the total is then re-read from both fields, so
                // the box watcher runs before the total is computed.
                b2bCartQtyMInput.setText(Integer.parseInt(b2bCartQtyMInput.getText().toString()) - 1 + "");
                int qty = Integer.parseInt(b2bCartQtyMInput.getText().toString()) * packSNumberM + Integer.parseInt(b2bCartQtyOInput.getText().toString());
                // Uses the price parsed at bind time, not the cell's current price.
                b2bCartCostSingleSingles.setText("¥" + costSingle + " × " + qty + " = ¥" + String.format("%.2f", qty * costSingle));

                cartCell.setQty(qty + "");
                // All four quantity buttons report the singles field as the source view.
                adapterCallBack.startCallBack(b2bCartQtyOInput, cartCell);
            }
        });
        b2bCartAddMButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b2bCartQtyMInput.getText().toString().isEmpty() || b2bCartQtyOInput.getText().toString().isEmpty()) {
                    Toasty.warning(holder.itemView.getContext(), "不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This button stops at 999999 boxes.
                if (Integer.parseInt(b2bCartQtyMInput.getText().toString()) == 999999) {
                    Toasty.warning(holder.itemView.getContext(), "箱数不得大于 999999", Toast.LENGTH_SHORT).show();
                    return;
                }
                b2bCartQtyMInput.setText(Integer.parseInt(b2bCartQtyMInput.getText().toString()) + 1 + "");
                int qty = Integer.parseInt(b2bCartQtyMInput.getText().toString()) * packSNumberM + Integer.parseInt(b2bCartQtyOInput.getText().toString());
                b2bCartCostSingleSingles.setText("¥" + costSingle + " × " + qty + " = ¥" + String.format("%.2f", qty * costSingle));

                cartCell.setQty(qty + "");

                adapterCallBack.startCallBack(b2bCartQtyOInput, cartCell);
            }
        });

        // Keeps the total above zero while typing: if boxes reach 0 while singles is also 0,
        // singles is raised to 1. Setting singles fires the singles watcher, which now sees 1 and
        // makes no change, so the two watchers do not loop.
        TextWatcher b2bCartQtyMInputTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.toString().isEmpty() &&
                        b2bCartQtyOInput.getText() != null && !b2bCartQtyOInput.getText().toString().isEmpty()) {
                    if (Integer.parseInt(s.toString()) == 0 &&
                            Integer.parseInt(b2bCartQtyOInput.getText().toString()) == 0) {
                        b2bCartQtyOInput.setText(String.valueOf(Integer.parseInt(b2bCartQtyOInput.getText().toString()) + 1));
                    }

                }
            }
        };
        // Holders are recycled, so the previous bind's watcher is kept in a view tag and removed
        // before the new one is added. Without this, each rebind would stack another watcher
        // holding an older cell.
        Object oldMWatcher = b2bCartQtyMInput.getTag(R.id.b2b_cart_qty_m_input);
        if (oldMWatcher instanceof TextWatcher) {
            b2bCartQtyMInput.removeTextChangedListener((TextWatcher) oldMWatcher);
        }
        b2bCartQtyMInput.addTextChangedListener(b2bCartQtyMInputTextWatcher);
        b2bCartQtyMInput.setTag(R.id.b2b_cart_qty_m_input, b2bCartQtyMInputTextWatcher);

        // Done on the box field is handled by _lambda$onBindChildViewHolder$0$CartCellAdapter,
        // with this row's fields, box size, price and cell.
        b2bCartQtyMInput.setOnEditorActionListener(new _$$Lambda$CartCellAdapter$KP83DyhA8sOHfiPXK43z8fMI_4w(this, b2bCartQtyMInput, packSNumberM, b2bCartQtyOInput, b2bCartCostSingleSingles, costSingle, cartCell));

        // On any focus change, an empty box field triggers a warning and both fields are reset to
        // the split computed at bind time. This also discards unsaved singles edits. The cell's
        // quantity is not touched here.
        b2bCartQtyMInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (b2bCartQtyMInput.getText() == null || b2bCartQtyMInput.getText().toString().isEmpty()) {
                    Toasty.warning(holder.itemView.getContext(), "不能为空", Toast.LENGTH_SHORT).show();
                    b2bCartQtyMInput.setText(String.valueOf(qtyNumberM));
                    b2bCartQtyOInput.setText(String.valueOf(qtyNumberO));
                }
            }
        });

        // Mirror of the box minus rule: it refuses to go from 0 boxes and 1 single to a zero
        // total, and refuses to make singles negative while boxes remain.
        b2bCartSubOButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b2bCartQtyMInput.getText().toString().isEmpty() || b2bCartQtyOInput.getText().toString().isEmpty()) {
                    Toasty.warning(holder.itemView.getContext(), "不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Integer.parseInt(b2bCartQtyMInput.getText().toString()) == 0) {
                    if (Integer.parseInt(b2bCartQtyOInput.getText().toString()) == 1) {
                        Toasty.warning(holder.itemView.getContext(), "零数不得小于 1", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (Integer.parseInt(b2bCartQtyOInput.getText().toString()) == 0) {
                    Toasty.warning(holder.itemView.getContext(), "零数不得小于 0", Toast.LENGTH_SHORT).show();
                    return;
                }
                b2bCartQtyOInput.setText(Integer.parseInt(b2bCartQtyOInput.getText().toString()) - 1 + "");
                int qty = Integer.parseInt(b2bCartQtyMInput.getText().toString()) * packSNumberM + Integer.parseInt(b2bCartQtyOInput.getText().toString());
                b2bCartCostSingleSingles.setText("¥" + costSingle + " × " + qty + " = ¥" + String.format("%.2f", qty * costSingle));

                cartCell.setQty(qty + "");
                adapterCallBack.startCallBack(b2bCartQtyOInput, cartCell);
            }
        });
        b2bCartAddOButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b2bCartQtyMInput.getText().toString().isEmpty() || b2bCartQtyOInput.getText().toString().isEmpty()) {
                    Toasty.warning(holder.itemView.getContext(), "不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Singles stop at box size minus 1. With box size 12, the button stops at 11, so
                // the next unit has to be added as a box.
                if (Integer.parseInt(b2bCartQtyOInput.getText().toString()) == packSNumberM - 1) {
                    Toasty.warning(holder.itemView.getContext(), "零数必须小于 " + packSNumberM, Toast.LENGTH_SHORT).show();
                    return;
                }
                b2bCartQtyOInput.setText(Integer.parseInt(b2bCartQtyOInput.getText().toString()) + 1 + "");
                int qty = Integer.parseInt(b2bCartQtyMInput.getText().toString()) * packSNumberM + Integer.parseInt(b2bCartQtyOInput.getText().toString());
                b2bCartCostSingleSingles.setText("¥" + costSingle + " × " + qty + " = ¥" + String.format("%.2f", qty * costSingle));

                cartCell.setQty(qty + "");

                adapterCallBack.startCallBack(b2bCartQtyOInput, cartCell);
            }
        });

        // Mirror of the box watcher: if singles reach 0 while boxes is 0, boxes is raised to 1,
        // giving a total of one full box.
        TextWatcher b2bCartQtyOInputTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.toString().isEmpty() &&
                        b2bCartQtyMInput.getText() != null && !b2bCartQtyMInput.getText().toString().isEmpty()) {
                    if (Integer.parseInt(s.toString()) == 0 &&
                            Integer.parseInt(b2bCartQtyMInput.getText().toString()) == 0) {
                        b2bCartQtyMInput.setText(String.valueOf(Integer.parseInt(b2bCartQtyMInput.getText().toString()) + 1));
                    }
                }
            }
        };
        // Same replacement as for the box field, keyed by the singles field's own id so that the
        // two stored watchers never overwrite each other.
        Object oldOWatcher = b2bCartQtyOInput.getTag(R.id.b2b_cart_qty_o_input);
        if (oldOWatcher instanceof TextWatcher) {
            b2bCartQtyOInput.removeTextChangedListener((TextWatcher) oldOWatcher);
        }
        b2bCartQtyOInput.addTextChangedListener(b2bCartQtyOInputTextWatcher);
        b2bCartQtyOInput.setTag(R.id.b2b_cart_qty_o_input, b2bCartQtyOInputTextWatcher);
        // Done on the singles field is handled by _lambda$onBindChildViewHolder$1$CartCellAdapter.
        b2bCartQtyOInput.setOnEditorActionListener(new _$$Lambda$CartCellAdapter$rtnEEMKgpe8fyaC0xOe0_TMpGcQ(this, b2bCartQtyOInput, b2bCartQtyMInput, packSNumberM, b2bCartCostSingleSingles, costSingle, cartCell));

        // Same empty-field reset as the box field, triggered from the singles field.
        b2bCartQtyOInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (b2bCartQtyOInput.getText() == null || b2bCartQtyOInput.getText().toString().isEmpty()) {
                    Toasty.warning(holder.itemView.getContext(), "不能为空", Toast.LENGTH_SHORT).show();
                    b2bCartQtyMInput.setText(String.valueOf(qtyNumberM));
                    b2bCartQtyOInput.setText(String.valueOf(qtyNumberO));
                }
            }
        });


        // A product whose validity code is "N" has every quantity control and the checkbox
        // disabled, its text and labels dimmed to half opacity, and its name prefixed with an
        // expired marker.
        if (cartCell.getValidity().getCode().equals("N")) {
            b2bCartAddMButton.setEnabled(false);
            b2bCartSubMButton.setEnabled(false);
            b2bCartAddOButton.setEnabled(false);
            b2bCartSubOButton.setEnabled(false);
            b2bCartQtyMInput.setEnabled(false);
            b2bCartQtyOInput.setEnabled(false);

            b2bCartAddMButton.setAlpha(0.5f);
            b2bCartSubMButton.setAlpha(0.5f);
            b2bCartAddOButton.setAlpha(0.5f);
            b2bCartSubOButton.setAlpha(0.5f);
            b2bCartQtyMInput.setAlpha(0.5f);
            b2bCartQtyOInput.setAlpha(0.5f);
            b2bCartProductFullnameCn.setAlpha(0.5f);
            b2bCartBarcodeCode.setAlpha(0.5f);
            b2bCartCostSingleSingles.setAlpha(0.5f);

            holder.itemView.findViewById(R.id.b2b_cart_barcode_code_label).setAlpha(0.5f);
            holder.itemView.findViewById(R.id.b2b_cart_cost_single_singles_label).setAlpha(0.5f);
            holder.itemView.findViewById(R.id.b2b_cart_number_m_label).setAlpha(0.5f);
            holder.itemView.findViewById(R.id.b2b_cart_number_o_label).setAlpha(0.5f);

            b2bCartCheckSingle.setEnabled(false);

            b2bCartProductFullnameCn.setText("(已失效) " + cartCell.getNameFullCn());
        } else {
            // Every property changed in the invalid branch is reset here, because a recycled
            // holder may still carry a previous row's disabled, dimmed state.
            b2bCartAddMButton.setEnabled(true);
            b2bCartSubMButton.setEnabled(true);
            b2bCartAddOButton.setEnabled(true);
            b2bCartSubOButton.setEnabled(true);
            b2bCartQtyMInput.setEnabled(true);
            b2bCartQtyOInput.setEnabled(true);

            b2bCartAddMButton.setAlpha(1f);
            b2bCartSubMButton.setAlpha(1f);
            b2bCartAddOButton.setAlpha(1f);
            b2bCartSubOButton.setAlpha(1f);
            b2bCartQtyMInput.setAlpha(1f);
            b2bCartQtyOInput.setAlpha(1f);
            b2bCartProductFullnameCn.setAlpha(1f);
            b2bCartBarcodeCode.setAlpha(1f);
            b2bCartCostSingleSingles.setAlpha(1f);

            holder.itemView.findViewById(R.id.b2b_cart_barcode_code_label).setAlpha(1f);
            holder.itemView.findViewById(R.id.b2b_cart_cost_single_singles_label).setAlpha(1f);
            holder.itemView.findViewById(R.id.b2b_cart_number_m_label).setAlpha(1f);
            holder.itemView.findViewById(R.id.b2b_cart_number_o_label).setAlpha(1f);

            b2bCartCheckSingle.setEnabled(true);

            // Overwrites the name set earlier in this bind, so the final name text always comes
            // from this branch.
            b2bCartProductFullnameCn.setText(cartCell.getNameFullCn());
        }

        // The promotion switch is shown whenever the promotion list is non-null, even if that list
        // is empty.
        if (cartCell.getPromotions() == null) {
            b2bCartSwitchButton.setVisibility(View.GONE);
        } else {
            b2bCartSwitchButton.setVisibility(View.VISIBLE);
        }
        b2bCartSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallBack.startCallBack(b2bCartSwitchButton, cartCell);
            }
        });

    }

    /**
     * Done on the box field commits the typed boxes (boxes x box size + singles): the total is rebuilt, stored on the
     * cell and reported. Other actions return false and keep the default handling.
     */
    boolean _lambda$onBindChildViewHolder$0$CartCellAdapter(EditText b2bCartQtyMInput, int packSNumberM, EditText b2bCartQtyOInput,
                                                          TextView b2bCartCostSingleSingles, double costSingle, CartCell cartCell,
                                                          TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (b2bCartQtyMInput.getText().toString().isEmpty() || b2bCartQtyOInput.getText().toString().isEmpty()) {
                Toasty.warning(v.getContext(), "不能为空", Toast.LENGTH_SHORT).show();
                // Returning true consumes Done even on the warning path, so the default handling
                // does not run.
                return true;
            }
            // With 2 boxes of 12 and 5 singles, numbers is 29, and the label shows the price × 29.
            int numbers = Integer.parseInt(b2bCartQtyMInput.getText().toString()) * packSNumberM + Integer.parseInt(b2bCartQtyOInput.getText().toString());
            b2bCartCostSingleSingles.setText("¥" + costSingle + " × " + numbers + " = ¥" + String.format("%.2f", numbers * costSingle));

            cartCell.setQty(numbers + "");

            adapterCallBack.startCallBack(b2bCartQtyMInput, cartCell);

            return true;
        }
        return false;
    }

    /**
     * Done on the singles field commits the same boxes × box size + singles total as the box
     * field's handler. Here typed singles are not capped at box size: 2 boxes of 12 plus 15
     * singles commits 39.
     */
    boolean _lambda$onBindChildViewHolder$1$CartCellAdapter(EditText b2bCartQtyOInput, EditText b2bCartQtyMInput, int packSNumberM,
                                                          TextView b2bCartCostSingleSingles, double costSingle, CartCell cartCell,
                                                          TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (b2bCartQtyMInput.getText().toString().isEmpty() || b2bCartQtyOInput.getText().toString().isEmpty()) {
                Toasty.warning(v.getContext(), "不能为空", Toast.LENGTH_SHORT).show();
                return true;
            }

            int numbers = Integer.parseInt(b2bCartQtyOInput.getText().toString()) + Integer.parseInt(b2bCartQtyMInput.getText().toString()) * packSNumberM;
            b2bCartCostSingleSingles.setText("¥" + costSingle + " × " + numbers + " = ¥" + String.format("%.2f", numbers * costSingle));
            cartCell.setQty(numbers + "");

            // Both Done handlers report the box field as the source view, unlike the buttons,
            // which report the singles field.
            adapterCallBack.startCallBack(b2bCartQtyMInput, cartCell);

            return true;
        }
        return false;
    }

    public List<CartGroup> getCartGroups() {
        return cartGroups;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<CartCell> getCartCells() {
        return cartCells;
    }

}
