/*
 * Provides a product search screen that asks a remote service for name suggestions on each
 * keystroke and fetches full product rows for a chosen name or for the typed text. Suggestions
 * fill searchProductList, which backs the AutoCompleteAdapter dropdown. Full results fill
 * categoryItemsList, which SearchProductAdapter shows in the RecyclerView. The adapter's add, plus
 * and minus buttons write quantities to the local MyCart table through the database handlers and
 * then refresh the cart badge. Both kinds of request share one progress dialog, pd, and
 * getControls must bind the views before any listener or request uses them.
 */
package com.fentevo.bharatmall.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view references, the two result lists and the shared dialog. The inner adapters reach
 * back into these fields, for example txtCart for the badge.
 */
public class SearchProductActivity extends AppCompatActivity
{

    /**
     * Passed as the request tag for suggestion calls, so those requests are grouped under this
     * class's simple name.
     */
    private static String TAG = SearchProductActivity.class.getSimpleName();
    AutoCompleteTextView editSearchProduct;
    RecyclerView scrrecycler;
    TextView txtCart;
    private List<String> searchProductList = new ArrayList<>();
    ImageView imgBack;
    LinearLayout llnNoresult;

    private String str;
    /**
     * Static handle to the screen, set in onResume so other code can reach the running screen
     * through getInstance.
     */
    public static SearchProductActivity instance;

    int itemId;

    private AlertDialogManager alertDialogManager;
    /**
     * One loading dialog shared by every request on this screen. It is not cancelable, so only a
     * dismiss call in a callback hides it.
     */
    Dialog pd;
    private DataBaseHandlerSelect dbSelect;

    /**
     * Filled by both full-search methods and given to SearchProductAdapter by reference, so
     * clearing it empties the list the adapter reads.
     */
    List<SubHeadingRecords> categoryItemsList=new ArrayList<>();

    ImageView btnSearch,btnCart;

    private ConnectionDetector cd;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach_product);

        // Binds the views first, because the listeners and the badge update below call methods on
        // these fields.
        getControls();


        // The dialog gets the progress layout and a transparent window background, so only the
        // layout's own content is drawn over the screen.
        pd = new Dialog(SearchProductActivity.this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        TextView tvLoadingMsg = pd.findViewById(R.id.id_tv_loadingmsg);

        // Loads the regular font from the app's assets for the loading message.
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/" + "Aller_Rg.ttf");
        tvLoadingMsg.setTypeface(customFont);

        tvLoadingMsg.setText("Loading ...");

        //initializing controls
        alertDialogManager=new AlertDialogManager();
        dbSelect=new DataBaseHandlerSelect(this);
        cd=new ConnectionDetector(this);
        // Shows the badge as soon as the screen opens, using the value the local database holds
        // for the MyCart table.
        setItemCountToCart(dbSelect.getTotlaInsertedRow("MyCart"));

        editSearchProduct.requestFocusFromTouch();


        // Tapping the field hides the result list so the suggestion dropdown can be seen.
        editSearchProduct.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                scrrecycler.setVisibility(View.GONE);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The search button runs a full search on the raw field text, including an empty
                // string.
                getSearchRecordss(editSearchProduct.getText().toString());
            }
        });


        btnCart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent in=new Intent(SearchProductActivity.this,CartActivity.class);
                startActivity(in);
            }
        });


        // Fires a suggestion request on every text change, so typing "soap" sends four requests,
        // one per letter.
        editSearchProduct.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Without a connection, an alert is raised for each keystroke instead of a
                // request.
                if(cd.isConnectingToInternet())
                {
                    // Reads the field itself, not s, and skips the request once the field is
                    // cleared, so deleting the last character sends nothing.
                    if(!editSearchProduct.getText().toString().isEmpty())
                    {
                        getSearchProduct();
                    }
                }
                else
                {
                    alertDialogManager.showAlertDialog(SearchProductActivity.this,"No Connection","Please check your internet connection.",true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Set on each resume, so getInstance returns null until this screen has resumed at least
        // once.
        instance=SearchProductActivity.this;
        setItemCountToCart(dbSelect.getTotlaInsertedRow("MyCart"));
        // When the user comes back from the cart or details screen, the search is rerun so each
        // row's quantity is reread from the local cart.
        if(!editSearchProduct.getText().toString().isEmpty())
        {
            getSearchRecords(editSearchProduct.getText().toString());
        }
    }

    /**
     * Returns the last screen stored by onResume, which may be a screen that is no longer in
     * front.
     */
    public static SearchProductActivity getInstance() {
        return instance;
    }

    /**
     * To SetCart ItemCount
     *
     * @param count
     */
    public void setItemCountToCart(int count) {

        // A count of zero hides the badge. Any other value shows it as text in the bold font.
        if (count == 0) {
            txtCart.setVisibility(View.GONE);
        } else {
            txtCart.setVisibility(View.VISIBLE);
            txtCart.setText(String.valueOf(count));

            // The bold font is loaded from the assets again on each call with a nonzero count.
            Typeface tvCustomfontBold = Typeface.createFromAsset(this.getAssets(), "fonts/" + "Aller_Bd.ttf");
            txtCart.setTypeface(tvCustomfontBold);

            Log.d("error", "");
        }
    }

    /**
     * Looks up the views by ID in the content view set in onCreate, so it must run after
     * setContentView.
     */
    private void getControls()
    {
        editSearchProduct=findViewById(R.id.editSearchProduct);
        scrrecycler=findViewById(R.id.scrrecycler);
        txtCart=findViewById(R.id.tvCart);
        imgBack=findViewById(R.id.imgBack);
        llnNoresult=findViewById(R.id.llnNoresult);
        btnSearch=findViewById(R.id.btnSearch);
        btnCart=findViewById(R.id.btnCart);

    }

    /**
     * Sends the current field text as the Prefix, then rebuilds the dropdown from the ItemName of
     * each row in the reply's Table array.
     */
    private void getSearchProduct()
    {
        final HashMap<String, String> postParam = new HashMap<>();

        postParam.put("Prefix",editSearchProduct.getText().toString());
        postParam.put("AccessKey", ApplicationConfigure.Token);


        // The callbacks below run when the request finishes, after other keystrokes may already
        // have sent newer requests.
        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.AutoCompleteProductSearch,postParam,TAG,new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response)
            {
                // This dialog is never shown by the suggestion request itself. The check hides the
                // dialog if a full search shown it and is still waiting.
                if(pd != null && pd.isShowing())
                {
                    pd.dismiss();
                }

                if (response != null && !response.isEmpty())
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response);


                        // A reply of exactly an empty object means no suggestions. It closes the
                        // dropdown and shows the no-result panel.
                        if (jsonObject.toString().equalsIgnoreCase("{}"))
                        {
                           // the earlier prefix's suggestions go too
                           searchProductList.clear();
                           editSearchProduct.dismissDropDown();
                           llnNoresult.setVisibility(View.VISIBLE);
                        }
                        else
                        {

                            // Any other object must hold a Table array, or getJSONArray throws and
                            // the catch below shows the error text.
                            llnNoresult.setVisibility(View.GONE);



                            JSONArray table = jsonObject.getJSONArray("Table");


                            // Old suggestions are dropped before the new ones are added. The
                            // adapter holds this same list, so its count changes at once.
                            searchProductList.clear();

                            for (int i = 0; i < table.length(); i++)
                            {

                                JSONObject obj = table.getJSONObject(i);
                                searchProductList.add(obj.getString("ItemName"));

                            }
                        }

                        // If the list is empty, no new adapter is set and the old adapter, holding
                        // this same emptied list, stays in place.
                        if (searchProductList.size() > 0)
                        {
                            AutoCompleteAdapter adapter = new AutoCompleteAdapter(SearchProductActivity.this, R.layout.autocompletetext, searchProductList);
                            // A threshold of one lets the dropdown open after a single typed
                            // character.
                            editSearchProduct.setThreshold(1);
                            editSearchProduct.setAdapter(adapter);

 /*To Set Width of AutoCompleteTextView same as Width of Window*/
                            Point size = new Point();
                            // The dropdown is made as wide as the display in pixels, as read from
                            // the window's default display.
                            getWindowManager().getDefaultDisplay().getSize(size);
                            editSearchProduct.setDropDownWidth(size.x);

                            // The listener is set again with every reply. A tap on a suggestion
                            // runs the full search for that exact name.
                            editSearchProduct.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                {
                                    if (!editSearchProduct.getText().toString().trim().isEmpty())
                                    {
                                        // Takes the tapped name from the adapter, not from the
                                        // field, so the search uses the full suggestion text.
                                        String value = String.valueOf(parent.getAdapter().getItem(position));
                                        getSearchRecords(value);
                                    }
                                }
                            });
                        }

                    }
                    catch (Exception e)
                    {
                        // Catches any exception, including a missing key or a bad array, and shows
                        // its text in an alert.
                        e.printStackTrace();
                        alertDialogManager.showAlertDialog(SearchProductActivity.this,"Error",e.toString(),true);

                        if(pd != null && pd.isShowing())
                        {
                            pd.dismiss();
                        }
                    }
                }
                else
                {
                    // A null or empty reply raises an alert but leaves the current suggestions as
                    // they were.
                    alertDialogManager.showAlertDialog(SearchProductActivity.this,"Error","Response is Empty.",true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                alertDialogManager.showAlertDialog(SearchProductActivity.this,"Error",error.toString(),true);

                if(pd != null && pd.isShowing())
                {
                    pd.dismiss();
                }
            }
        });

    }

    /**
     * Runs a full search for one name, used by a tapped suggestion and by onResume, and rebuilds
     * the result list from the reply.
     */
    private void getSearchRecords(String SearchField)
    {
        final HashMap<String, String> postParam = new HashMap<>();

        // Fixed filter values send zero for the ID, page and price limits and empty text for the
        // colour and order.
        postParam.put("SubCategoryID","0");
        postParam.put("Color", "");
        postParam.put("MinPrice", "0");
        postParam.put("MaxPrice", "0");
        postParam.put("PageIndex", "0");
        // The saved pincode is sent under the Sort key. If getPincode returns null, an empty
        // string is sent instead.
        postParam.put("Sort",PincodeSharf.getPincode(SearchProductActivity.this)==null?"":PincodeSharf.getPincode(SearchProductActivity.this));
        postParam.put("Order", "");
        postParam.put("SubCategory",SearchField);
        postParam.put("AccessKey", ApplicationConfigure.Token);

        // The dialog is shown before the request is sent, and every callback path below hides it
        // again.
        if (pd != null)
        {
            pd.show();
        }

        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.SubCategoriesUrl, postParam,"",new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response)
            {

                // Dismissed before the reply is checked, so an empty reply also leaves the dialog
                // hidden.
                if(pd != null && pd.isShowing())
                {
                    pd.dismiss();
                }

                if (response != null && !response.isEmpty())
                {


                    // The dialog was already hidden just above, so this check finds it hidden and
                    // does nothing.
                    if (pd != null && pd.isShowing())
                    {
                        pd.dismiss();
                    }

                    try
                    {

                    JSONObject jObj = new JSONObject(response);
                    // The reply must hold a Table array. A missing key throws JSONException and
                    // goes to the catch below.
                    JSONArray allItemsArray = jObj.getJSONArray("Table");

                    // The list is cleared before parsing. If a row fails to parse partway through,
                    // the list keeps only the rows read so far.
                    categoryItemsList.clear();

                    for (int i = 0; i < allItemsArray.length(); i++) {

                        JSONObject jitem = allItemsArray.getJSONObject(i);

                        SubHeadingRecords obj = new SubHeadingRecords();
                        obj.RowNumber = jitem.getInt("RowNumber");
                        obj.ItemID = jitem.getDouble("ItemID");
                        obj.ItemName = jitem.getString("ItemName");
                        obj.SortDesc = jitem.getString("SortDesc");
                        obj.Price = jitem.getDouble("Price");
                        obj.OfferPrice = jitem.getDouble("OfferPrice");
                        obj.IsNew = jitem.getBoolean("IsNew");
                        obj.PerOff = jitem.getInt("PerOff");
                        obj.OutofStock = jitem.getBoolean("OutofStock");
                        obj.BV = jitem.getInt("BV");
                        obj.Keyword = jitem.getString("Keyword");
                        obj.BharatMiles = jitem.getDouble("BharatMiles");
                        obj.ItemImage = jitem.getString("ItemImage");
                        // The quantity text shown in each row comes from the TotalQuantity key.
                        // The stock limit used by the plus button comes from StockQuantity.
                        obj.AvailableQTY = jitem.getString("TotalQuantity");

                        obj.StockQuantity = jitem.getDouble("StockQuantity");
                        obj.OrderQuantatyMax = jitem.getDouble("OrderQuantatyMax");
                        // The discount percent is rounded toward zero. For example, a Price of 300
                        // and an OfferPrice of 199 give 19900 / 300 = 66.33, cast to 66, so
                        // Discount is 34.
                        obj.Discount =  100 - (int) ((100 * obj.OfferPrice) / obj.Price);

                        // The quantity is read from the local cart, so items already in the cart
                        // show their count in the new results.
                        if(dbSelect.checkItemForExistence(obj.ItemID))
                        {
                            obj.ItemCount=dbSelect.getItemCount(obj.ItemID);
                        }
                        else
                        {
                            obj.ItemCount=0;
                        }

                        categoryItemsList.add(obj);
                    }

                    // A new adapter and layout manager are set for each reply, which replaces any
                    // rows and scroll position from before.
                    if (categoryItemsList.size() > 0)
                    {

                        scrrecycler.setVisibility(View.VISIBLE);
                        llnNoresult.setVisibility(View.GONE);
                        SearchProductAdapter subCategoriAdapter = new SearchProductAdapter(SearchProductActivity.this, categoryItemsList);
                        scrrecycler.setLayoutManager(new LinearLayoutManager(SearchProductActivity.this, LinearLayoutManager.VERTICAL, false));
                        scrrecycler.setAdapter(subCategoriAdapter);
                    }
                    else
                    {
                        // An empty Table array shows the no-result panel and hides the list.
                        llnNoresult.setVisibility(View.VISIBLE);
                        scrrecycler.setVisibility(View.GONE);

                    }

                }
                catch (JSONException e)
                {
                    // A parse failure shows the exception text. The list keeps whatever rows were
                    // added before the failure.
                    alertDialogManager.showAlertDialog(SearchProductActivity.this,"Error",e.toString(),true);
                    e.printStackTrace();

                    if(pd != null && pd.isShowing())
                    {
                        pd.dismiss();
                    }
                }
            }
                else
                {
                    // An empty reply only raises an alert. The dialog was already hidden at the
                    // top of this callback.
                    alertDialogManager.showAlertDialog(SearchProductActivity.this,"Error","Response is Empty.",true);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                alertDialogManager.showAlertDialog(SearchProductActivity.this,"Error",error.toString(),true);

                if(pd != null && pd.isShowing())
                {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Full search used by the search button. It sends the same request as getSearchRecords. The
     * dialog is dismissed by every reply, an empty one too.
     */
    private void getSearchRecordss(String SearchField)
    {
        // The request body is built the same way as in getSearchRecords, including the pincode
        // under Sort.
        final HashMap<String, String> postParam = new HashMap<>();

        postParam.put("SubCategoryID","0");
        postParam.put("Color", "");
        postParam.put("MinPrice", "0");
        postParam.put("MaxPrice", "0");
        postParam.put("PageIndex", "0");
        postParam.put("Sort",PincodeSharf.getPincode(SearchProductActivity.this)==null?"":PincodeSharf.getPincode(SearchProductActivity.this));
        postParam.put("Order", "");
        postParam.put("SubCategory",SearchField);
        postParam.put("AccessKey", ApplicationConfigure.Token);

        if (pd != null)
        {
            pd.show();
        }

        CustomVolley.getInstance().postVolley(this, ApplicationConfigure.SubCategoriesUrl, postParam,"",new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response)
            {


                // Unlike getSearchRecords, the dialog is hidden inside each branch rather than
                // once at the top.
                if (response != null && !response.isEmpty())
                {
                    if (pd != null && pd.isShowing())
                    {
                        pd.dismiss();
                    }

                    try
                    {

                    JSONObject jObj = new JSONObject(response);
                    JSONArray allItemsArray = jObj.getJSONArray("Table");

                    categoryItemsList.clear();

                    for (int i = 0; i < allItemsArray.length(); i++) {

                        JSONObject jitem = allItemsArray.getJSONObject(i);

                        SubHeadingRecords obj = new SubHeadingRecords();
                        obj.RowNumber = jitem.getInt("RowNumber");
                        obj.ItemID = jitem.getDouble("ItemID");
                        obj.ItemName = jitem.getString("ItemName");
                        obj.SortDesc = jitem.getString("SortDesc");
                        obj.Price = jitem.getDouble("Price");
                        obj.OfferPrice = jitem.getDouble("OfferPrice");
                        obj.IsNew = jitem.getBoolean("IsNew");
                        obj.PerOff = jitem.getInt("PerOff");
                        obj.OutofStock = jitem.getBoolean("OutofStock");
                        obj.BV = jitem.getInt("BV");
                        obj.Keyword = jitem.getString("Keyword");
                        obj.BharatMiles = jitem.getDouble("BharatMiles");
                        obj.ItemImage = jitem.getString("ItemImage");
                        obj.AvailableQTY = jitem.getString("TotalQuantity");

                        obj.StockQuantity = jitem.getDouble("StockQuantity");
                        obj.OrderQuantatyMax = jitem.getDouble("OrderQuantatyMax");
                        obj.Discount =  100 - (int) ((100 * obj.OfferPrice) / obj.Price);

                        if(dbSelect.checkItemForExistence(obj.ItemID))
                        {
                            obj.ItemCount=dbSelect.getItemCount(obj.ItemID);
                        }
                        else
                        {
                            obj.ItemCount=0;
                        }

                        categoryItemsList.add(obj);
                    }

                    if (categoryItemsList.size() > 0)
                    {
                        // The dialog was already hidden when the reply arrived, so this second
                        // check does nothing.
                        if (pd != null && pd.isShowing())
                        {
                            pd.dismiss();
                        }
                        llnNoresult.setVisibility(View.GONE);
                        scrrecycler.setVisibility(View.VISIBLE);
                        SearchProductAdapter subCategoriAdapter = new SearchProductAdapter(SearchProductActivity.this, categoryItemsList);
                        scrrecycler.setLayoutManager(new LinearLayoutManager(SearchProductActivity.this, LinearLayoutManager.VERTICAL, false));
                        scrrecycler.setAdapter(subCategoriAdapter);
                    }
                    else
                    {
                        // No rows shows the no-result panel. The dialog was hidden when the reply
                        // arrived.
                        llnNoresult.setVisibility(View.VISIBLE);
                        scrrecycler.setVisibility(View.GONE);
                    }

                    }
                    catch (JSONException e)
                    {
                        alertDialogManager.showAlertDialog(SearchProductActivity.this,"Error",e.toString(),true);
                        e.printStackTrace();

                        if(pd != null && pd.isShowing())
                        {
                            pd.dismiss();
                        }
                    }

                }
                else
                {
                    // The alert is raised first, and then the dialog is hidden for the empty
                    // reply.
                    alertDialogManager.showAlertDialog(SearchProductActivity.this,"Error","Response is Empty.",true);

                    if(pd != null && pd.isShowing())
                    {
                        pd.dismiss();
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                alertDialogManager.showAlertDialog(SearchProductActivity.this,"Error",error.toString(),true);

                if(pd != null && pd.isShowing())
                {
                    pd.dismiss();
                }
            }
        });
    }



    /**
     * Backs the suggestion dropdown with a list of names, drawing each name into the layout passed
     * to the constructor.
     */
    public class AutoCompleteAdapter extends ArrayAdapter {
        private Context context;
        private int resourceId;
        /**
         * Starts as the caller's list itself, so changes the screen makes to searchProductList
         * show up in getCount and getItem.
         */
        private List<String> autoCompleteModelList = null;
        /**
         * Snapshot of all names, taken the first time ListFilter filters. Later filters match
         * against this snapshot, not the narrowed list.
         */
        private List<String> dataListAllItems;

        public AutoCompleteAdapter(Context context, int resource, List<String> objects)
        {
            super(context, resource, objects);
            this.context = context;
            this.resourceId = resource;
            // Only the list reference is stored. The base ArrayAdapter receives the same list in
            // the super call.
            this.autoCompleteModelList = objects;
        }

        @Override
        public String getItem(int position) {
            // Reads from the current list, which ListFilter.publishResults may have swapped for
            // the filtered names.
            return autoCompleteModelList.get(position);
        }

        @Override
        public int getCount() {
            return autoCompleteModelList.size();
        }

        @Override
        public long getItemId(int position) {
            // The row position itself serves as the ID, since the names have no key of their own.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            try {
                // A recycled row view is reused as it is. A new one is inflated only when none is
                // passed in, which needs the context to be an Activity.
                if (v == null) {
                    v = ((Activity) context).getLayoutInflater().inflate(resourceId,
                            parent, false);
                }

                // The layout must hold a TextView with id tvText. Any exception here is logged,
                // and v is returned as it stands.
                TextView tvText = v.findViewById(R.id.tvText);
                tvText.setText(getItem(position));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        /**
         * Filters names by a case-insensitive prefix. For example, "so" matches "Soap" and "soda"
         * but not "Toffee Soap".
         */
        public class ListFilter extends Filter {
            /**
             * Guards the snapshot and the full-list result, since performFiltering runs on a
             * worker thread.
             */
            private Object lock = new Object();

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // The snapshot is taken once, so names added to the adapter's list later do not
                // appear in filter results.
                if (dataListAllItems == null) {
                    synchronized (lock) {
                        dataListAllItems = new ArrayList<>(autoCompleteModelList);
                    }
                }

                // An empty or null constraint returns the whole snapshot, not a copy of it.
                if (constraint == null || constraint.length() == 0) {
                    synchronized (lock) {
                        results.values = dataListAllItems;
                        results.count = dataListAllItems.size();
                    }
                } else {
                    // Both the constraint and each name are lowercased with the default locale
                    // before the prefix test.
                    final String searchStrLowerCase = constraint.toString().toLowerCase();
                    ArrayList<String> matchValues = new ArrayList<>();

                    for (String dataItem : dataListAllItems) {
                        if (dataItem.toLowerCase().startsWith(searchStrLowerCase)) {
                            matchValues.add(dataItem);
                        }
                    }
                    results.values = matchValues;
                    results.count = matchValues.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Refresh auto complete data from filtered values
                if (results.values != null) {
                    // Swaps the adapter's list for the filtered result, or for null when the
                    // result has no values.
                    autoCompleteModelList = (ArrayList<String>) results.values;
                } else {
                    autoCompleteModelList = null;
                }

                // A nonzero count redraws the list. Zero marks the data invalid, so the dropdown
                // shows nothing.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Shows full search results with cart controls. Each change writes the new quantity to the
     * local cart and redraws every row.
     */
    public class SearchProductAdapter extends RecyclerView.Adapter<SearchProductAdapter.MyView>
    {

        /**
         * Receives the screen as context, so the dialog, toast and start calls below run on this
         * activity.
         */
        Context context;
        List<SubHeadingRecords> subCategoryItemsList;
        DataBaseHandlerInsert dbInsert;
        DataBaseHandlerDelete dbDelete;
        DataBaseHandlerSelect dbSelect;
        DataBaseHandlerUpdate dbUpdate;

        /**
         * Stores the caller's list by reference. For this screen, that list is categoryItemsList.
         */
        public SearchProductAdapter(Context context, List<SubHeadingRecords> subCategoryItemsList)
        {
            this.context = context;
            this.subCategoryItemsList = subCategoryItemsList;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Fetches the database handlers each time a holder is created, so they are set before
            // the first bind uses them.
            dbSelect=DataBaseHandlerSelect.getInstance(context);
            dbInsert=DataBaseHandlerInsert.getInstance(context);
            dbUpdate=DataBaseHandlerUpdate.getInstance(context);
            dbDelete = DataBaseHandlerDelete.getInstance(context);

            View view;
            // Each row uses the subcategory row layout. MyView expects the IDs that this layout
            // defines.
            view = LayoutInflater.from(context).inflate(R.layout.subcategoriesfrag, parent, false);
            return new MyView(view);

        }

        @Override
        public void onBindViewHolder(final MyView holder, final int pos)
        {
            if (holder instanceof MyView)
            {
                // Stores the current record on the holder, so click listeners read the record
                // bound now, not the one captured at an earlier bind.
                final SubHeadingRecords categoryItems = subCategoryItemsList.get(pos);
                holder.categoryItems=categoryItems;
                // txPrice shows the offer price and txOffPrice shows the full price.
                holder.txPrice.setText(String.valueOf(categoryItems.OfferPrice));
                holder.txOffPrice.setText(String.valueOf(categoryItems.Price));
                holder.txItemName.setText(categoryItems.ItemName);
                holder.tvAvailbleQTY.setText(categoryItems.AvailableQTY);

                // A zero discount hides the badge. Other values show it with their text.
                if (categoryItems.Discount == 0)
                {
                    holder.btnDiscount.setVisibility(View.GONE);
                }
                else
                {
                    holder.btnDiscount.setVisibility(View.VISIBLE);
                    holder.btnDiscount.setText(String.valueOf(categoryItems.Discount) + "% OFF");
                }

                int itemCount = categoryItems.ItemCount;
                // A count of zero shows blank text instead of "0".
                holder.tvItemCT.setText(itemCount > 0 ? "" + itemCount : "");
                // The image is loaded from the item's image string, with the abc drawable shown
                // while it loads.
                Picasso.get().load(categoryItems.ItemImage).placeholder(R.drawable.abc).into(holder.itemImage);

                // Each button carries its holder as a tag. The listeners take the holder from the
                // view, not from the bind arguments.
                holder.btnAdd.setTag(holder);
                holder.btnMinus.setTag(holder);
                holder.btnPlus.setTag(holder);
                holder.btnProductDetails.setTag(holder);

                //Show add button or quantity controls by item count
                if(categoryItems.ItemCount==0)
                {
                    holder.llnproductIncreaseDecrease.setVisibility(View.GONE);
                    holder.btnAdd.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.llnproductIncreaseDecrease.setVisibility(View.VISIBLE);
                    holder.btnAdd.setVisibility(View.GONE);
                }

                //Button clicks
                holder.btnAdd.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Adding is blocked until a delivery pincode is saved. The dialog's OK
                        // button only closes it.
                        if(PincodeSharf.getPincode(context).isEmpty())
                        {
                            AlertDialog.Builder builder=new AlertDialog.Builder(context,R.style.MyDialogTheme);
                            builder.setTitle("Status");
                            builder.setMessage("Please enter delivery pincode ..");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                }
                            });
                            builder.show();
                        }
                        else
                        {
                            Button btn = (Button) v;
                            final MyView holder = (MyView) btn.getTag();
                            SubHeadingRecords obj = holder.categoryItems;
                            // The count is reread from the local cart, not from the record, so the
                            // database decides the starting value.
                            int itemCount = dbSelect.getItemCount(obj.ItemID);
                            itemCount = itemCount + 1;
                            // addToCart stores the count and calls notifyDataSetChanged, so the
                            // rebind redraws this row from the record's new count.
                            addToCart(itemCount, obj, holder);

                            // The controls are switched at once. The rebind triggered inside
                            // addToCart then sets the same state from ItemCount.
                            holder.llnproductIncreaseDecrease.setVisibility(View.VISIBLE);
                            holder.btnAdd.setVisibility(View.GONE);
                        }
                    }
                });

                holder.btnMinus.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The minus button does not check the pincode. It works from the count
                        // already stored in the cart.
                        Button btn = (Button) v;
                        final MyView holder = (MyView) btn.getTag();
                        SubHeadingRecords categoryItems = holder.categoryItems;
                        int itemCount = dbSelect.getItemCount(categoryItems.ItemID);
                        // For example, 1 becomes 0, and addToCart deletes the cart row. A count of
                        // 0 becomes -1, which addToCart ignores.
                        itemCount = itemCount - 1;
                        addToCart(itemCount, categoryItems, holder);

                    }
                });

                holder.btnPlus.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Button btn = (Button) v;
                        final MyView holder = (MyView) btn.getTag();
                        SubHeadingRecords categoryItems = holder.categoryItems;
                        // The new count is checked against the stock first and the per-order
                        // maximum second.
                        int itemCount = dbSelect.getItemCount(categoryItems.ItemID);
                        itemCount = itemCount + 1;

                        // For example, with a StockQuantity of 5 and 5 in the cart, the new count
                        // of 6 is refused with a toast.
                        if (itemCount > categoryItems.StockQuantity)
                        {
                            Toast.makeText(context, "You Can't Add Item Greater than Available Stock ..", Toast.LENGTH_SHORT).show();
                        }
                        else if (categoryItems.OrderQuantatyMax < itemCount)
                        {
                            // A maximum of zero adds no limit. With a maximum of 3 and 3 in the
                            // cart, the new count of 4 is refused, but with a maximum of 0 it is
                            // added.
                            if (categoryItems.OrderQuantatyMax != 0)
                            {
                                Toast.makeText(context, "You have crossed Maximum limit to Add this Product.", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                addToCart(itemCount, categoryItems, holder);
                            }
                        }

                        else
                            {
                                addToCart(itemCount, categoryItems, holder);
                            }

                    }
                });

                holder.btnProductDetails.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        CardView btn = (CardView) v;
                        final MyView holder = (MyView) btn.getTag();
                        SubHeadingRecords obj = holder.categoryItems;
                        // Opens the details screen with the item ID as a double extra under the
                        // key "details".
                        Intent productIntent = new Intent(context, ProductDetailsActivity.class);
                        productIntent.putExtra("details", obj.ItemID);
                        context.startActivity(productIntent);
                    }
                });

            }
        }

        @Override
        public int getItemCount()
        {
            // A null list counts as zero rows instead of throwing.
            return (subCategoryItemsList == null) ? 0 : subCategoryItemsList.size();
        }

        /**
         * Stores one item's new count in the row, the record list and the local cart, then
         * refreshes the badge and every row.
         */
        public void addToCart(int itemCount, SubHeadingRecords obj, MyView holder) {

            // A negative count leaves everything as it was, so pressing minus at zero changes
            // nothing.
            if (itemCount < 0) {
                return;
            }
            holder.tvItemCT.setText(itemCount > 0 ? "" + itemCount : "");
            // Finds the first record with a matching ItemID and sets its count, so the rebind
            // shows the new value.
            for (SubHeadingRecords c : subCategoryItemsList) {
                if (c.ItemID == obj.ItemID) {
                    c.ItemCount = itemCount;
                    break;
                }
            }


            // A count of zero deletes the item's cart row by its ID as text. The rebind then hides
            // the quantity controls, since ItemCount is now 0.
            if (itemCount == 0) {

                holder.btnAdd.setVisibility(View.VISIBLE);
                dbDelete.deleteItemFromCart(String.valueOf(obj.ItemID));
                countTotalItemInCarts();

            } else {
                // The count is set on the record before it is written, because the update and
                // insert calls receive the whole record.
                obj.ItemCount = itemCount;
                // Updates an existing cart row, or inserts one the first time, so each ItemID
                // keeps a single row.
                if (dbSelect.checkItemForExistence(obj.ItemID)) {
                    dbUpdate.updateRecordInMyCartTable(obj);
                    countTotalItemInCarts();

                } else {

                    dbInsert.addRecordinMyCartTable(obj);
                    countTotalItemInCarts();

                }

            }
        }

        public void countTotalItemInCarts() {
            // Reads the MyCart value again after each change, so the badge matches the database
            // and not a local count.
            setItemCountToCarts(dbSelect.getTotlaInsertedRow("MyCart"));

            // Rebinds every row, which redraws the add button and quantity controls from each
            // record's ItemCount.
            notifyDataSetChanged();

        }

        /**
         * Writes to the screen's badge. Unlike the screen's own setItemCountToCart, it does not
         * set the bold font.
         */
        private void setItemCountToCarts(int count) {

            if (count == 0) {
                txtCart.setVisibility(View.GONE);
            } else {
                txtCart.setVisibility(View.VISIBLE);
                txtCart.setText(String.valueOf(count));

                Log.d("error", "");
            }
        }

        /**
         * Holds the row's views and the record now bound to it. The click listeners reach this
         * record through the button tags.
         */
        public class MyView extends RecyclerView.ViewHolder
        {
            LinearLayout llnCategoriesItems;
            TextView txItemName,tvAvailbleQTY;
            TextView txOffPrice,txPrice,tvItemCT;
            Button btnDiscount;
            ImageView itemImage;
            LinearLayout llnproductIncreaseDecrease;
            Button btnAdd,btnPlus,btnMinus;
            SubHeadingRecords categoryItems;
            CardView btnProductDetails;
            public MyView(View view)
            {
                super(view);

                tvAvailbleQTY= view.findViewById(R.id.tvAvailbleQTY);
                txItemName = view.findViewById(R.id.txSubItemName);
                txOffPrice = view.findViewById(R.id.txOffPrice);
                txPrice = view.findViewById(R.id.txSubPrice);
                itemImage=view.findViewById(R.id.itemImage);

                llnproductIncreaseDecrease=view.findViewById(R.id.llnproductIncreaseDecrease);
                btnAdd=view.findViewById(R.id.btnAdd);
                btnPlus=view.findViewById(R.id.btnPlus);
                btnMinus=view.findViewById(R.id.btnMinus);
                tvItemCT=view.findViewById(R.id.txtboths);
                // Starts with an empty record, so categoryItems is not null before the first bind
                // replaces it.
                categoryItems=new SubHeadingRecords();
                btnProductDetails=view.findViewById(R.id.btnProductDetails);
                btnDiscount=view.findViewById(R.id.btnDiscount);
            }
        }
    }


}
