/*
 * Loads the products of one subcategory from the server and shows them in a list where each row
 * can be added to a local cart table. onCreateView reads the subcategory id and name from the
 * fragment arguments and, when a connection is available, posts a request through CustomVolley.
 * Each returned row becomes a SubHeadingRecords whose cart quantity is restored from the local
 * database before the inner SubItemAdapter displays it. The fragment and its adapter share
 * categoryItemsList, the progress dialog and the subcategory fields. The adapter's buttons write
 * quantities to the cart table, refresh the cart badge on CategoriesProdectDetails, and can reload
 * the list once a delivery pincode is entered.
 */
package com.fentevo.bharatmall.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.fentevo.bharatmall.Activitys.CategoriesProdectDetails;
import com.fentevo.bharatmall.Activitys.ProductDetailsActivity;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.ModelClasses.SubHeadingRecords;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.SharedPreferenceManager.PincodeSharf;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.ConnectionDetector;
import com.fentevo.bharatmall.Support.CustomVolley;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerDelete;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerInsert;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerSelect;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerUpdate;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFragmentProductDetails extends Fragment {

    RecyclerView rcSubCategory;
    /**
     * Rows parsed from the server response; the adapter is built over this same list object, and
     * the pincode reload clears and refills it in place.
     */
    ArrayList<SubHeadingRecords> categoryItemsList = new ArrayList<>();
    SubItemAdapter itemAdapter;
    /**
     * Holds the result of filter; it is handed to the adapter by reference, so it is cleared and
     * refilled on every filter call.
     */
    ArrayList<SubHeadingRecords> subSarchItem = new ArrayList<>();
    EditText edit;
    AlertDialogManager alertDialogManager;
    ConnectionDetector cd;
    /**
     * Progress dialog shown while either request is in flight and dismissed in every response
     * path.
     */
    Dialog pd;
    private DataBaseHandlerSelect dbSelect;
    String strsrc;
    /**
     * Read from the "position" argument and sent as SubCategoryID.
     */
    int subCategoryId;
    /**
     * Read from the "items" argument and sent as SubCategory.
     */
    String subCategoryName;
    LinearLayout llnNoresult;
    TextView tx;
    TextView txs;


    /**
     * Sets no arguments, yet initViews reads "position" and "items" from getArguments(), so the
     * caller must attach a Bundle with both keys before the view is created; without one
     * getArguments() returns null.
     */
    public static DynamicFragmentProductDetails newInstance() {
        DynamicFragmentProductDetails fragment = new DynamicFragmentProductDetails();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dynamic_fragment_product_details, container, false);
        // Must run before getCategoryItems, because it fills subCategoryId and subCategoryName,
        // which go into the request parameters.
        initViews(v);
        // The dialog is built before the request starts because getCategoryItems shows it straight
        // away.
        pd = new Dialog(getActivity(), R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        // A transparent window background leaves only the progress layout visible.
        pd.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView tvMessage = pd.findViewById(R.id.id_tv_loadingmsg);
        tvMessage.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Aller_Rg.ttf"));
        tvMessage.setText("Loading ...");
        dbSelect = new DataBaseHandlerSelect(getActivity());
        alertDialogManager = new AlertDialogManager();
        cd = new ConnectionDetector(getActivity());
        // Without a connection no request is made and the list stays empty behind the alert.
        if (cd.isConnectingToInternet()) {
            getCategoryItems();
        } else {
            alertDialogManager.showAlertDialog(getActivity(), "No Connection",
                    "Please check your internet connection.", true);
        }

        return v;
    }
    /**
     * Posts the first-load request; the response appends to categoryItemsList and then creates and
     * attaches a new adapter and layout manager.
     */
    private void getCategoryItems() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Zero price bounds and page index 0 are sent as plain strings, such as "0".
        params.put("SubCategoryID", String.valueOf(subCategoryId));
        params.put("Color", "");
        params.put("MinPrice", 0 + "");
        params.put("MaxPrice", 0 + "");
        params.put("PageIndex", 0 + "");
        // the delivery pincode is sent in the Sort field
        params.put("Sort", PincodeSharf.getPincode(getActivity()) == null ? "" : PincodeSharf.getPincode(getActivity()));
        params.put("Order", "");
        params.put("SubCategory", subCategoryName);
        params.put("AccessKey", ApplicationConfigure.Token);

        if (pd != null) {
            pd.show();
        }
        CustomVolley customVolley = CustomVolley.getInstance();
        customVolley.postVolley(getActivity(), ApplicationConfigure.SubCategoriesUrl, params, "",
                new CustomVolley.IRequestCallbacks() {
                    @Override
                    public void onStringResponse(String response) {
                        // The dialog is closed before parsing so it does not stay on screen
                        // whatever the body holds.
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        if (response != null & !response.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The body must be an object with a "Table" array. A missing or
                                // mistyped field in any row throws JSONException, which ends the
                                // loop: rows added before it stay in the list, but no adapter is
                                // attached.
                                JSONArray arrayItem = jsonObject.getJSONArray("Table");
                                for (int i = 0; i < arrayItem.length(); i++) {
                                    JSONObject item = arrayItem.getJSONObject(i);
                                    SubHeadingRecords record = new SubHeadingRecords();
                                    record.RowNumber = item.getInt("RowNumber");
                                    record.ItemID = item.getDouble("ItemID");
                                    record.ItemName = item.getString("ItemName");
                                    record.SortDesc = item.getString("SortDesc");
                                    record.Price = item.getDouble("Price");
                                    record.OfferPrice = item.getDouble("OfferPrice");
                                    record.IsNew = item.getBoolean("IsNew");
                                    record.PerOff = item.getInt("PerOff");
                                    record.OutofStock = item.getBoolean("OutofStock");
                                    record.BV = item.getDouble("BV");
                                    record.Keyword = item.getString("Keyword");
                                    record.BharatMiles = item.getDouble("BharatMiles");
                                    record.ItemImage = item.getString("ItemImage");
                                    record.OrderQuantatyMax = item.getDouble("OrderQuantatyMax");

                                    // The discount is derived rather than taken from PerOff.
                                    // Example: Price 200, OfferPrice 150 gives 15000 / 200 = 75,
                                    // so Discount is 25. For Price 199 it gives 75.37, truncated
                                    // to 75, so Discount is again 25.
                                    int offerPercent = (int) ((record.OfferPrice * 100) / record.Price);
                                    record.Discount = 100 - offerPercent;
                                    // The quantity already in the local cart is copied onto the
                                    // row so that revisiting the list shows the stepper with the
                                    // stored count.
                                    boolean ItemExist = dbSelect.checkItemForExistence(record.ItemID);
                                    if (ItemExist) {
                                        record.ItemCount = dbSelect.getItemCount(record.ItemID);
                                    } else {
                                        record.ItemCount = 0;
                                    }
                                    categoryItemsList.add(record);
                                }
                                // Switches between the list and the no-result layout depending on
                                // whether any row was parsed.
                                if (categoryItemsList.size() > 0) {
                                    llnNoresult.setVisibility(View.GONE);
                                    rcSubCategory.setVisibility(View.VISIBLE);
                                    itemAdapter = new DynamicFragmentProductDetails.SubItemAdapter(getActivity(), categoryItemsList);
                                    RecyclerView.LayoutManager mLayoutManger = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                    rcSubCategory.setLayoutManager(mLayoutManger);
                                    rcSubCategory.setAdapter(itemAdapter);
                                } else {
                                    rcSubCategory.setVisibility(View.GONE);
                                    llnNoresult.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley failures are shown in a dialog carrying the error's text.
                        alertDialogManager.showAlertDialog(getActivity(), "Status", error.toString(), true);
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });

    }

    private void initViews(View v) {
        rcSubCategory = v.findViewById(R.id.recyclerCateory);
        llnNoresult = v.findViewById(R.id.llnNoresult);
        subCategoryId = getArguments().getInt("position");
        subCategoryName = getArguments().getString("items");
    }

    /**
     * Case-insensitive substring match on ItemName. For example, "RICE" matches "Basmati Rice". It
     * needs itemAdapter, which is only set after a load returned at least one row.
     */
    private void filter(String strsrc) {
        subSarchItem.clear();
        for (SubHeadingRecords item : categoryItemsList) {
            if (item.ItemName.toLowerCase().contains(strsrc.toLowerCase())) {
                subSarchItem.add(item);
            }
        }
        // After this the adapter shows subSarchItem instead of categoryItemsList, so later cart
        // updates in addToCart search only the filtered rows.
        itemAdapter.filterList(subSarchItem);
    }

    /**
     * Binds each SubHeadingRecords to a row and turns Add, plus and minus presses into writes on
     * the local cart table. It also reaches into the fragment for subCategoryId, subCategoryName,
     * pd and the shared list.
     */
    public class SubItemAdapter extends RecyclerView.Adapter<SubItemAdapter.MyView> {
        /**
         * Replaced with the hosting activity on every bind; it is used for toasts, the pincode
         * dialog, preferences and starting the details screen.
         */
        Context context;
        ArrayList<SubHeadingRecords> subCategoryItemsList;
        /**
         * Kept as a field so the OK button inside the pincode dialog can dismiss the dialog that
         * builder.show() returned.
         */
        AlertDialog dialog;
        private DataBaseHandlerInsert dbInsert;
        /**
         * Shadows the fragment's dbSelect, so inside the adapter, including its getCategoryItems,
         * this instance is the one used.
         */
        private DataBaseHandlerSelect dbSelect;
        private DataBaseHandlerUpdate dbUpdate;
        private DataBaseHandlerDelete dbDelete;


        public SubItemAdapter(Context context, ArrayList<SubHeadingRecords> subCategoryItemsList) {
            this.context = context;
            this.subCategoryItemsList = subCategoryItemsList;
        }

        @Override
        public SubItemAdapter.MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            // The database handlers are fetched here, so they are set before any bind or click
            // uses them; each new holder fetches them again.
            dbSelect = DataBaseHandlerSelect.getInstance(context);
            dbInsert = DataBaseHandlerInsert.getInstance(context);
            dbUpdate = DataBaseHandlerUpdate.getInstance(context);
            dbDelete = DataBaseHandlerDelete.getInstance(context);
            View view = LayoutInflater.from(context).inflate(R.layout.subcategoriesfrag, parent, false);
            SubItemAdapter.MyView holder = new SubItemAdapter.MyView(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyView holder, int position) {
            if (holder instanceof MyView) {
                SubHeadingRecords categoryItem = subCategoryItemsList.get(position);
                context = getActivity();
                // txPrice shows the offer price and txOffPrice the original price.
                holder.txPrice.setText(String.valueOf(categoryItem.OfferPrice));
                holder.txOffPrice.setText(String.valueOf(categoryItem.Price));
                holder.txItemName.setText(categoryItem.ItemName);
                // The badge is hidden only at exactly 0; a negative Discount (offer above price)
                // is still shown.
                if (categoryItem.Discount == 0) {
                    holder.btnDiscount.setVisibility(View.GONE);
                } else {
                    holder.btnDiscount.setVisibility(View.VISIBLE);
                    holder.btnDiscount.setText(String.valueOf(categoryItem.Discount) + "% OFF");
                }
                // The holder remembers its current record, and the click handlers reach it through
                // the button tags. Buttons therefore act on whatever record the holder was last
                // bound to, not on a captured position.
                holder.categoryItems = categoryItem;
                // A count of 0 shows as blank text, not "0".
                holder.txBoths.setText(categoryItem.ItemCount > 0 ? categoryItem.ItemCount + "" : "");
                String url = categoryItem.ItemImage;
                Picasso.get().load(url).placeholder(R.drawable.abc).into(holder.itemImage);
                String BValue = "BV " + " : " + categoryItem.BV;
                holder.txBV.setText(BValue);

                holder.btnAdd.setTag(holder);
                holder.btnMinus.setTag(holder);
                holder.btnPlus.setTag(holder);
                holder.btnProductDetails.setTag(holder);
                // ItemCount 0 shows the Add button; any other count shows the plus/minus stepper
                // instead.
                if (categoryItem.ItemCount == 0) {
                    holder.llnproductIncreaseDecrease.setVisibility(View.GONE);
                    holder.btnAdd.setVisibility(View.VISIBLE);
                } else {
                    holder.llnproductIncreaseDecrease.setVisibility(View.VISIBLE);
                    holder.btnAdd.setVisibility(View.GONE);
                }
                holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty saved pincode blocks adding. A dialog asks for the pincode, and
                        // the item is not added on that path, so the user presses Add again after
                        // the reload.
                        if (PincodeSharf.getPincode(context).isEmpty()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            View convertView = inflater.inflate(R.layout.pincode, null);
                            EditText editPincode = convertView.findViewById(R.id.editPin);
                            Button btnOkay = convertView.findViewById(R.id.btnOkay);
                            LinearLayout linnerPincode = convertView.findViewById(R.id.linnerPincode);
                            btnOkay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (editPincode.getText().toString().isEmpty()) {
                                        Toast.makeText(context, "Please enter delivery pincode .", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Writes the pincode synchronously with commit under
                                        // "Pincode" in "SavePincode", then passes the same text
                                        // directly to the reload.
                                        SharedPreferences sharedPref = context.getSharedPreferences("SavePincode", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPref.edit();
                                        editor.putString("Pincode", editPincode.getText().toString());
                                        editor.commit();
                                        getCategoryItems(editPincode.getText().toString());
                                        dialog.dismiss();
                                    }
                                }
                            });
                            builder.setView(convertView);
                            dialog = builder.show();
                        } else {
                            Button buttonView = (Button) v;
                            MyView holders = (MyView) buttonView.getTag();
                            final SubHeadingRecords CartItem = holders.categoryItems;
                            // The new quantity is built on the count stored in the database, not
                            // the row's ItemCount, so repeated taps add one to the stored value
                            // each time.
                            int countItem = dbSelect.getItemCount(CartItem.ItemID);
                            int cartCountNew = countItem + 1;
                            addToCart(cartCountNew, CartItem, holders);
                            holder.llnproductIncreaseDecrease.setVisibility(View.VISIBLE);
                            holder.btnAdd.setVisibility(View.GONE);
                        }
                    }
                });

                holder.btnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button buttonView = (Button) v;
                        MyView holders = (MyView) buttonView.getTag();
                        final SubHeadingRecords item = holders.categoryItems;
                        // From a stored count of 0 this gives -1, which addToCart ignores. From 1
                        // it gives 0, which removes the item from the cart.
                        int count = dbSelect.getItemCount(item.ItemID);
                        int cartCount = count - 1;
                        addToCart(cartCount, item, holders);
                    }
                });

                holder.btnPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button buttonView = (Button) v;
                        MyView holders = (MyView) buttonView.getTag();
                        final SubHeadingRecords item = holders.categoryItems;
                        int count = dbSelect.getItemCount(item.ItemID);
                        int cartCount = count + 1;
                        // a maximum of 0 means no limit
                        if (categoryItem.OrderQuantatyMax < cartCount) {
                            if (categoryItem.OrderQuantatyMax != 0) {
                                Toast.makeText(context, "You have crossed Maximum limit to Add this Product.", Toast.LENGTH_SHORT).show();
                            } else {
                                addToCart(cartCount, item, holders);
                            }

                        } else {
                            addToCart(cartCount, item, holders);
                        }
                    }
                });

                holder.btnProductDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag was set on the card view itself, so the cast to CardView matches
                        // the view the listener is attached to.
                        CardView buttonView = (CardView) v;
                        MyView holders = (MyView) buttonView.getTag();
                        final SubHeadingRecords item = holders.categoryItems;
                        Intent intent = new Intent(context, ProductDetailsActivity.class);
                        // ItemID is passed as a double extra under "details", along with the
                        // current pincode.
                        intent.putExtra("details", item.ItemID);
                        intent.putExtra("Pincode", PincodeSharf.getPincode(context));
                        context.startActivity(intent);

                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 if the list is null.
            return subCategoryItemsList == null ? 0 : subCategoryItemsList.size();
        }

        /**
         * Repeats the fragment's request but sends the given pincode in the Sort field. It clears
         * and refills the shared list, then installs a new adapter.
         */
        private void getCategoryItems(String pincode) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("SubCategoryID", String.valueOf(subCategoryId));
            params.put("Color", "");
            params.put("MinPrice", 0 + "");
            params.put("MaxPrice", 0 + "");
            params.put("PageIndex", 0 + "");
            params.put("Sort", pincode == null ? "" : pincode);
            params.put("Order", "");
            params.put("SubCategory", subCategoryName);
            params.put("AccessKey", ApplicationConfigure.Token);

            if (pd != null) {
                pd.show();
            }
            CustomVolley customVolley = CustomVolley.getInstance();
            customVolley.postVolley(getActivity(), ApplicationConfigure.SubCategoriesUrl, params, "",
                    new CustomVolley.IRequestCallbacks() {
                        @Override
                        public void onStringResponse(String response) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            // The response is handled the same way as the first load, except that
                            // the shared list is reset first.
                            if (response != null & !response.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray arrayItem = jsonObject.getJSONArray("Table");
                                    // The shared list is cleared before being refilled, so
                                    // reloading with a new pincode does not duplicate rows, and
                                    // this adapter, which shows it, is told. The first-load
                                    // request does not clear it, so calling that one again would
                                    // append.
                                    categoryItemsList.clear();
                                    notifyDataSetChanged();
                                    for (int i = 0; i < arrayItem.length(); i++) {
                                        JSONObject item = arrayItem.getJSONObject(i);
                                        SubHeadingRecords record = new SubHeadingRecords();
                                        record.RowNumber = item.getInt("RowNumber");
                                        record.ItemID = item.getDouble("ItemID");
                                        record.ItemName = item.getString("ItemName");
                                        record.SortDesc = item.getString("SortDesc");
                                        record.Price = item.getDouble("Price");
                                        record.OfferPrice = item.getDouble("OfferPrice");
                                        record.IsNew = item.getBoolean("IsNew");
                                        record.PerOff = item.getInt("PerOff");
                                        record.OutofStock = item.getBoolean("OutofStock");
                                        record.BV = item.getDouble("BV");
                                        record.Keyword = item.getString("Keyword");
                                        record.BharatMiles = item.getDouble("BharatMiles");
                                        record.ItemImage = item.getString("ItemImage");
                                        record.OrderQuantatyMax = item.getDouble("OrderQuantatyMax");

                                        int offerPercent = (int) ((record.OfferPrice * 100) / record.Price);
                                        record.Discount = 100 - offerPercent;
                                        // Uses the adapter's dbSelect, which onCreateViewHolder
                                        // has already set, since this method only runs from a
                                        // row's click.
                                        boolean ItemExist = dbSelect.checkItemForExistence(record.ItemID);
                                        if (ItemExist) {
                                            record.ItemCount = dbSelect.getItemCount(record.ItemID);
                                        } else {
                                            record.ItemCount = 0;
                                        }
                                        categoryItemsList.add(record);
                                    }
                                    // Only a non-empty result rebuilds the adapter. The no-result
                                    // layout's visibility is not changed on this path.
                                    if (categoryItemsList.size() > 0) {
                                        itemAdapter = new DynamicFragmentProductDetails.SubItemAdapter(getActivity(), categoryItemsList);
                                        RecyclerView.LayoutManager mLayoutManger = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                        rcSubCategory.setLayoutManager(mLayoutManger);
                                        rcSubCategory.setAdapter(itemAdapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            alertDialogManager.showAlertDialog(getActivity(), "Status", error.toString(), true);
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    });

        }

        /**
         * Stores the given list by reference, not as a copy, and rebinds all rows.
         */
        public void filterList(ArrayList<SubHeadingRecords> filterlist) {
            this.subCategoryItemsList = filterlist;
            notifyDataSetChanged();
        }

        /**
         * Caches one row's views and the record currently bound to it.
         */
        public class MyView extends RecyclerView.ViewHolder {
            TextView txItemName;
            TextView txPrice, txOffPrice;
            ImageView itemImage;
            LinearLayout llnproductIncreaseDecrease;
            Button btnAdd, btnPlus, btnMinus;
            TextView txBoths, txBV;
            LinearLayout llnCategoriesItems;
            SubHeadingRecords categoryItems;
            Button btnDiscount;
            CardView btnProductDetails;


            public MyView(View itemView) {
                super(itemView);
                txItemName = itemView.findViewById(R.id.txSubItemName);
                txOffPrice = itemView.findViewById(R.id.txOffPrice);
                txPrice = itemView.findViewById(R.id.txSubPrice);
                itemImage = itemView.findViewById(R.id.itemImage);
                llnproductIncreaseDecrease = itemView.findViewById(R.id.llnproductIncreaseDecrease);
                btnAdd = itemView.findViewById(R.id.btnAdd);
                btnPlus = itemView.findViewById(R.id.btnPlus);
                btnMinus = itemView.findViewById(R.id.btnMinus);
                txBoths = itemView.findViewById(R.id.txtboths);
                // Starts with an empty record until onBindViewHolder assigns the real one.
                categoryItems = new SubHeadingRecords();
                txBV = itemView.findViewById(R.id.txBV);
                btnProductDetails = itemView.findViewById(R.id.btnProductDetails);
                btnDiscount = itemView.findViewById(R.id.btnDiscount);


            }
        }

        /**
         * Applies a new quantity for one item to the row text, to the matching list entry and to
         * the cart table. Negative counts return immediately. For 0, the item's cart row is
         * deleted. For a positive count, the record is updated if it is already stored and
         * inserted otherwise. Every stored change ends with countTotalItemInCarts.
         */
        public void addToCart(int count, SubHeadingRecords record, MyView view) {
            int itemCount = 0;
            if (count >= 0) {
                itemCount = count;
            } else {
                return;
            }
            view.txBoths.setText(itemCount > 0 ? itemCount + "" : "");
            for (SubHeadingRecords item : subCategoryItemsList) {
                // Matches on exact double equality of ItemID and stops at the first match.
                if (item.ItemID == record.ItemID) {
                    item.ItemCount = itemCount;
                    break;
                }
            }
            if (itemCount == 0) {
                view.btnAdd.setVisibility(View.VISIBLE);
                // The key is the string form of a double, so an ItemID of 12 is passed as "12.0".
                dbDelete.deleteItemFromCart(String.valueOf(record.ItemID));
                countTotalItemInCarts();
            } else {
                // ItemCount is set on the record before it is written, so the stored row carries
                // the new quantity.
                record.ItemCount = itemCount;
                if (dbSelect.checkItemForExistence(record.ItemID)) {
                    dbUpdate.updateRecordInMyCartTable(record);
                    countTotalItemInCarts();
                } else {
                    dbInsert.addRecordinMyCartTable(record);
                    countTotalItemInCarts();
                }
            }
        }

        /**
         * Pushes the value returned for the "MyCart" table to CategoriesProdectDetails through its
         * static getInstance. It then rebinds every row, so the Add button and stepper follow each
         * record's updated ItemCount.
         */
        public void countTotalItemInCarts() {
            int cartCount = dbSelect.getTotlaInsertedRow("MyCart");
            CategoriesProdectDetails.getInstance().setItemCountToCart(cartCount);
            notifyDataSetChanged();
        }
    }
}
